/*
 * Holds one region as three strings, region_id, region_name and region_type, through plain getters
 * and setters; unset fields read as null.
 */
package com.pelbetor.bean;

public class AddrBean {
	private String region_id;
	private String region_name;
	private String region_type;

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getRegion_type() {
		return region_type;
	}

	public void setRegion_type(String region_type) {
		this.region_type = region_type;
	}

}
