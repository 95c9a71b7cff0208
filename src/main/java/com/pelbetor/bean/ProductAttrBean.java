package com.pelbetor.bean;

import java.util.ArrayList;

/**
 * Groups one attribute name with its list of ProductAttrItemBean values and the index of the
 * chosen value.
 */
public class ProductAttrBean {
	private String name;
	private ArrayList<ProductAttrItemBean> values;
	/**
	 * Starts at -1, meaning no value chosen; setCheckPosition accepts any int without checking it
	 * against values.
	 */
	private int checkPosition = -1;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<ProductAttrItemBean> getValues() {
		return values;
	}

	public void setValues(ArrayList<ProductAttrItemBean> values) {
		this.values = values;
	}

	public int getCheckPosition() {
		return checkPosition;
	}

	public void setCheckPosition(int checkPosition) {
		this.checkPosition = checkPosition;
	}

}
