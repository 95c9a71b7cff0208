/*
 * Holds one selectable option: goods_attr_id and attr_value as strings, plus a check flag that
 * starts false and changes only through setCheck.
 */
package com.pelbetor.bean;

public class FliterBean {
	private String goods_attr_id;
	private String attr_value;
	private boolean check;

	public String getGoods_attr_id() {
		return goods_attr_id;
	}

	public void setGoods_attr_id(String goods_attr_id) {
		this.goods_attr_id = goods_attr_id;
	}

	public String getAttr_value() {
		return attr_value;
	}

	public void setAttr_value(String attr_value) {
		this.attr_value = attr_value;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
