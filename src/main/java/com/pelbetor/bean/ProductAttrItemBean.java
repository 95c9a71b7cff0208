/*
 * Holds one attribute value as strings, id, label and price, with price left unparsed and plain
 * accessors for each.
 */
package com.pelbetor.bean;

public class ProductAttrItemBean {
	private String id;
	private String label;
	private String price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
