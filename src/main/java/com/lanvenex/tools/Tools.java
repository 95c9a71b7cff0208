/*
 * Static helpers for converting dp to pixels, tidying a link string and turning a shipping status
 * code into display text.
 */
package com.lanvenex.tools;

import android.content.Context;

/**
 * 工具类：尺寸换算、链接整理、发货状态文字
 */
public class Tools {

	/** dp转px，四舍五入 **/
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 整理链接，使其能交给浏览器打开：去掉首尾空白；若链接中间又出现完整地址（服务器地址后面拼了绝对地址），
	 * 只保留后面的绝对地址；没有协议头时补上"http://"
	 */
	public static String frmatUrl(String url) {
		url = url.trim();
		int index = Math.max(url.lastIndexOf("http://"), url.lastIndexOf("https://"));
		// Index 0 means the string already starts with a scheme, and -1 means it has none. Only a
		// later occurrence of a scheme cuts off everything before it.
		if (index > 0) {
			url = url.substring(index);
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		return url;
	}

	/** 发货状态码转文字 **/
	public static String frmatShipStatus(String shipping_status) {
		if (shipping_status == null) {
			return "未知";
		}
		// trim lets codes with surrounding spaces still match.
		switch (shipping_status.trim()) {
		case "0":
			return "未发货";
		case "1":
			return "已发货";
		case "2":
			return "已收货";
		case "3":
			return "配货中";
		case "4":
			return "已发货(部分商品)";
		case "5":
			return "发货中";
		default:
			return "未知";
		}
	}
}
