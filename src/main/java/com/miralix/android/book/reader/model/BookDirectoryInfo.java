/*
 * Holds one chapter entry of a book's directory, with a Gson annotation on one field. Every field
 * has a default, so keys absent from the JSON leave 0, empty text or false rather than null.
 */
package com.miralix.android.book.reader.model;

import com.google.gson.annotations.SerializedName;

public class BookDirectoryInfo {
	private int chapterNum = 0;
	private String chapterName = "";
	private String chapterID = "";
	/**
	 * Gson reads this flag from the JSON key isPay.
	 */
	@SerializedName("isPay")
	private boolean isVipChapter = false;

	private int position = 0;

	public String getChapterID() {
		return chapterID;
	}

	public String getChapterName() {
		return chapterName;
	}

	public int getChapterNum() {
		return chapterNum;
	}

	public boolean getIsVipChapter() {
		return isVipChapter;
	}

	public int getPosition() {
		return position;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setChapterNum(int chapterNum) {
		this.chapterNum = chapterNum;
	}

	public void setIsVipChapter(boolean isVipChapter) {
		this.isVipChapter = isVipChapter;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
