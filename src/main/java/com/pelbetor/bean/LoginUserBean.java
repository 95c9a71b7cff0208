/*
 * Holds login data through plain accessors: userid is an int, so it reads 0 until set, and
 * username, token and sess_id are strings that read null until set.
 */
package com.pelbetor.bean;

public class LoginUserBean {
	private int userid;
	private String username;
	private String token;
	private String sess_id;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSess_id() {
		return sess_id;
	}

	public void setSess_id(String sess_id) {
		this.sess_id = sess_id;
	}

}
