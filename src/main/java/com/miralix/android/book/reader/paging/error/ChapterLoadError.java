package com.miralix.android.book.reader.paging.error;

/**
 * A chapter could not be fetched.
 */
public class ChapterLoadError extends Exception {
}
