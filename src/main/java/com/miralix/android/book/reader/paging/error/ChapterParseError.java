package com.miralix.android.book.reader.paging.error;

/**
 * A fetched chapter could not be parsed.
 */
public class ChapterParseError extends Exception {
}
