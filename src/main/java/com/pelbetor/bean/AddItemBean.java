/*
 * Holds an address entry as six string fields (address_id, username, mobile, address, content,
 * default_address). Each field has a plain getter and setter with no checks, so each reads null
 * until set. Being Serializable, an instance can be passed whole through Intent extras or a
 * Bundle.
 */
package com.pelbetor.bean;

import java.io.Serializable;

public class AddItemBean implements Serializable {
	private String address_id;
	private String username;
	private String mobile;
	private String address;
	private String content;
	private String default_address;

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDefault_address() {
		return default_address;
	}

	public void setDefault_address(String default_address) {
		this.default_address = default_address;
	}

}
