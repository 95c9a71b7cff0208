/*
 * Pairs attr_name with cat_id, a list of FliterBean entries; the getter returns the stored list
 * itself, so changes made through it show in this bean.
 */
package com.pelbetor.bean;

import java.util.ArrayList;

public class CategoryListBean {
	private String attr_name;
	private ArrayList<FliterBean> cat_id;

	public String getAttr_name() {
		return attr_name;
	}

	public void setAttr_name(String attr_name) {
		this.attr_name = attr_name;
	}

	public ArrayList<FliterBean> getCat_id() {
		return cat_id;
	}

	public void setCat_id(ArrayList<FliterBean> cat_id) {
		this.cat_id = cat_id;
	}

}
