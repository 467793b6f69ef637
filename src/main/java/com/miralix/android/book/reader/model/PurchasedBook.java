/*
 * Holds one purchased-book record, usually filled by Gson from JSON and read through plain getters
 * and setters. Every field starts as an empty string, so a key absent from the input leaves ""
 * rather than null.
 */
package com.miralix.android.book.reader.model;

import com.google.gson.annotations.SerializedName;

public class PurchasedBook {

	/**
	 * Gson reads and writes this field under the JSON key "id" instead of the field name;
	 * bookName, purchasedPrice and bookCoverPicUrl below are mapped the same way.
	 */
	@SerializedName("id")
	private String bookId = "";

	/**
	 * Has no SerializedName, so its JSON key comes from the field name itself, as with
	 * purchasedChapter and bookDetailUrl.
	 */
	private String orderTime = "";
	
	@SerializedName("bookTitle")
	private String bookName = "";

	private String purchasedChapter = "";
	
	@SerializedName("price")
	private String purchasedPrice = "";

	@SerializedName("bookImg")
	private String bookCoverPicUrl = "";
	
	private String bookDetailUrl = "";

	public String getBookCoverPicUrl() {
		return bookCoverPicUrl;
	}

	public String getBookDetailUrl() {
		return bookDetailUrl;
	}

	public String getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getPurchasedChapter() {
		return purchasedChapter;
	}

	public String getPurchasedPrice() {
		return purchasedPrice;
	}

	public void setBookCoverPicUrl(String bookCoverPicUrl) {
		this.bookCoverPicUrl = bookCoverPicUrl;
	}

	public void setBookDetailUrl(String bookDetailUrl) {
		this.bookDetailUrl = bookDetailUrl;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setPurchasedChapter(String purchasedChapter) {
		this.purchasedChapter = purchasedChapter;
	}

	public void setPurchasedPrice(String purchasedPrice) {
		this.purchasedPrice = purchasedPrice;
	}

}
