/*
 * Holds two picture addresses, img_url and thumb_url, as strings with plain getters and setters.
 */
package com.pelbetor.bean;

public class PicBean {
	private String img_url;
	private String thumb_url;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

}
