package com.pelbetor.bean;

import java.io.Serializable;

/**
 * Serializable holder of one goods_price string, returned exactly as set.
 */
public class SubTotalBean implements Serializable {
	private String goods_price;

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

}
