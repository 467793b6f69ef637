/*
 * Keeps the bookshelf as one ordered in-memory list and fills it from the history store when it is
 * constructed. The list can hold books and other shelf items. Lookups and filtered views scan the
 * list and pick out the BookInfo entries. Edits such as moving a book to the top or removing books
 * change the list, renumber book positions with updateBookPositions and write the whole list back
 * through bookDao. Removal by index collects the items first, so the indexes refer to the list as
 * it stood before anything was removed.
 */
package com.miralix.android.book.reader.bookshelf;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.miralix.android.book.reader.database.BookHistoryDao;
import com.miralix.android.book.reader.database.FolderTable;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.book.reader.model.BookShelfItemInfo;
import com.miralix.android.book.reader.model.FolderInfo;
import com.miralix.android.common.util.BookFileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架列表管理类
 */
public class BookShelfManager implements AdapterView.OnItemClickListener {

    private List<BookShelfItemInfo> shelfItems = null;
    private List<BookInfo> books = null;
    private List<FolderInfo> folders = null;
    private boolean loaded = false;
    private BookHistoryDao bookDao = null;
    private FolderTable folderDao = null;
    private List<BookInfo> selectedBooks = null;

    private int selectedCount = 0;
    private int checkedCount = 0;

    /**
     * Both lists must exist before loadBooks runs, because it appends into shelfItems.
     */
    public BookShelfManager() {
        bookDao = new BookHistoryDao();
        folderDao = new FolderTable();
        shelfItems = new ArrayList<BookShelfItemInfo>();
        folders = new ArrayList<FolderInfo>();
        loadBooks();
    }

    /**
     * 获取书籍列表
     */
    private void loadBooks() {
        books = bookDao.getBookShelf();
        // Appends rather than replaces, so the shelf holds whatever was already in shelfItems
        // followed by the loaded books.
        shelfItems.addAll(books);
    }

    /**
     * 判断书籍列表中是否包含该电子书
     */
    public int containsBook(String bookID) {
        // Returns 0 when a BookInfo with an equal id is on the shelf and -1 otherwise, so the
        // result is not an index; non-book items are skipped.
        for (int i = 0; i < shelfItems.size(); i++) {
            BookShelfItemInfo item = shelfItems.get(i);
            if (item instanceof BookInfo) {
                BookInfo book = (BookInfo) item;
                if (book.getBookId().equals(bookID)) {
                    return 0;
                }
            }

        }
        return -1;
    }


