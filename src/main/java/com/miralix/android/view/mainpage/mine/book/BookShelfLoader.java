/*
 * Reads the book list from the application's shared book-shelf manager and hands it to the
 * caller's callback at once, on the calling thread, with no caching or filtering.
 */
package com.miralix.android.view.mainpage.mine.book;

import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.common.application.ApplicationData;

import java.util.List;

/**
 * 收藏Loader
 */

public class BookShelfLoader {

    public interface BookListCallback {
        void onBooksLoaded(List<BookInfo> records);
    }

    public void fetchBookShelf(BookListCallback callback) {
        List<BookInfo> videoHistoryList = ApplicationData.getBookShelfManager().getBookList();
        callback.onBooksLoaded(videoHistoryList);
    }
}
