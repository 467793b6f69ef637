/*
 * Groups a code, a message, a size held as text and the list of PurchasedBook entries into one
 * result object.
 */
package com.miralix.android.book.reader.model;

import java.io.Serializable;
import java.util.List;

public class PurchasedBookBean implements Serializable {
	private String code;
	private String msg;
	private String size;
	/**
	 * Has no initializer, so it stays null until set or filled; check it before iterating.
	 */
	private List<PurchasedBook> list;

	public String getCode() {
		return code;
	}

	public List<PurchasedBook> getList() {
		return list;
	}

	public String getMsg() {
		return msg;
	}

	public String getSize() {
		return size;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setList(List<PurchasedBook> list) {
		this.list = list;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setSize(String size) {
		this.size = size;
	}

}
