package com.miralix.android.book.reader.paging.exception;

/**
 * Pages could not be composed from the buffered text (no chapter, or a position outside the
 * buffered blocks).
 */
public class ComposeException extends RuntimeException {

	public ComposeException() {
		super();
	}

	public ComposeException(String message) {
		super(message);
	}
}
