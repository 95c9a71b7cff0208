package com.pelbetor.bean;

/**
 * Holds four totals as strings: goods_price, market_price, saving and save_rate. Nothing here
 * derives saving or save_rate from the two prices, so they can disagree when set separately.
 */
public class ShopCarTotal {
	private String goods_price;
	private String market_price;
	private String saving;
	private String save_rate;

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getSaving() {
		return saving;
	}

	public void setSaving(String saving) {
		this.saving = saving;
	}

	public String getSave_rate() {
		return save_rate;
	}

	public void setSave_rate(String save_rate) {
		this.save_rate = save_rate;
	}

}
