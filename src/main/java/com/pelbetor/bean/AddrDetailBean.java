/*
 * Holds an address record: consignee, address and mobile, plus province, city and district, each
 * twice, once as a plain field and once as a _name field. The accessors only store and return
 * values, so nothing keeps a plain field and its _name partner in step, and whoever sets one must
 * set the other. Every field is a String that reads null until set.
 */
package com.pelbetor.bean;

public class AddrDetailBean {
	private String consignee;
	private String address;
	private String mobile;
	private String province;
	private String city;
	private String district;
	private String province_name;
	private String city_name;
	private String district_name;

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}

}
