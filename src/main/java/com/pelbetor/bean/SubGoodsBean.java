package com.pelbetor.bean;

import java.io.Serializable;

/**
 * Serializable holder of a single rec_id string with a plain getter and setter.
 */
public class SubGoodsBean implements Serializable {
	private String rec_id;

	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}

}
