/*
 * Bundles a numeric status and message, the book, chapter and end-of-book info, order and recharge
 * URLs, the previous and next chapter numbers and IDs, two ad URLs, an ad ID and an ad-clearing
 * flag. Every member is a plain accessor with no logic, so any consistency between fields rests on
 * the code that fills and reads them.
 */
package com.miralix.android.book.reader.model;

/**
 * @category 章节信息实体类
 * 
 */
public class TextResponseInfo {

	/**
	 * Starts at 0 and changes only through setResponseInfo; this class gives the values no
	 * meaning.
	 */
	private int responseInfo = 0;

	/**
	 * Null by default, unlike the URL and ID strings, which start as "", so check it before use.
	 */
	private String responseMsg = null;

	/**
	 * bookInfo, chapterInfo and bookEndInfo all start null and stay so unless set, so check them
	 * before reading their contents.
	 */
	private BookInfo bookInfo = null;

	private ChapterInfo chapterInfo = null;

	private BookEndInfo bookEndInfo = null;

	private String orderURL = "";

	private String rechargeURL = "";

	/**
	 * Neighbour numbers start at 0 and their IDs at "", so an unset neighbour reads the same as
	 * one set to those values.
	 */
	private int preChapterNum = 0;

	private String preChapterID = "";

	private int nextChapterNum = 0;

	private String nextChapterID = "";

	private String chapterPreAdURL = "";

	private String chapterEndAdURL = "";

	private String adID = "";

	/**
	 * 是否清空广告
	 */
	private boolean isCleanAD = false;

	public String getAdID() {
		return adID;
	}

	public BookEndInfo getBookEndInfo() {
		return bookEndInfo;
	}

	public BookInfo getBookInfo() {
		return bookInfo;
	}

	public String getChapterEndAdURL() {
		return chapterEndAdURL;
	}

	public ChapterInfo getChapterInfo() {
		return chapterInfo;
	}

	public String getChapterPreAdURL() {
		return chapterPreAdURL;
	}

	public boolean getIsCleanAD() {
		return isCleanAD;
	}

	public String getNextChapterID() {
		return nextChapterID;
	}

	public int getNextChapterNum() {
		return nextChapterNum;
	}

	public String getOrderURL() {
		return orderURL;
	}

	public String getPreChapterID() {
		return preChapterID;
	}

	public int getPreChapterNum() {
		return preChapterNum;
	}

	public String getRechargeURL() {
		return rechargeURL;
	}

	public int getResponseInfo() {
		return responseInfo;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public void setAdID(String adID) {
		this.adID = adID;
	}

	public void setBookEndInfo(BookEndInfo bookEndInfo) {
		this.bookEndInfo = bookEndInfo;
	}

	public void setBookInfo(BookInfo bookInfo) {
		this.bookInfo = bookInfo;
	}

	public void setChapterEndAdURL(String chapterEndAdURL) {
		this.chapterEndAdURL = chapterEndAdURL;
	}

	public void setChapterInfo(ChapterInfo chapterInfo) {
		this.chapterInfo = chapterInfo;
	}

	public void setChapterPreAdURL(String chapterPreAdURL) {
		this.chapterPreAdURL = chapterPreAdURL;
	}

	public void setIsCleanAD(boolean isCleanAD) {
		this.isCleanAD = isCleanAD;
	}

	public void setNextChapterID(String nextChapterID) {
		this.nextChapterID = nextChapterID;
	}

	public void setNextChapterNum(int nextChapterNum) {
		this.nextChapterNum = nextChapterNum;
	}

	public void setOrderURL(String orderURL) {
		this.orderURL = orderURL;
	}

	public void setPreChapterID(String preChapterID) {
		this.preChapterID = preChapterID;
	}

	public void setPreChapterNum(int preChapterNum) {
		this.preChapterNum = preChapterNum;
	}

	public void setRechargeURL(String rechargeURL) {
		this.rechargeURL = rechargeURL;
	}

	public void setResponseInfo(int responseInfo) {
		this.responseInfo = responseInfo;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}

}
