/*
 * Holds a product's shop_price, market_price, exchange_integral and goods_desc, all as strings
 * passed through plain getters and setters. The numeric-looking fields are not parsed here, so
 * callers convert them and handle null or malformed text themselves.
 */
package com.pelbetor.bean;

public class ProductDetailBean {
	private String shop_price;
	private String market_price;
	private String exchange_integral;
	private String goods_desc;

	public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getExchange_integral() {
		return exchange_integral;
	}

	public void setExchange_integral(String exchange_integral) {
		this.exchange_integral = exchange_integral;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}

}
