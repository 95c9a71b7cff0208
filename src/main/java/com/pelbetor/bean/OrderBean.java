/*
 * Holds order_id, order_sn and order_amount as strings, with order_amount left unparsed. It is
 * Serializable, so an instance can go whole into Intent extras or a Bundle.
 */
package com.pelbetor.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {
	private String order_id;
	private String order_sn;
	private String order_amount;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

}
