package com.miralix.android.book.reader.paging.exception;

/**
 * A chapter file that could not be read. chapterType says which file: 0 the chapter itself, 2 the
 * following part (the loaders use the same numbers); the position is the chapter being loaded
 * when the read failed.
 */
public class ChapterReadException extends RuntimeException {

	private int chapterType;
	private int chapterNum;
	private int chapterOffset;

	public ChapterReadException(String message) {
		super(message);
	}

	public ChapterReadException(String message, int chapterType) {
		super(message);
		this.chapterType = chapterType;
	}

	public void setPosition(int chapterNum, int chapterOffset, int chapterType) {
		this.chapterNum = chapterNum;
		this.chapterOffset = chapterOffset;
		this.chapterType = chapterType;
	}

	public int getChapterType() {
		return chapterType;
	}

	public int getChapterNum() {
		return chapterNum;
	}
}
