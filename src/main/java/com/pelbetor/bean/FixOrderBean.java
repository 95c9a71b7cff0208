/*
 * Holds order_id, goods_number, order_amount and add_time as strings, plus googds, a list of
 * UserGoodBean entries. It is Serializable, which works because ArrayList and UserGoodBean are
 * too; a field of a non-serializable type would make serializing it fail.
 */
package com.pelbetor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FixOrderBean implements Serializable {
	private String order_id;
	private String goods_number;
	private String order_amount;
	private String add_time;
	private ArrayList<UserGoodBean> googds;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public ArrayList<UserGoodBean> getGoogds() {
		return googds;
	}

	public void setGoogds(ArrayList<UserGoodBean> googds) {
		this.googds = googds;
	}

}
