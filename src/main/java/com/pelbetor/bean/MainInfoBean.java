/*
 * Holds one entry, goods_id, title and file_url as strings, with plain getters and setters and no
 * checks on any value.
 */
package com.pelbetor.bean;

public class MainInfoBean {
	private String goods_id;
	private String title;
	private String file_url;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

}
