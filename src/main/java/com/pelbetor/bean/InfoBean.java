/*
 * Holds one entry with mu_id, title, content, add_time and status, all strings with plain getters
 * and setters. Nothing here interprets status or add_time; they read back exactly as set, or null
 * if never set.
 */
package com.pelbetor.bean;

public class InfoBean {
	private String mu_id;
	private String title;
	private String content;
	private String add_time;
	private String status;

	public String getMu_id() {
		return mu_id;
	}

	public void setMu_id(String mu_id) {
		this.mu_id = mu_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
