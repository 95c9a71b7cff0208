package com.pelbetor.bean;

import java.io.Serializable;

/**
 * Holds goods_id, goods_name and goods_thumb as strings. It must stay Serializable because
 * FixOrderBean, itself Serializable, keeps a list of these, and a non-serializable element would
 * make serializing that order fail.
 */
public class UserGoodBean implements Serializable {
	private String goods_id;
	private String goods_name;
	private String goods_thumb;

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

}
