/*
 * Holds a book's chapter directory as one response: a list of BookDirectoryInfo entries plus
 * total, update time, ids and a ResponseInfo. A nested HeaderInfoBean carries its own book id,
 * name and chapter count beside the top-level ones, and nothing here keeps the two copies in step.
 * Every field is a plain reference behind a getter and setter.
 */
package com.miralix.android.book.reader.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 书籍信息列表
 */
public class BookDirectoryList {
	/**
	 * Counts and times here are held as text, not numbers.
	 */
	private String total; // 查找总数
	private String downDirectoryUrl; // 目录地址
	private String updateTime; // 更新时间
	private String bookId; // 书籍id

	private HeaderInfoBean headerInfo;
	private String bookName;

	/**
	 * Gson fills list from the JSON array named chapterList.
	 */
	@SerializedName("chapterList")
	private List<BookDirectoryInfo> list;

	private ResponseInfo respInfo;

	/**
	 * Leaves every field null; Gson can build the object through it.
	 */
	public BookDirectoryList() {
	}

	/**
	 * Sets only these four fields; headerInfo, bookName, list and respInfo stay null.
	 */
	public BookDirectoryList(String total, String downDirectoryUrl,
			String updateTime, String bookId) {
		this.total = total;
		this.downDirectoryUrl = downDirectoryUrl;
		this.updateTime = updateTime;
		this.bookId = bookId;
	}

	public String getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getDownDirectoryUrl() {
		return downDirectoryUrl;
	}

	public HeaderInfoBean getHeaderInfo() {
		return headerInfo;
	}

	public List<BookDirectoryInfo> getList() {
		return list;
	}

	public ResponseInfo getRespInfo() {
		return respInfo;
	}

	public String getTotal() {
		return total;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setDownDirectoryUrl(String downDirectoryUrl) {
		this.downDirectoryUrl = downDirectoryUrl;
	}

	public void setHeaderInfo(HeaderInfoBean headerInfo) {
		this.headerInfo = headerInfo;
	}

	public void setList(List<BookDirectoryInfo> list) {
		this.list = list;
	}

	public void setRespInfo(ResponseInfo respInfo) {
		this.respInfo = respInfo;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Static nested, so it can be built without an outer instance, as Gson needs for headerInfo;
	 * its chapter total is also text.
	 */
	public static class HeaderInfoBean {
		private String bookChapterTotalNum;
		private String bookId;
		private String bookName;

		public String getBookChapterTotalNum() {
			return bookChapterTotalNum;
		}

		public String getBookId() {
			return bookId;
		}

		public String getBookName() {
			return bookName;
		}

		public void setBookChapterTotalNum(String bookChapterTotalNum) {
			this.bookChapterTotalNum = bookChapterTotalNum;
		}

		public void setBookId(String bookId) {
			this.bookId = bookId;
		}

		public void setBookName(String bookName) {
			this.bookName = bookName;
		}
	}
}
