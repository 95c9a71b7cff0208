/*
 * Carries a record as six strings: id, version, add_type and the bansn_name, bansn_file and
 * bansn_content fields. Nothing is parsed or validated here. Any numeric use of id or version
 * needs the caller to convert it, and an unset field stays null.
 */
package com.pelbetor.bean;

public class VersionBean {
	private String id;
	private String bansn_name;
	private String bansn_file;
	private String bansn_content;
	private String add_type;
	private String version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBansn_name() {
		return bansn_name;
	}

	public void setBansn_name(String bansn_name) {
		this.bansn_name = bansn_name;
	}

	public String getBansn_file() {
		return bansn_file;
	}

	public void setBansn_file(String bansn_file) {
		this.bansn_file = bansn_file;
	}

	public String getBansn_content() {
		return bansn_content;
	}

	public void setBansn_content(String bansn_content) {
		this.bansn_content = bansn_content;
	}

	public String getAdd_type() {
		return add_type;
	}

	public void setAdd_type(String add_type) {
		this.add_type = add_type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
