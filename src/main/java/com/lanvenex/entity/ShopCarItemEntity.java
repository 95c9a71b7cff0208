/*
 * Plain data holder with a sale number, an item name, current and old prices kept as strings, and
 * an int id, each exposed through a getter and setter.
 */
package com.lanvenex.entity;

public class ShopCarItemEntity {
	private String SaleNo;
	private String ItemName;
	/**
	 * Prices are stored as text, so any arithmetic on them needs parsing by the caller.
	 */
	private String NowPrice;
	private String OldPrice;
	private int id;

	public String getSaleNo() {
		return SaleNo;
	}

	public void setSaleNo(String saleNo) {
		SaleNo = saleNo;
	}

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	public String getNowPrice() {
		return NowPrice;
	}

	public void setNowPrice(String nowPrice) {
		NowPrice = nowPrice;
	}

	public String getOldPrice() {
		return OldPrice;
	}

	public void setOldPrice(String oldPrice) {
		OldPrice = oldPrice;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
