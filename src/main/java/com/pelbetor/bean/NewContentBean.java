/*
 * Wraps a single content string with a plain getter and setter.
 */
package com.pelbetor.bean;

public class NewContentBean {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
