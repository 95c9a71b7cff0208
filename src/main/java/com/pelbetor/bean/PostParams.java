/*
 * A name and value are fixed in the constructor and exposed only through NameValuePair's two
 * getters, with no setters to change them later.
 */
package com.pelbetor.bean;

import org.apache.http.NameValuePair;

/**
 * 提交表单的一个参数，InterFace 把它们交给 UrlEncodedFormEntity
 */
public class PostParams implements NameValuePair {
	private String name;
	private String value;

	public PostParams(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
