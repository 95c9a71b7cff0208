/*
 * Groups cart goods, a total, shipping and payment lists, a points object and a user bonus list
 * into one holder. Each field is only stored and returned by its accessor pair, with no defaults,
 * so an unset list stays null and callers must check before iterating.
 */
package com.pelbetor.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of this object succeeds only if every nested bean type and the list elements
 * are Serializable too; otherwise writing it fails at runtime.
 */
public class SubBean implements Serializable{

	private ArrayList<SubGoodsBean> cart_goods;
	private SubTotalBean total;
	private ArrayList<SubShipBean> shipping_list;
	private ArrayList<SubPayMemtBean> payment_list;
	private SubPointBean points;
	private ArrayList<SubbonusBean> user_bonus;

	public ArrayList<SubGoodsBean> getCart_goods() {
		return cart_goods;
	}

	public void setCart_goods(ArrayList<SubGoodsBean> cart_goods) {
		this.cart_goods = cart_goods;
	}

	public SubTotalBean getTotal() {
		return total;
	}

	public void setTotal(SubTotalBean total) {
		this.total = total;
	}

	public ArrayList<SubShipBean> getShipping_list() {
		return shipping_list;
	}

	public void setShipping_list(ArrayList<SubShipBean> shipping_list) {
		this.shipping_list = shipping_list;
	}

	public ArrayList<SubPayMemtBean> getPayment_list() {
		return payment_list;
	}

	public void setPayment_list(ArrayList<SubPayMemtBean> payment_list) {
		this.payment_list = payment_list;
	}

	public SubPointBean getPoints() {
		return points;
	}

	public void setPoints(SubPointBean points) {
		this.points = points;
	}

	public ArrayList<SubbonusBean> getUser_bonus() {
		return user_bonus;
	}

	public void setUser_bonus(ArrayList<SubbonusBean> user_bonus) {
		this.user_bonus = user_bonus;
	}

}
