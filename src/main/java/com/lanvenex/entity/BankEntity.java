/*
 * Holds a bank's display name and an int id, which getBankData fills with a drawable resource id.
 */
package com.lanvenex.entity;

public class BankEntity {
	private String BankName;
	private int id;
	public String getBankName() {
		return BankName;
	}
	public void setBankName(String bankName) {
		BankName = bankName;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

}
