/*
 * Holds one result as a numeric code, a message and a string payload.
 */
package com.pelbetor.bean;

public class ResultBean {
	public int code;
	public String msg;
	public String data;
}
