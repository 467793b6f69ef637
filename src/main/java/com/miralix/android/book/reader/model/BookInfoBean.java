/*
 * Pairs one BookInfo with code and msg strings and is declared Serializable; all three fields
 * start null until set.
 */
package com.miralix.android.book.reader.model;

import java.io.Serializable;

/**
 * 书籍信息
 */
public class BookInfoBean implements Serializable {

	private String code;
	private BookInfo bookInfo;
	private String msg;

	public BookInfo getBookInfo() {
		return bookInfo;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public void setBookInfo(BookInfo bookInfo) {
		this.bookInfo = bookInfo;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
