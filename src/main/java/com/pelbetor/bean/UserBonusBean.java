package com.pelbetor.bean;

/**
 * Holds bonus_id, type_name, type_money, use_start_date and use_end_date, all strings with plain
 * getters and setters. Unlike SubbonusBean it is not Serializable, so it cannot go into Intent
 * extras as one. The dates are stored as given, with no parsing or range check.
 */
public class UserBonusBean {
	private String bonus_id;
	private String type_name;
	private String type_money;
	private String use_start_date;
	private String use_end_date;

	public String getBonus_id() {
		return bonus_id;
	}

	public void setBonus_id(String bonus_id) {
		this.bonus_id = bonus_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getType_money() {
		return type_money;
	}

	public void setType_money(String type_money) {
		this.type_money = type_money;
	}

	public String getUse_start_date() {
		return use_start_date;
	}

	public void setUse_start_date(String use_start_date) {
		this.use_start_date = use_start_date;
	}

	public String getUse_end_date() {
		return use_end_date;
	}

	public void setUse_end_date(String use_end_date) {
		this.use_end_date = use_end_date;
	}

}
