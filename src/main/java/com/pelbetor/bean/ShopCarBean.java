/*
 * Holds a shopping-cart snapshot: a list of product items plus one total object. Each setter
 * stores the caller's reference as given, without copying.
 */
package com.pelbetor.bean;

import java.util.ArrayList;

public class ShopCarBean {
	private ArrayList<ShopCarProductItem> goods_list;
	private ShopCarTotal total;

	public ArrayList<ShopCarProductItem> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(ArrayList<ShopCarProductItem> goods_list) {
		this.goods_list = goods_list;
	}

	public ShopCarTotal getTotal() {
		return total;
	}

	public void setTotal(ShopCarTotal total) {
		this.total = total;
	}

}
