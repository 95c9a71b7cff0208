/*
 * Holds one goods line of an order as three Strings for name, number and price; nothing here
 * parses the number or price, so a caller computing a line total must convert both and handle
 * null.
 */
package com.pelbetor.bean;

public class UserOrderDetalGoodsBean {
	private String goods_name;
	private String goods_number;
	private String goods_price;

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

}
