/*
 * Groups a list of BookInfo with a ResponseInfo and a Promotions value. All three start null,
 * respInfo by an explicit initializer, and change through the setters.
 */
package com.miralix.android.book.reader.model;

import java.util.List;

public class BookInfoList {
	private List<BookInfo> list;

	private ResponseInfo respInfo = null;
	private Promotions promotions;

	public List<BookInfo> getList() {
		return list;
	}

	public Promotions getPromotions() {
		return promotions;
	}

	public ResponseInfo getRespInfo() {
		return respInfo;
	}

	public void setList(List<BookInfo> list) {
		this.list = list;
	}

	public void setPromotions(Promotions promotions) {
		this.promotions = promotions;
	}

	public void setRespInfo(ResponseInfo respInfo) {
		this.respInfo = respInfo;
	}
}
