package com.miralix.android.book.reader.model;

/**
 * The response part of a book server answer, as the model classes carry it. Nothing reads its
 * content.
 */
public class ResponseInfo {
}