    public List<BookInfo> getBookList() {
        List<BookInfo> bookList = null;
        try {
            // 创建书籍信息
            if (shelfItems != null && shelfItems.size() > 0) {
                bookList = new ArrayList<BookInfo>();
                for (int i = 0; i < shelfItems.size(); i++) {
                    BookShelfItemInfo item = shelfItems.get(i);
                    if (item instanceof BookInfo) {
                        bookList.add((BookInfo) item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookList;
    }

    /**
     * 将书籍移动到书架首位
     */
    public void moveBookToTop(BookInfo book) {
        if (book != null) {
            int containBook = containsBook(book.getBookId());
            // Removal uses List.remove, which compares the passed object with equals; the book is
            // then inserted at index 0 even when it was not found, so an unknown book is added to
            // the shelf.
            if (containBook != -1) {
                shelfItems.remove(book);
            } else {
                Log.e("TAG", "当前还未有该书籍");
            }
            shelfItems.add(0, book);
            // Renumbering happens before the save so the stored positions match the new order:
            // moving the third book to the top gives it 0 and shifts the first two books to 1 and
            // 2.
            updateBookPositions();
            bookDao.saveShelfItems(shelfItems, true);
        }
    }

    /**
     * 删除书籍
     */
    public void removeBook(BookInfo book, boolean notify) {
        String bookPath = book.getBookPath();
        // A book without a path is deleted through BookFileUtil by its id, and a book with a path
        // has its stored record deleted by that path; in both cases the book then leaves the shelf
        // and the remaining order is saved.
        if (TextUtils.isEmpty(bookPath)) {
            BookFileUtil.deleteBook(book.getBookId());
        } else {
            bookDao.deleteByBookPath(bookPath);
        }
        shelfItems.remove(book);
        updateBookPositions();
        bookDao.saveShelfItems(shelfItems, true);
    }

    /**
     * 删除多本书籍
     */
    public void removeBooks(List<BookInfo> books) {
        if (books != null && books.size() > 0) {
            for (int i = 0; i < books.size(); i++) {
                BookInfo book = books.get(i);
                // Books with folder id 0 are taken off shelfItems here; every book, in a folder or
                // not, then goes through removeBook, which renumbers and saves once per book.
                if (book.getFolderId() == 0) {
                    shelfItems.remove(book);
                }
                removeBook(book, false);
            }
        }
    }

    /**
     * 找到书籍
     */
    public BookInfo findBook(String id) {
        // Returns the first BookInfo with an equal id, or null when none matches.
        for (int i = 0; i < shelfItems.size(); i++) {
            BookShelfItemInfo item = shelfItems.get(i);
            if (item instanceof BookInfo) {
                BookInfo book = (BookInfo) item;
                if (book.getBookId().equals(id)) {
                    return book;
                }
            }
        }
        return null;
    }

    /**
     * 获取单本书籍列表
     */
    public List<BookInfo> getSingleBooks() {
        List<BookInfo> singleBooks = null;
        try {
            // 创建书籍信息
            if (shelfItems != null && shelfItems.size() > 0) {
                singleBooks = new ArrayList<BookInfo>();
                for (int i = 0; i < shelfItems.size(); i++) {
                    BookShelfItemInfo item = shelfItems.get(i);
                    if (item instanceof BookInfo) {
                        BookInfo book = (BookInfo) item;
                        // Same scan as getBookList but keeps only the books flagged as single; an
                        // empty shelf again gives null.
                        if (book.isSingleBook()) {
                            singleBooks.add(book);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return singleBooks;
    }

    public void removeBooksAt(List<Integer> positions) {
        List<BookShelfItemInfo> removeItems = new ArrayList<BookShelfItemInfo>();

        // Items are gathered before any removal so each index refers to the original list: for
        // positions [1, 3] on [A, B, C, D] both B and D are collected, whereas removing by index
        // one at a time would move D to index 2 after B was gone; an out-of-range index throws
        // here before anything is removed.
        for (int i = 0; i < positions.size(); i++) {
            removeItems.add(shelfItems.get(positions.get(i)));
        }

        if (removeItems != null && removeItems.size() > 0) {
            // removeAll drops every element equal to a collected item; positions are not
            // renumbered and nothing is saved.
            shelfItems.removeAll(removeItems);
        }
    }

    /**
     * Deletes the downloaded (single) books at the given positions of getSingleBooks' list.
     */
    public void deleteDownloadedBooks(List<Integer> positions) {
        List<BookInfo> singleBooks = getSingleBooks();
        List<BookInfo> removeBooks = new ArrayList<BookInfo>();
        // The positions index into the single-book list, not into shelfItems; when that list is
        // null the loop does not run and removeBooks receives an empty list, which does nothing.
        for (int i = 0; singleBooks != null && i < positions.size(); i++) {
            removeBooks.add(singleBooks.get(positions.get(i)));
        }
        removeBooks(removeBooks);
    }

    /**
     * 更新书籍顺序
     */
    public void updateBookPositions() {
        int pos_index = -1;
        // Only books are counted, so positions stay contiguous across other item types: for [book
        // A, folder, book B], A gets 0 and B gets 1.
        for (int i = 0; i < shelfItems.size(); i++) {
            BookShelfItemInfo item = shelfItems.get(i);
            if (item instanceof BookInfo) {
                ++pos_index;
                BookInfo book = (BookInfo) item;
                book.setPosition(pos_index);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
