package com.miralix.android.book.reader.model;

/**
 * The promotions part of a book list answer (BookInfoList). Nothing reads its content.
 */
public class Promotions {
}
