/*
 * Wraps a list of BookOrder records with code, size and msg strings and is declared Serializable.
 * size is separate text, not derived from the list, and every field starts null.
 */
package com.miralix.android.book.reader.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户订阅的书籍bean
 */
public class BookOrderBean implements Serializable {

	private String code;
	private String size;
	private String msg;
	private List<BookOrder> list;

	public String getCode() {
		return code;
	}

	public List<BookOrder> getList() {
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

	public void setList(List<BookOrder> list) {
		this.list = list;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
