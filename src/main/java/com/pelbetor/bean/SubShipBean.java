package com.pelbetor.bean;

import java.io.Serializable;

/**
 * Holds shipping_id, shipping_name, shipping_fee and format_shipping_fee as strings, and is
 * Serializable so it can be passed whole. shipping_fee and format_shipping_fee have no link in
 * code, so changing one leaves the other as it was.
 */
public class SubShipBean implements Serializable {
	private String shipping_id;
	private String shipping_name;
	private String shipping_fee;
	private String format_shipping_fee;

	public String getShipping_id() {
		return shipping_id;
	}

	public void setShipping_id(String shipping_id) {
		this.shipping_id = shipping_id;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public String getFormat_shipping_fee() {
		return format_shipping_fee;
	}

	public void setFormat_shipping_fee(String format_shipping_fee) {
		this.format_shipping_fee = format_shipping_fee;
	}

}
