package com.pelbetor.bean;

import java.io.Serializable;

/**
 * Holds bonus_id, type_name and type_money as strings with plain accessors, with type_money left
 * as unparsed text. Being Serializable, an instance can be passed whole.
 */
public class SubbonusBean implements Serializable {
	private String bonus_id;
	private String type_name;
	private String type_money;

	public String getBonus_id() {
		return bonus_id;
	}

	public void setBonus_id(String bonus_id) {
		this.bonus_id = bonus_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getType_money() {
		return type_money;
	}

	public void setType_money(String type_money) {
		this.type_money = type_money;
	}

}
