/*
 * Holds one record with th_sn, time, status, action_id, goods_name and goods_thumb, each a string
 * passed through plain getters and setters. No field is validated or parsed, so status and
 * action_id come back exactly as set, and unset fields read null.
 */
package com.pelbetor.bean;

public class FixCheckBean {
	private String th_sn;
	private String time;
	private String status;
	private String action_id;
	private String goods_name;
	private String goods_thumb;

	public String getTh_sn() {
		return th_sn;
	}

	public void setTh_sn(String th_sn) {
		this.th_sn = th_sn;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAction_id() {
		return action_id;
	}

	public void setAction_id(String action_id) {
		this.action_id = action_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

}
