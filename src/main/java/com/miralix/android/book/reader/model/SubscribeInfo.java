/*
 * Groups a BookInfo, a recharge URL, a download URL with its size, a tip and a ResponseInfo into
 * one result object. Strings start as "" and bookInfo as a new BookInfo, so before any setter runs
 * only responseInfo is null.
 */
package com.miralix.android.book.reader.model;

public class SubscribeInfo {

	private BookInfo bookInfo = new BookInfo();

	/**
	 * 充值URL
	 */
	private String rechargeUrl = "";

	private String bookDownloadURL = "";
	
	/**
	 * Held as a long, so sizes past the int range fit; it stays 0 until set.
	 */
	private long bookDownloadSize = 0;
	
	private ResponseInfo responseInfo;
	
	private String tip = "";

	public long getBookDownloadSize() {
		return bookDownloadSize;
	}

	public String getBookDownloadUrl() {
		return bookDownloadURL;
	}

	public BookInfo getBookInfo() {
		return bookInfo;
	}

	public String getRechargeUrl() {
		return rechargeUrl;
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}
	
	public String getTip() {
		return tip;
	}

	public void setBookDownloadSize(long bookDownloadSize) {
		this.bookDownloadSize = bookDownloadSize;
	}

	public void setBookDownloadUrl(String bookUrl) {
		this.bookDownloadURL = bookUrl;
	}

	public void setBookInfo(BookInfo bookInfo) {
		this.bookInfo = bookInfo;
	}

	public void setRechargeUrl(String rechargeUrl) {
		this.rechargeUrl = rechargeUrl;
	}

	public void setResponseInfo(ResponseInfo responseInfo) {
		this.responseInfo = responseInfo;
	}
	
	public void setTip(String tip) {
		this.tip = tip;
	}

}
