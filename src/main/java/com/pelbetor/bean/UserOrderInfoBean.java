/*
 * Bundles one order detail object, its goods list and a count string. The fields are
 * package-private, so classes in this package can read them directly without the accessors.
 */
package com.pelbetor.bean;

import java.util.ArrayList;

public class UserOrderInfoBean {
	UserOrderDetailBean order;
	ArrayList<UserOrderDetalGoodsBean> goods_list;
	String count;

	public UserOrderDetailBean getOrder() {
		return order;
	}

	public void setOrder(UserOrderDetailBean order) {
		this.order = order;
	}

	public ArrayList<UserOrderDetalGoodsBean> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(ArrayList<UserOrderDetalGoodsBean> goods_list) {
		this.goods_list = goods_list;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
