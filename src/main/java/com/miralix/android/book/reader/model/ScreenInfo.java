/*
 * Holds the lines laid out for one screen of a chapter, with its ChapterInfo and the length of
 * chapter text the screen covers. getPercent, isChapterStart and isChapterEnd compare the chapter
 * offset and that length with the chapter size, so setChapterInfo must run before them.
 * releaseMemory cleans each line and empties the list for reuse, while close drops the list
 * itself.
 */
package com.miralix.android.book.reader.model;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ScreenInfo {

	private String bookID = "";
	private String bookName = "";
	private ChapterInfo chapterInfo = null;
	private ArrayList<LineInfo> content;
	private int screenOffsetLen = 0;
	private DecimalFormat mFormat;
	private boolean isHaveBookMarker = false;

	public ScreenInfo(String bookID, String bookName) {
		this.bookID = bookID;
		this.bookName = bookName;
		// The "0.00" pattern gives two decimals, so getPercent shows 37.5 as "37.50%".
		mFormat = new DecimalFormat("0.00");
		content = new ArrayList<LineInfo>();
	}

	public void addContent(LineInfo lineInfo) {
		content.add(lineInfo);
	}

	/**
	 * Replaces the line at an existing index; it does not insert.
	 */
	public void changeContent(int position, LineInfo lineInfo) {
		this.content.set(position, lineInfo);
	}

	public void close() {
		mFormat = null;
		if (null != content) {
			content.clear();
			content = null;
		}
	}

	public String getBookName() {
		return bookName;
	}

	public ChapterInfo getChapter() {
		return chapterInfo;
	}

	/**
	 * Bounded by size() rather than the list length, so trailing null slots also come back as
	 * null; a negative position still throws from ArrayList.
	 */
	public LineInfo getContent(int position) {
		if (position < size()) {
			return content.get(position);
		} else {
			return null;
		}
	}

	public ArrayList<LineInfo> getContent() {
		return content;
	}

	public boolean getIsHaveBookMarker() {
		return isHaveBookMarker;
	}

	public String getPercent() {
		float percentValue = 0;
		// Chapter type -1 reports 0%, type 1 reports 100%, and any other type uses offset times
		// 100 over size, clamped to 0–100; offset 450 of size 1200 gives 37.5.
		if (-1 == chapterInfo
				.getChapterType()) {
			percentValue = 0;
		} else if (1 != chapterInfo
				.getChapterType()) {
			int chapterSize = chapterInfo.getSize();
			if (chapterSize > 0) {
				percentValue = (float) (100 * chapterInfo.getChapterOffset())
						/ chapterSize;
			} else {
				percentValue = 0;
			}

			if (percentValue > 100) {
				percentValue = 100;
			} else if (percentValue < 0) {
				percentValue = 0;
			}
		} else {
			percentValue = 100;
		}
		return mFormat.format(percentValue) + "%";
	}

	public int getScreenLen() {
		return screenOffsetLen;
	}

	/**
	 * True once offset plus screen length reaches the chapter size, e.g. offset 1000 plus length
	 * 200 against size 1200.
	 */
	public boolean isChapterEnd() {
		return (screenOffsetLen + chapterInfo.getChapterOffset()) >= chapterInfo
				.getSize();
	}

	public boolean isChapterStart() {
		return 0 == chapterInfo.getChapterOffset();
	}

	/**
	 * Calls clean on every entry, so no line may be null here; the list object is kept for reuse.
	 */
	public void releaseMemory() {
		for (int i = 0; i < content.size(); i++) {
			LineInfo lineInfo = content.get(i);
			lineInfo.clean();
		}

		content.clear();
	}

	public void setChapterInfo(ChapterInfo chapter) {
		this.chapterInfo = chapter;
	}

	public void setIsHaveBookMarker(boolean isHaveBookMarker) {
		this.isHaveBookMarker = isHaveBookMarker;
	}

	public void setScreenLen(int screenLen) {
		this.screenOffsetLen = screenLen;
	}

	public int size() {
		// trailing null lines are not counted
		int size = content.size() - 1;
		while (size >= 0) {
			if (content.get(size) != null) {
				break;
			}
			size--;
		}

		size++;

		return size;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		LineInfo lineInfo = null;

		int totalSize = 0;
		for (int i = 0; i < content.size(); i++) {
			lineInfo = content.get(i);
			sb.append(i + "行" + "----");
			// A null line throws here and the empty catch skips it, so it still gets its index and
			// separators but adds nothing to the total.
			try {
				totalSize = totalSize + lineInfo.size();
				sb.append(lineInfo.toString());
			} catch (Exception e) {

			}
			sb.append("----\n");
		}
		sb.append("总字数=" + totalSize);
		return sb.toString();
	}

	public void updateBookMark() {

	}
}
