/*
 * Pairs one good's goods_id, goods_name and goods_thumb with the order_id, order_sn and
 * order_amount it came from, all as Strings behind plain accessors; nothing here checks that the
 * good belongs to that order.
 */
package com.pelbetor.bean;

public class WaitCommentBean {
	private String goods_id;
	private String goods_name;
	/**
	 * Stored as given; no path or address is built from it here.
	 */
	private String goods_thumb;
	private String order_id;
	private String order_sn;
	private String order_amount;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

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
