package com.pelbetor.bean;

import java.util.ArrayList;

/**
 * Wraps a list of ShipItemBean entries; the getter returns the list itself, or null if it was
 * never set.
 */
public class ShipBean {
	private ArrayList<ShipItemBean> list;

	public ArrayList<ShipItemBean> getList() {
		return list;
	}

	public void setList(ArrayList<ShipItemBean> list) {
		this.list = list;
	}

}
