/*
 * Plain mutable holder for one user's profile summary: ten String fields, each read and written
 * only through its own getter and setter, with no constructor, validation or derived values. Every
 * field is a String, including those holding amounts and counts, so nothing here parses, formats
 * or range-checks them, and a setter accepts null or any text.
 */
package com.pelbetor.bean;

public class UserInfoBean {
	private String user_name;
	/**
	 * Kept as text like every other field, so code that adds or compares amounts must parse it
	 * first; it stays null until a setter runs.
	 */
	private String user_money;
	private String bonus;
	private String rank_name;
	private String pay_point;
	private String user_image;
	private String await_pay;
	private String user_msg;
	private String mycollect;
	private String await_comment;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_money() {
		return user_money;
	}

	public void setUser_money(String user_money) {
		this.user_money = user_money;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public String getRank_name() {
		return rank_name;
	}

	public void setRank_name(String rank_name) {
		this.rank_name = rank_name;
	}

	public String getPay_point() {
		return pay_point;
	}

	public void setPay_point(String pay_point) {
		this.pay_point = pay_point;
	}

	public String getUser_image() {
		return user_image;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

	public String getAwait_pay() {
		return await_pay;
	}

	public void setAwait_pay(String await_pay) {
		this.await_pay = await_pay;
	}

	public String getUser_msg() {
		return user_msg;
	}

	public void setUser_msg(String user_msg) {
		this.user_msg = user_msg;
	}

	public String getMycollect() {
		return mycollect;
	}

	public void setMycollect(String mycollect) {
		this.mycollect = mycollect;
	}

	public String getAwait_comment() {
		return await_comment;
	}

	public void setAwait_comment(String await_comment) {
		this.await_comment = await_comment;
	}

}
