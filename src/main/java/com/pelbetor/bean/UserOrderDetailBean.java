/*
 * Carries the details of one order as sixteen separate String fields, each set and read through a
 * plain accessor with no checks or derived values. Unlike UserOrderBean it does not implement
 * Serializable, so Java serialization of an instance fails with NotSerializableException.
 */
package com.pelbetor.bean;

public class UserOrderDetailBean {
	private String order_sn;
	/**
	 * add_time is kept as text, as is shipping_time; nothing here parses either, so each holds
	 * whatever format its setter was given.
	 */
	private String add_time;
	private String pay_name;
	private String order_status;
	/**
	 * Stored as given; nothing here derives order_amount from, or checks it against, goods_amount,
	 * bonus and shipping_fee.
	 */
	private String order_amount;
	private String shipping_time;
	private String shipping_name;
	/**
	 * The address comes in four separate name parts next to consignee and mobile, so any full
	 * address line has to be joined by the caller.
	 */
	private String country_name;
	private String province_name;
	private String city_name;
	private String district_name;
	private String consignee;
	private String mobile;
	private String goods_amount;
	private String bonus;
	private String shipping_fee;

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getPay_name() {
		return pay_name;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getShipping_time() {
		return shipping_time;
	}

	public void setShipping_time(String shipping_time) {
		this.shipping_time = shipping_time;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}

	public String getCountry_name() {
		return country_name;
	}

	public void setCountry_name(String country_name) {
		this.country_name = country_name;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

}
