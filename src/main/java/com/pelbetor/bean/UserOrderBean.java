/*
 * Holds one order's summary fields as Strings together with the list of its goods, and implements
 * Serializable so Java serialization can carry it whole.
 */
package com.pelbetor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserOrderBean implements Serializable {
	private String order_id;
	private String order_sn;
	private String goods_number;
	private String order_amount;
	private String shipping_status;
	/**
	 * Serializing the bean writes this list too, so it succeeds only if each UserGoodBean in it is
	 * Serializable.
	 */
	private ArrayList<UserGoodBean> goods;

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

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getShipping_status() {
		return shipping_status;
	}

	public void setShipping_status(String shipping_status) {
		this.shipping_status = shipping_status;
	}

	/**
	 * Returns the list itself, not a copy, so changes made through it show up in this bean.
	 */
	public ArrayList<UserGoodBean> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<UserGoodBean> goods) {
		this.goods = goods;
	}

}
