/*
 * Holds one order record with id, content and time text, each starting empty.
 */
package com.miralix.android.book.reader.model;

import com.google.gson.annotations.SerializedName;

/**
 * 已订购单独订购书籍bean
 */
public class BookOrder {
	/**
	 * Gson maps the key id to orderId and the key orderInfo to orderContent; orderTime keeps its
	 * own name.
	 */
	@SerializedName("id")
	private String orderId = "";
	@SerializedName("orderInfo")
	private String orderContent = "";
	private String orderTime = "";

	public String getOrderContent() {
		return orderContent;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderContent(String orderContent) {
		this.orderContent = orderContent;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderTime(String time) {
		this.orderTime = time;
	}
}
