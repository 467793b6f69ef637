/*
 * Stores and loads per-user book history and shelf entries in one SQLite table, mapping each row
 * to a BookInfo with an attached ChapterInfo. Every public method except closeDatabase
 * synchronizes on BookDatabaseHelper.lock and reads the current username from the global user
 * manager. Each query is limited to that user's rows plus rows owned by
 * BookDatabaseHelper.adminTableName, so admin-owned rows are visible to and deletable by any user.
 * Writes follow one upsert pattern: match the row by bookId, then by a non-empty bookPath, update
 * it when update is true, and insert when either key has no row. Most methods open a database from
 * the helper and close it when done, but getAllBooksFromDatabase and saveBooks use a database the
 * caller passes in and leave it open.
 */
package com.miralix.android.book.reader.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.book.reader.model.BookShelfItemInfo;
import com.miralix.android.book.reader.model.ChapterInfo;
import com.miralix.android.common.application.ApplicationData;

import java.util.ArrayList;
import java.util.List;

/**
 * Values are mostly written as strings (booleans through String.valueOf, sizes and percents as
 * text) and parsed back on read. The INSERT/UPDATE column lists and the read index tables below
 * must therefore be changed together.
 */
public class BookHistoryDao {
	/**
	 * Name of the history table, concatenated into every SQL string in this class.
	 * columnDefinitions lists its columns; because most are declared varchar, the numbers and
	 * booleans written here are kept as text.
	 */
	public static String tableName = "t_history";

	// Column definitions of the history table
	public static String columnDefinitions = "_id integer primary key autoincrement,bookId varchar(200),bookPath varchar(200),"
			+ "bookName varchar(200),bookAuthor varchar(200)," + "bookCoverUrl varchar(200),"
			+ "bookStatus varchar(200),isSerial varchar(200),chapterName varchar(200),chapterId varchar(200),"
			+ "chapterNum varchar(200),lineText varchar(200),offset numeric," + "chapterAbsoluteOffset numeric,time varchar(200),"
			+ "totalSize integer(11),chapterTotalSize integer(11),"
			+ "username varchar(200),bookCoverPageUrl varchar(200),isSingleBook varchar(200),"
			+ "isSerialDownload varchar(200),isDownloadFinish varchar(200),bookDownloadUrl varchar(200),"
			+ "bookDownloadSize varchar(200),bookDownloadPercent varchar(200),bookADType1 varchar(200),bookADType2 varchar(200),"
			+ "musicID varchar(200),position integer(11),folderId integer(11),bookIntro varchar(200),bookShareUrl varchar(200)";

	/**
	 * Upserts one book for username inside the caller's open database and transaction;
	 * saveShelfItems is the only caller shown. The three steps run in order and each re-queries
	 * the table, so a later step sees what an earlier UPDATE wrote. Example with update=true,
	 * where a row has this bookId but an old path: step one rewrites the row with the new path,
	 * step two finds that path and rewrites the same row again, and step three finds both keys and
	 * inserts nothing.
	 */
	private void saveBook(SQLiteDatabase db, BookInfo book, ChapterInfo chapter, String username, boolean update) {
		// Match by id first. With update=false an existing row is left untouched, and this branch
		// does nothing.
		if (existsByBookId(db, book.getBookId(), username) && update) {
			// A null or empty id never drives an UPDATE, even if the count query matched rows with
			// that id.
			if (book.getBookId() != null && book.getBookId().length() > 0)
				db.execSQL("UPDATE " + tableName + " SET bookId=?, bookPath=?,bookName=?,bookStatus=?,"
						+ "chapterName=?, chapterId=?, bookCoverUrl=?," + "bookCoverPageUrl=?,lineText=?, isSerial=?, "
						+ "time=?, offset=?,totalsize=?,chapterTotalSize=?,bookAuthor=?,"
						+ "chapterAbsoluteOffset=?,bookDownloadUrl=?,bookDownloadSize=?,bookDownloadPercent=?,isDownloadFinish=?,"
						+ "isSerialDownload=?,isSingleBook=?,chapterNum=?,bookADType1=?,bookADType2=?,"
						+ "musicID=?,position=?,folderId=?,bookIntro=?,bookShareUrl=? WHERE bookId=? and (username=? or username='"
						+ BookDatabaseHelper.adminTableName + "')", new Object[] { book.getBookId(), book.getBookPath(), book.getBookName(),
						String.valueOf(book.isBookStatus()), chapter.getChapterName(), chapter.getChapterNum(), book.getBookCoverPicUrl(),
						book.getBookCoverPageUrl(), book.getLineText(), String.valueOf(book.isSerial()), book.getTimeStamp(),
						chapter.getChapterOffset(), book.getBookTotalSize(), book.getChapterTotalSize(), book.getBookAuthor(),
						chapter.getChapterOffset() * 2, book.getBookDownloadUrl(), String.valueOf(book.getBookDownloadSize()),
						String.valueOf(book.getBookDownloadPercent()), String.valueOf(book.getDownloadFinishFlag()),
						String.valueOf(book.getSerialDownloadFlag()), String.valueOf(book.isSingleBook()), chapter.getChapterId(),
						book.getADType1(), book.getADType2(), book.getMusicID(), book.getPosition(), book.getFolderId(), book.getBookIntro(),
						book.getBookShareUrl(), book.getBookId(), username });

		}
		// Second match by path, for books found by their file location. TextUtils.isEmpty keeps a
		// null or empty path from matching rows whose path is also empty.
		if (!TextUtils.isEmpty(book.getBookPath()) && existsByBookPath(db, book.getBookPath(), username) && update) {
			if (book.getBookPath() != null && book.getBookPath().length() > 0)
				db.execSQL("UPDATE " + tableName + " SET bookId=?, bookPath=?,bookName=?,bookStatus=?,"
						+ "chapterName=?, chapterId=?, bookCoverUrl=?," + "bookCoverPageUrl=?,lineText=?, isSerial=?, "
						+ "time=?, offset=?,totalsize=?,chapterTotalSize=?,bookAuthor=?,"
						+ "chapterAbsoluteOffset=?,bookDownloadUrl=?,bookDownloadSize=?,bookDownloadPercent=?,isDownloadFinish=?,"
						+ "isSerialDownload=?,isSingleBook=?,chapterNum=?,bookADType1=?,bookADType2=?,"
						+ "musicID=?,position=?,folderId=?,bookIntro=?,bookShareUrl=? WHERE bookPath=? and (username=? or username='"
						+ BookDatabaseHelper.adminTableName + "')", new Object[] { book.getBookId(), book.getBookPath(), book.getBookName(),
						String.valueOf(book.isBookStatus()), chapter.getChapterName(), chapter.getChapterNum(), book.getBookCoverPicUrl(),
						book.getBookCoverPageUrl(), book.getLineText(), String.valueOf(book.isSerial()), book.getTimeStamp(),
						chapter.getChapterOffset(), book.getBookTotalSize(), book.getChapterTotalSize(), book.getBookAuthor(),
						chapter.getChapterOffset() * 2, book.getBookDownloadUrl(), String.valueOf(book.getBookDownloadSize()),
						String.valueOf(book.getBookDownloadPercent()), String.valueOf(book.getDownloadFinishFlag()),
						String.valueOf(book.getSerialDownloadFlag()), String.valueOf(book.isSingleBook()), chapter.getChapterId(),
						book.getADType1(), book.getADType2(), book.getMusicID(), book.getPosition(), book.getFolderId(), book.getBookIntro(),
						book.getBookShareUrl(), book.getBookPath(), username });

		}
		// An insert happens when no row has this id, or when the path is non-empty and no row has
		// it. Example with update=false: a row exists with bookId "b1" and path "/a", and the book
		// now has path "/b". Neither UPDATE runs, the path test fails, and a second row for "b1"
		// is inserted. An empty path leaves only the id test in play.
		if (!existsByBookId(db, book.getBookId(), username) || (!TextUtils.isEmpty(book.getBookPath()) && !existsByBookPath(db, book.getBookPath(), username))) {
			// The chapterId column receives chapter.getChapterNum() and the chapterNum column
			// receives chapter.getChapterId(), and the readers swap them back the same way.
			// chapterAbsoluteOffset is the chapter offset doubled, for example 150 becomes 300,
			// and it is read back as the chapter's book offset.
			db.execSQL(
					"INSERT INTO "
							+ tableName
							+ "(bookId,bookPath,bookName,bookStatus,chapterName,chapterId, bookCoverUrl,bookCoverPageUrl,lineText, isSerial,time,offset,totalsize,chapterTotalSize,bookAuthor,chapterAbsoluteOffset,username,"
							+ "bookDownloadUrl,bookDownloadSize,bookDownloadPercent,isDownloadFinish,isSerialDownload,isSingleBook,chapterNum,bookADType1,bookADType2,"
							+ "musicID,position,folderId,bookIntro,bookShareUrl) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] { book.getBookId(),
							book.getBookPath(), book.getBookName(), String.valueOf(book.isBookStatus()), chapter.getChapterName(),
							chapter.getChapterNum(), book.getBookCoverPicUrl(), book.getBookCoverPageUrl(), book.getLineText(),
							String.valueOf(book.isSerial()), book.getTimeStamp(), chapter.getChapterOffset(), book.getBookTotalSize(),
							book.getChapterTotalSize(), book.getBookAuthor(), chapter.getChapterOffset() * 2, username, book.getBookDownloadUrl(),
							String.valueOf(book.getBookDownloadSize()), String.valueOf(book.getBookDownloadPercent()),
							String.valueOf(book.getDownloadFinishFlag()), String.valueOf(book.getSerialDownloadFlag()),
							String.valueOf(book.isSingleBook()), chapter.getChapterId(), book.getADType1(), book.getADType2(), book.getMusicID(),
							book.getPosition(), book.getFolderId(), book.getBookIntro(), book.getBookShareUrl() });

		}
	}

	/**
	 * Reports whether any row with this id belongs to the user or to the admin owner. saveBook and
	 * the list savers call it both to decide on an UPDATE and to decide on an INSERT.
	 */
	private boolean existsByBookId(SQLiteDatabase db, String bookId, String username) {
		try {
			// A count(*) query always returns exactly one row, so reading column 0 after
			// moveToFirst needs no empty-cursor check.
			Cursor cursor = db.rawQuery("SELECT count(*) FROM " + tableName + " WHERE bookId=? and (username=? or username='"
					+ BookDatabaseHelper.adminTableName + "')", new String[] { bookId, username });
			if (cursor != null) {
				cursor.moveToFirst();
				long count = cursor.getLong(0);
				cursor.close();
				if (count > 0) {
					return true;
				}
			}
		} catch (Exception ex) {
			// Any exception during the query is printed and reported as false, which makes the
			// callers treat the book as absent and take the INSERT path.
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Same as existsByBookId but keyed on bookPath. The callers check for an empty path before
	 * calling it.
	 */
	private boolean existsByBookPath(SQLiteDatabase db, String bookPath, String username) {
		try {
			Cursor cursor = db.rawQuery("SELECT count(*) FROM " + tableName + " WHERE bookPath=? and (username=? or username='" + BookDatabaseHelper.adminTableName + "')",
					new String[] { bookPath, username });
			if (cursor != null) {
				cursor.moveToFirst();
				long count = cursor.getLong(0);
				cursor.close();
				if (count > 0) {
					return true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Loads the first row that matches bookId for the current user or the admin owner and builds a
	 * BookInfo with its ChapterInfo attached. Returns null when no row matches and also when any
	 * step throws. For example, a null or non-numeric value in a column parsed with
	 * Integer.valueOf reaches the outer catch, and the method returns null.
	 */
	public BookInfo getBook(String bookId) {
		synchronized (BookDatabaseHelper.lock) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				String username = ApplicationData.globalContext.getUserManager().getUserInfo().getUsername();
				// When nobody is logged in, the lookup runs as the admin owner. The query then
				// matches admin rows only, and these are the same rows the savers write while
				// logged out.
				if (username == null || "".equals(username))
					username = BookDatabaseHelper.adminTableName;// 未登录状态下，userid为全局
				// The indices used below follow this column order: 0 is _id (selected but not
				// read), 1 is bookId, and so on up to 29 for isSingleBook. bookPath is not
				// selected, so the returned book has no path.
				String query = "SELECT _id, bookId, bookName,bookStatus,chapterName, chapterId, bookCoverUrl,bookCoverPageUrl,lineText, isSerial, time, offset,"
						+ "totalsize,chapterTotalSize,bookAuthor,chapterAbsoluteOffset,"
						+ "bookDownloadUrl,bookDownloadSize,bookDownloadPercent,"
						+ "isDownloadFinish,isSerialDownload,chapterNum,bookADType1,bookADType2,musicID,position,folderId,bookIntro,bookShareUrl,isSingleBook "
						+ "FROM " + tableName + " WHERE bookId=? and (username=? or username='" + BookDatabaseHelper.adminTableName + "')";
				String[] params = { bookId, username };

				// The query runs inside a transaction that ends before the cursor is read. If
				// rawQuery throws, cursor stays null, the transaction ends without being marked
				// successful, and the method falls through to return null.
				db = BookDatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();

				try {
					cursor = db.rawQuery(query, params);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				// Only the first matching row is used. If both a user row and an admin row have
				// this id, the row order SQLite returns decides which one wins.
				if (cursor != null && cursor.moveToFirst()) {

					BookInfo book = new BookInfo();
					ChapterInfo chapter = new ChapterInfo();
					book.setBookId(cursor.getString(1));
					book.setBookName(cursor.getString(2));
					// Boolean.valueOf is true only for the text "true", ignoring case, and it
					// matches what String.valueOf wrote. A null or any other text gives false.
					book.setBookStatus(Boolean.valueOf(cursor.getString(3)));
					chapter.setChapterName(cursor.getString(4));
					// The chapterId column holds the chapter number, as saveBook writes it. trim
					// tolerates surrounding spaces, but a null value throws and the result becomes
					// null.
					chapter.setChapterNum(Integer.valueOf(cursor.getString(5).trim()));
					book.setBookCoverPicUrl(cursor.getString(6));
					book.setBookCoverPageUrl(cursor.getString(7));
					book.setLineText(cursor.getString(8));
					book.setSerial(Boolean.valueOf(cursor.getString(9)));
					book.setTimeStamp(cursor.getString(10));
					// offset is declared numeric, yet it is read as a string and parsed. A value
					// stored with a fractional part would fail Integer.valueOf.
					chapter.setChapterOffset(Integer.valueOf(cursor.getString(11)));
					book.setBookTotalSize(Integer.valueOf(cursor.getString(12)));
					book.setChapterTotalSize(Integer.valueOf(cursor.getString(13)));
					book.setBookAuthor(cursor.getString(14));
					// This is the doubled offset saveBook wrote. A stored 300 becomes a book
					// offset of 300, not the original chapter offset of 150.
					chapter.setBookOffset(Integer.valueOf(cursor.getString(15)));
					book.setBookDownloadUrl(cursor.getString(16));
					String downloadSize = cursor.getString(17);
					// Download size and percent may be null or empty in older rows. These cases
					// default to 0, while whitespace-only or non-numeric text still throws.
					if (downloadSize != null && downloadSize.length() != 0) {
						book.setBookDownloadSize(Long.valueOf(downloadSize.trim()));
					} else {
						book.setBookDownloadSize(Long.valueOf("0"));
					}
					String downloadPercent = cursor.getString(18);
					if (downloadPercent != null && downloadPercent.length() != 0) {
						book.setBookDownloadPercent(Integer.valueOf(downloadPercent.trim()));
					} else {
						book.setBookDownloadPercent(Integer.valueOf("0"));
					}
					String downloadFinishFlag = cursor.getString(19);
					if (downloadFinishFlag != null && downloadFinishFlag.length() != 0) {
						book.setDownloadFinishFlag(Boolean.valueOf(downloadFinishFlag.trim()));
					} else {
						book.setDownloadFinishFlag(Boolean.valueOf(false));
					}
					String serialDownloadFlag = cursor.getString(20);
					if (serialDownloadFlag != null && serialDownloadFlag.length() != 0) {
						book.setSerialDownloadFlag(Boolean.valueOf(serialDownloadFlag.trim()));
					} else {
						book.setSerialDownloadFlag(Boolean.valueOf(false));
					}
					chapter.setChapterId(cursor.getString(21));
					book.setADType1(cursor.getString(22));
					book.setADType2(cursor.getString(23));
					book.setMusicID(cursor.getString(24));
					book.setPosition(Integer.valueOf(cursor.getString(25)));
					book.setFolderId(Integer.valueOf(cursor.getString(26)));
					book.setBookIntro(cursor.getString(27));
					book.setBookShareUrl(cursor.getString(28));
					// A missing isSingleBook value counts as a non-single book.
					String isSingle = cursor.getString(29);
					if (isSingle != null && isSingle.length() != 0) {
						book.setSingle(Boolean.valueOf(isSingle.trim()));
					} else {
						book.setSingle(false);
					}
					// The cursor is closed before the early return. The finally block checks
					// isClosed so it does not close it twice.
					cursor.close();
					book.setChapterInfo(chapter);
					return book;
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				// The database handle is closed on every path, including the early returns inside
				// the try block.
				closeDatabase(db);
			}
			return null;
		}
	}

	/**
	 * Lists every history row for the current user and the admin owner, newest first by the time
	 * column. Returns an empty list when nothing matches, and null if any row fails to parse.
	 * Unlike getBookShelf, it reads neither bookIntro, bookShareUrl nor isSingleBook.
	 */
	public List<BookInfo> getAllBooks() {
		synchronized (BookDatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				// The username is bound as is, without the admin fallback that getBook and the
				// save methods apply when nobody is logged in.
				String username = ApplicationData.globalContext.getUserManager().getUserInfo().getUsername();

				List<BookInfo> books = new ArrayList<BookInfo>();
				// time is a varchar column, so the descending sort compares the stored text rather
				// than numbers. Unlike getBook, the indices here start at 0 with bookId, because
				// _id is not selected.
				String query = "SELECT bookId, bookName,bookStatus,chapterName, chapterId, bookCoverUrl,bookCoverPageUrl,"
						+ "lineText, isSerial, time, offset,"
						+ "totalsize,chapterTotalSize,bookAuthor,chapterAbsoluteOffset,"
						+ "bookDownloadUrl,bookDownloadSize,bookDownloadPercent,"
						+ "isDownloadFinish,isSerialDownload,chapterNum,bookADType1,bookADType2,musicID,bookPath,position,folderId "
						+ "FROM " + tableName + " WHERE (username=? or username='" + BookDatabaseHelper.adminTableName + "') order by time desc";

				String[] params = { username };
				db = BookDatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(query, params);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

				// A null cursor means the query itself failed; in that case the method returns the
				// empty list.
				if (cursor != null) {
					cursor.moveToFirst();
					// After moveToFirst on an empty cursor the position equals the count, 0, so
					// the loop body never runs. With 3 rows the loop reads positions 0, 1 and 2,
					// and the last moveToNext moves to 3, which equals the count and stops the
					// loop.
					while (cursor.getPosition() != cursor.getCount()) {
						BookInfo book = new BookInfo();
						ChapterInfo chapter = new ChapterInfo();
						book.setBookId(cursor.getString(0));
						book.setBookName(cursor.getString(1));
						book.setBookStatus(Boolean.valueOf(cursor.getString(2)));
						chapter.setChapterName(cursor.getString(3));
						// The chapterId column is read as the chapter number, matching the write
						// side. A null value throws, and the whole call returns null.
						chapter.setChapterNum(Integer.valueOf(cursor.getString(4).trim()));
						book.setBookCoverPicUrl(cursor.getString(5));
						book.setBookCoverPageUrl(cursor.getString(6));
						book.setLineText(cursor.getString(7));
						book.setSerial(Boolean.valueOf(cursor.getString(8)));
						book.setTimeStamp(cursor.getString(9));
						chapter.setChapterOffset(Integer.valueOf(cursor.getString(10)));
						book.setBookTotalSize(Integer.valueOf(cursor.getString(11)));
						book.setChapterTotalSize(Integer.valueOf(cursor.getString(12)));
						book.setBookAuthor(cursor.getString(13));
						chapter.setBookOffset(Integer.valueOf(cursor.getString(14)));
						book.setBookDownloadUrl(cursor.getString(15));
						String downloadSize = cursor.getString(16);
						if (downloadSize != null && downloadSize.length() != 0) {
							book.setBookDownloadSize(Long.valueOf(downloadSize.trim()));
						} else {
							book.setBookDownloadSize(Long.valueOf("0"));
						}
						String downloadPercent = cursor.getString(17);
						if (downloadPercent != null && downloadPercent.length() != 0) {
							book.setBookDownloadPercent(Integer.valueOf(downloadPercent.trim()));
						} else {
							book.setBookDownloadPercent(Integer.valueOf("0"));
						}
						String downloadFinishFlag = cursor.getString(18);
						if (downloadFinishFlag != null && downloadFinishFlag.length() != 0) {
							book.setDownloadFinishFlag(Boolean.valueOf(downloadFinishFlag.trim()));
						} else {
							book.setDownloadFinishFlag(Boolean.valueOf(false));
						}
						String serialDownloadFlag = cursor.getString(19);
						if (serialDownloadFlag != null && serialDownloadFlag.length() != 0) {
							book.setSerialDownloadFlag(Boolean.valueOf(serialDownloadFlag.trim()));
						} else {
							book.setSerialDownloadFlag(Boolean.valueOf(false));
						}
						chapter.setChapterId(cursor.getString(20));
						book.setADType1(cursor.getString(21));
						book.setADType2(cursor.getString(22));
						book.setMusicID(cursor.getString(23));
						// This list reader, unlike getBook, selects and fills in bookPath.
						book.setBookPath(cursor.getString(24));
						book.setPosition(Integer.valueOf(cursor.getString(25)));
						book.setFolderId(Integer.valueOf(cursor.getString(26)));
						book.setChapterInfo(chapter);
						books.add(book);
						cursor.moveToNext();
					}
					cursor.close();
				}
				// The cursor is closed inside the if block. An exception while parsing a row skips
				// that close and goes straight to the outer catch.
				return books;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Only the database is closed here. The cursor is a local variable of the try
				// block and is not visible in the finally block.
				closeDatabase(db);
			}
			return null;
		}
	}

	/**
	 * Same query and row mapping as getAllBooks, but it uses a database the caller supplies. The
	 * caller keeps ownership of db and must close it; this method only closes its cursor.
	 */
	public List<BookInfo> getAllBooksFromDatabase(SQLiteDatabase db) {
		synchronized (BookDatabaseHelper.lock) {
			Cursor cursor = null;
			try {
				String username = ApplicationData.globalContext.getUserManager().getUserInfo().getUsername();

				List<BookInfo> books = new ArrayList<BookInfo>();
				String query = "SELECT bookId, bookName,bookStatus,chapterName, chapterId, bookCoverUrl,bookCoverPageUrl,"
						+ "lineText, isSerial, time, offset,"
						+ "totalsize,chapterTotalSize,bookAuthor,chapterAbsoluteOffset,"
						+ "bookDownloadUrl,bookDownloadSize,bookDownloadPercent,"
						+ "isDownloadFinish,isSerialDownload,chapterNum,bookADType1,bookADType2,musicID,bookPath,position,folderId "
						+ "FROM " + tableName + " WHERE (username=? or username='" + BookDatabaseHelper.adminTableName + "') order by time desc";

				String[] params = { username };
				// Calling beginTransaction on the caller's database nests inside any transaction
				// the caller already has open. A failed query then ends this inner transaction
				// without marking it successful.
				db.beginTransaction();
				try {
					cursor = db.rawQuery(query, params);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

				if (cursor != null) {
					cursor.moveToFirst();
					while (cursor.getPosition() != cursor.getCount()) {
						BookInfo book = new BookInfo();
						ChapterInfo chapter = new ChapterInfo();
						book.setBookId(cursor.getString(0));
						book.setBookName(cursor.getString(1));
						book.setBookStatus(Boolean.valueOf(cursor.getString(2)));
						chapter.setChapterName(cursor.getString(3));
						chapter.setChapterNum(Integer.valueOf(cursor.getString(4).trim()));
						book.setBookCoverPicUrl(cursor.getString(5));
						book.setBookCoverPageUrl(cursor.getString(6));
						book.setLineText(cursor.getString(7));
						book.setSerial(Boolean.valueOf(cursor.getString(8)));
						book.setTimeStamp(cursor.getString(9));
						chapter.setChapterOffset(Integer.valueOf(cursor.getString(10)));
						book.setBookTotalSize(Integer.valueOf(cursor.getString(11)));
						book.setChapterTotalSize(Integer.valueOf(cursor.getString(12)));
						book.setBookAuthor(cursor.getString(13));
						chapter.setBookOffset(Integer.valueOf(cursor.getString(14)));
						book.setBookDownloadUrl(cursor.getString(15));
						String downloadSize = cursor.getString(16);
						if (downloadSize != null && downloadSize.length() != 0) {
							book.setBookDownloadSize(Long.valueOf(downloadSize.trim()));
						} else {
							book.setBookDownloadSize(Long.valueOf("0"));
						}
						String downloadPercent = cursor.getString(17);
						if (downloadPercent != null && downloadPercent.length() != 0) {
							book.setBookDownloadPercent(Integer.valueOf(downloadPercent.trim()));
						} else {
							book.setBookDownloadPercent(Integer.valueOf("0"));
						}
						String downloadFinishFlag = cursor.getString(18);
						if (downloadFinishFlag != null && downloadFinishFlag.length() != 0) {
							book.setDownloadFinishFlag(Boolean.valueOf(downloadFinishFlag.trim()));
						} else {
							book.setDownloadFinishFlag(Boolean.valueOf(false));
						}
						String serialDownloadFlag = cursor.getString(19);
						if (serialDownloadFlag != null && serialDownloadFlag.length() != 0) {
							book.setSerialDownloadFlag(Boolean.valueOf(serialDownloadFlag.trim()));
						} else {
							book.setSerialDownloadFlag(Boolean.valueOf(false));
						}
						chapter.setChapterId(cursor.getString(20));
						book.setADType1(cursor.getString(21));
						book.setADType2(cursor.getString(22));
						book.setMusicID(cursor.getString(23));
						book.setBookPath(cursor.getString(24));
						book.setPosition(Integer.valueOf(cursor.getString(25)));
						book.setFolderId(Integer.valueOf(cursor.getString(26)));
						book.setChapterInfo(chapter);
						books.add(book);
						cursor.moveToNext();
					}
					cursor.close();
				}
				return books;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Because the cursor is declared outside the try, the finally block can close it
				// even when row parsing throws.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return null;
		}
	}

	/**
	 * Upserts a list of books into a database owned by the caller, in one transaction that this
	 * method does not close. This variant writes neither bookIntro nor bookShareUrl, so on update
	 * those columns keep their old values and on insert they stay null.
	 */
	public void saveBooks(SQLiteDatabase db, List<BookInfo> books, boolean update) {
		synchronized (BookDatabaseHelper.lock) {
			try {
				String username = ApplicationData.globalContext.getUserManager().getUserInfo().getUsername();
				if (username == null || "".equals(username))
					username = BookDatabaseHelper.adminTableName;// 未登录状态下，userid为全局

				// All books share one transaction. An exception on any book is caught outside the
				// loop, so the transaction is never marked successful and every write from this
				// call is rolled back.
				db.beginTransaction();
				try {
					for (int i = 0; i < books.size(); i++) {
						BookInfo book = books.get(i);
						ChapterInfo chapter = book.getChapterInfo();
						// The same id-then-path-then-insert sequence as saveBook, repeated inline.
						// Each existence check runs inside the open transaction, so it sees the
						// rows this loop has already written.
						if (existsByBookId(db, book.getBookId(), username) && update) {
							if (book.getBookId() != null && book.getBookId().length() > 0)
								db.execSQL("UPDATE " + tableName + " SET bookId=?, bookPath=?,bookName=?,bookStatus=?,"
										+ "chapterName=?, chapterId=?, bookCoverUrl=?,"
										+ "bookCoverPageUrl=?,lineText=?, isSerial=?, "
										+ "time=?, offset=?,totalsize=?,chapterTotalSize=?,bookAuthor=?,"
										+ "chapterAbsoluteOffset=?,bookDownloadUrl=?,bookDownloadSize=?,bookDownloadPercent=?,"
										+ "isDownloadFinish=?,isSerialDownload=?,isSingleBook=?,chapterNum=?,bookADType1=?,bookADType2=?,"
										+ "musicID=?,position=?,folderId=? WHERE bookId=? and (username=? or username='"
										+ BookDatabaseHelper.adminTableName + "')", new Object[] { book.getBookId(), book.getBookPath(),
										book.getBookName(), String.valueOf(book.isBookStatus()), chapter.getChapterName(), chapter.getChapterNum(),
										book.getBookCoverPicUrl(), book.getBookCoverPageUrl(), book.getLineText(), String.valueOf(book.isSerial()),
										book.getTimeStamp(), chapter.getChapterOffset(), book.getBookTotalSize(),
										book.getChapterTotalSize(), book.getBookAuthor(), chapter.getChapterOffset() * 2,
										book.getBookDownloadUrl(), String.valueOf(book.getBookDownloadSize()),
										String.valueOf(book.getBookDownloadPercent()), String.valueOf(book.getDownloadFinishFlag()),
										String.valueOf(book.getSerialDownloadFlag()), String.valueOf(book.isSingleBook()), chapter.getChapterId(),
										book.getADType1(), book.getADType2(), book.getMusicID(), book.getPosition(), book.getFolderId(),
										book.getBookId(), username });


						}
						// A book whose non-empty path already exists is updated by path as well,
						// which also rewrites any other row of this user or admin with that path.
						if (!TextUtils.isEmpty(book.getBookPath()) && existsByBookPath(db, book.getBookPath(), username) && update) {
							if (book.getBookPath() != null && book.getBookPath().length() > 0)
								db.execSQL("UPDATE " + tableName + " SET bookId=?, bookPath=?,bookName=?,bookStatus=?,"
										+ "chapterName=?, chapterId=?, bookCoverUrl=?,"
										+ "bookCoverPageUrl=?,lineText=?, isSerial=?, "
										+ "time=?, offset=?,totalsize=?,chapterTotalSize=?,bookAuthor=?,"
										+ "chapterAbsoluteOffset=?,bookDownloadUrl=?,bookDownloadSize=?,bookDownloadPercent=?,"
										+ "isDownloadFinish=?,isSerialDownload=?,isSingleBook=?,chapterNum=?,bookADType1=?,bookADType2=?,"
										+ "musicID=?,position=?,folderId=? WHERE bookPath=? and (username=? or username='"
										+ BookDatabaseHelper.adminTableName + "')", new Object[] { book.getBookId(), book.getBookPath(),
										book.getBookName(), String.valueOf(book.isBookStatus()), chapter.getChapterName(), chapter.getChapterNum(),
										book.getBookCoverPicUrl(), book.getBookCoverPageUrl(), book.getLineText(), String.valueOf(book.isSerial()),
										book.getTimeStamp(), chapter.getChapterOffset(), book.getBookTotalSize(),
										book.getChapterTotalSize(), book.getBookAuthor(), chapter.getChapterOffset() * 2,
										book.getBookDownloadUrl(), String.valueOf(book.getBookDownloadSize()),
										String.valueOf(book.getBookDownloadPercent()), String.valueOf(book.getDownloadFinishFlag()),
										String.valueOf(book.getSerialDownloadFlag()), String.valueOf(book.isSingleBook()), chapter.getChapterId(),
										book.getADType1(), book.getADType2(), book.getMusicID(), book.getPosition(), book.getFolderId(),
										book.getBookPath(), username });


						}
						// A book is inserted when its id is new or its non-empty path is new. With
						// update=false, a known id with a changed path therefore adds a second
						// row.
						if (!existsByBookId(db, book.getBookId(), username)
								|| (!TextUtils.isEmpty(book.getBookPath()) && !existsByBookPath(db, book.getBookPath(), username))) {
							// The placeholder count, 29, must match both the column list and the
							// argument array. The username takes slot 17, after
							// chapterAbsoluteOffset.
							db.execSQL(
									"INSERT INTO "
											+ tableName
											+ "(bookId,bookPath,bookName,bookStatus,chapterName,chapterId, bookCoverUrl,"
											+ "bookCoverPageUrl,lineText, isSerial,time,offset,totalsize,chapterTotalSize,bookAuthor,chapterAbsoluteOffset,username,"
											+ "bookDownloadUrl,bookDownloadSize,bookDownloadPercent,isDownloadFinish,isSerialDownload,isSingleBook,chapterNum,"
											+ "bookADType1,bookADType2,musicID,position,folderId) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
									new Object[] { book.getBookId(), book.getBookPath(), book.getBookName(), String.valueOf(book.isBookStatus()),
											chapter.getChapterName(), chapter.getChapterNum(), book.getBookCoverPicUrl(),
											book.getBookCoverPageUrl(), book.getLineText(), String.valueOf(book.isSerial()), book.getTimeStamp(),
											chapter.getChapterOffset(), book.getBookTotalSize(), book.getChapterTotalSize(),
											book.getBookAuthor(), chapter.getChapterOffset() * 2, username, book.getBookDownloadUrl(),
											String.valueOf(book.getBookDownloadSize()), String.valueOf(book.getBookDownloadPercent()),
											String.valueOf(book.getDownloadFinishFlag()), String.valueOf(book.getSerialDownloadFlag()),
											String.valueOf(book.isSingleBook()), chapter.getChapterId(), book.getADType1(), book.getADType2(),
											book.getMusicID(), book.getPosition(), book.getFolderId() });

						}
					}
					// This line is reached only when the whole list was processed without an
					// exception.
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Saves only the BookInfo items of a mixed shelf list, each through saveBook, in one write
	 * transaction on a database this method opens and then closes. Items of any other
	 * BookShelfItemInfo type are skipped without being stored.
	 */
	public void saveShelfItems(List<BookShelfItemInfo> items, boolean update) {
		synchronized (BookDatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				String username = ApplicationData.globalContext.getUserManager().getUserInfo().getUsername();
				if (username == null || "".equals(username))
					username = BookDatabaseHelper.adminTableName;// 未登录状态下，userid为全局

				// A writable handle is needed because saveBook issues UPDATE and INSERT
				// statements.
				db = BookDatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					// saveBook receives the username computed once above, so every item in the
					// batch is stored under the same owner, even if the login changes partway
					// through.
					for (int index = 0; index < items.size(); index++) {
						BookShelfItemInfo item = items.get(index);
						// only books are stored in the history table
						if (item instanceof BookInfo) {
							BookInfo book = (BookInfo) item;
							saveBook(db, book, book.getChapterInfo(), username, update);
						}
					}
					// The whole batch commits together. An exception from any item skips this
					// line, and endTransaction rolls back the earlier items as well.
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(db);
			}

		}
	}

	/**
	 * Lists the same rows as getAllBooks, but ordered by the stored shelf position and with
	 * bookIntro and the single-book flag filled in. The result is empty when nothing matches and
	 * null when any row fails to parse.
	 */
	public List<BookInfo> getBookShelf() {
		synchronized (BookDatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				String username = ApplicationData.globalContext.getUserManager().getUserInfo().getUsername();

				List<BookInfo> books = new ArrayList<BookInfo>();
				// Column 27 is bookIntro and 28 is isSingleBook. bookShareUrl is not selected, so
				// the books returned here carry no share URL.
				String query = "SELECT bookId, bookName,bookStatus,chapterName, chapterId, bookCoverUrl,bookCoverPageUrl,"
						+ "lineText, isSerial, time, offset,"
						+ "totalsize,chapterTotalSize,bookAuthor,chapterAbsoluteOffset,"
						+ "bookDownloadUrl,bookDownloadSize,bookDownloadPercent,"
						+ "isDownloadFinish,isSerialDownload,chapterNum,bookADType1,bookADType2,musicID,bookPath,position,folderId,bookIntro,isSingleBook "
						+ "FROM " + tableName + " WHERE (username=? or username='" + BookDatabaseHelper.adminTableName + "') order by position asc";

				String[] params = { username };
				db = BookDatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(query, params);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}


				if (cursor != null) {
					cursor.moveToFirst();
					while (cursor.getPosition() != cursor.getCount()) {
						BookInfo book = new BookInfo();
						ChapterInfo chapter = new ChapterInfo();
						book.setBookId(cursor.getString(0));
						book.setBookName(cursor.getString(1));
						book.setBookStatus(Boolean.valueOf(cursor.getString(2)));
						chapter.setChapterName(cursor.getString(3));
						chapter.setChapterNum(Integer.valueOf(cursor.getString(4).trim()));
						book.setBookCoverPicUrl(cursor.getString(5));
						book.setBookCoverPageUrl(cursor.getString(6));
						book.setLineText(cursor.getString(7));
						book.setSerial(Boolean.valueOf(cursor.getString(8)));
						book.setTimeStamp(cursor.getString(9));
						chapter.setChapterOffset(Integer.valueOf(cursor.getString(10)));
						book.setBookTotalSize(Integer.valueOf(cursor.getString(11)));
						book.setChapterTotalSize(Integer.valueOf(cursor.getString(12)));
						book.setBookAuthor(cursor.getString(13));
						chapter.setBookOffset(Integer.valueOf(cursor.getString(14)));
						book.setBookDownloadUrl(cursor.getString(15));
						String downloadSize = cursor.getString(16);
						if (downloadSize != null && downloadSize.length() != 0) {
							book.setBookDownloadSize(Long.valueOf(downloadSize.trim()));
						} else {
							book.setBookDownloadSize(Long.valueOf("0"));
						}
						String downloadPercent = cursor.getString(17);
						if (downloadPercent != null && downloadPercent.length() != 0) {
							book.setBookDownloadPercent(Integer.valueOf(downloadPercent.trim()));
						} else {
							book.setBookDownloadPercent(Integer.valueOf("0"));
						}
						String downloadFinishFlag = cursor.getString(18);
						if (downloadFinishFlag != null && downloadFinishFlag.length() != 0) {
							book.setDownloadFinishFlag(Boolean.valueOf(downloadFinishFlag.trim()));
						} else {
							book.setDownloadFinishFlag(Boolean.valueOf(false));
						}
						String serialDownloadFlag = cursor.getString(19);
						if (serialDownloadFlag != null && serialDownloadFlag.length() != 0) {
							book.setSerialDownloadFlag(Boolean.valueOf(serialDownloadFlag.trim()));
						} else {
							book.setSerialDownloadFlag(Boolean.valueOf(false));
						}
						chapter.setChapterId(cursor.getString(20));
						book.setADType1(cursor.getString(21));
						book.setADType2(cursor.getString(22));
						book.setMusicID(cursor.getString(23));
						book.setBookPath(cursor.getString(24));
						book.setPosition(Integer.valueOf(cursor.getString(25)));
						book.setFolderId(Integer.valueOf(cursor.getString(26)));
						// Read without a null check, so a missing intro stays null on the book.
						book.setBookIntro(cursor.getString(27));
						String isSingle = cursor.getString(28);
						if (isSingle != null && isSingle.length() != 0) {
							book.setSingle(Boolean.valueOf(isSingle.trim()));
						} else {
							book.setSingle(false);
						}
						book.setChapterInfo(chapter);
						books.add(book);
						cursor.moveToNext();
					}
					cursor.close();
				}
				return books;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(db);
			}
			return null;
		}

	}

	/**
	 * Closes a handle while swallowing and printing any exception. A null handle, which occurs
	 * when the failure came before the database was opened, is ignored.
	 */
	public void closeDatabase(SQLiteDatabase db) {
		if (db != null) {
			try {
				db.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Deletes every row with this bookId owned by the current user or by the admin owner. A delete
	 * by one user therefore also removes admin-owned rows that other users see.
	 */
	public void deleteByBookId(String bookId) {
		synchronized (BookDatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				String username = ApplicationData.globalContext.getUserManager().getUserInfo().getUsername();
				// The admin owner name is joined into the SQL text, while only bookId and username
				// are bound parameters.
				String query = "DELETE FROM " + tableName + " WHERE bookId=? and (username=? or username='" + BookDatabaseHelper.adminTableName + "')";
				Object[] params = { bookId, username };
				db = BookDatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				try {
					// A failed delete is printed, and the transaction ends without success, so
					// nothing is removed.
					db.execSQL(query, params);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(db);
			}
		}
	}

	/**
	 * Upserts a list of books in one write transaction on a database this method opens and closes.
	 * It uses the same id, path and insert steps as saveBooks, but it also writes bookIntro and
	 * bookShareUrl.
	 */
	public void saveBookList(List<BookInfo> items, boolean update) {
		synchronized (BookDatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				String username = ApplicationData.globalContext.getUserManager().getUserInfo().getUsername();
				if (username == null || "".equals(username))
					username = BookDatabaseHelper.adminTableName;// 未登录状态下，userid为全局

				// The handle is opened after the username lookup. If that lookup throws, db stays
				// null and closeDatabase does nothing.
				db = BookDatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					for (int index = 0; index < items.size(); index++) {
						BookInfo book = items.get(index);
						ChapterInfo chapter = book.getChapterInfo();
						// An id match with update=true rewrites every column, including position
						// and folderId, from the incoming book.
						if (existsByBookId(db, book.getBookId(), username) && update) {
							if (book.getBookId() != null && book.getBookId().length() > 0)
								db.execSQL("UPDATE " + tableName + " SET bookId=?, bookPath=?,bookName=?,bookStatus=?,"
										+ "chapterName=?, chapterId=?, bookCoverUrl=?,"
										+ "bookCoverPageUrl=?,lineText=?, isSerial=?, "
										+ "time=?, offset=?,totalsize=?,chapterTotalSize=?,bookAuthor=?,"
										+ "chapterAbsoluteOffset=?,bookDownloadUrl=?,bookDownloadSize=?,bookDownloadPercent=?,"
										+ "isDownloadFinish=?,isSerialDownload=?,isSingleBook=?,chapterNum=?,bookADType1=?,bookADType2=?,"
										+ "musicID=?,position=?,folderId=?,bookIntro=?,bookShareUrl=? WHERE bookId=? and (username=? or username='"
										+ BookDatabaseHelper.adminTableName + "')", new Object[] { book.getBookId(), book.getBookPath(),
										book.getBookName(), String.valueOf(book.isBookStatus()), chapter.getChapterName(), chapter.getChapterNum(),
										book.getBookCoverPicUrl(), book.getBookCoverPageUrl(), book.getLineText(), String.valueOf(book.isSerial()),
										book.getTimeStamp(), chapter.getChapterOffset(), book.getBookTotalSize(), book.getChapterTotalSize(),
										book.getBookAuthor(), chapter.getChapterOffset() * 2, book.getBookDownloadUrl(),
										String.valueOf(book.getBookDownloadSize()), String.valueOf(book.getBookDownloadPercent()),
										String.valueOf(book.getDownloadFinishFlag()), String.valueOf(book.getSerialDownloadFlag()),
										String.valueOf(book.isSingleBook()), chapter.getChapterId(), book.getADType1(), book.getADType2(),
										book.getMusicID(), book.getPosition(), book.getFolderId(), book.getBookIntro(), book.getBookShareUrl(),
										book.getBookId(), username });
						}
						if (!TextUtils.isEmpty(book.getBookPath()) && existsByBookPath(db, book.getBookPath(), username) && update) {
							if (book.getBookPath() != null && book.getBookPath().length() > 0)
								db.execSQL("UPDATE " + tableName + " SET bookId=?, bookPath=?,bookName=?,bookStatus=?,"
										+ "chapterName=?, chapterId=?, bookCoverUrl=?,"
										+ "bookCoverPageUrl=?,lineText=?, isSerial=?, "
										+ "time=?, offset=?,totalsize=?,chapterTotalSize=?,bookAuthor=?,"
										+ "chapterAbsoluteOffset=?,bookDownloadUrl=?,bookDownloadSize=?,bookDownloadPercent=?,"
										+ "isDownloadFinish=?,isSerialDownload=?,isSingleBook=?,chapterNum=?,bookADType1=?,bookADType2=?,"
										+ "musicID=?,position=?,folderId=?,bookIntro=?,bookShareUrl=? WHERE bookPath=? and (username=? or username='"
										+ BookDatabaseHelper.adminTableName + "')", new Object[] { book.getBookId(), book.getBookPath(),
										book.getBookName(), String.valueOf(book.isBookStatus()), chapter.getChapterName(), chapter.getChapterNum(),
										book.getBookCoverPicUrl(), book.getBookCoverPageUrl(), book.getLineText(), String.valueOf(book.isSerial()),
										book.getTimeStamp(), chapter.getChapterOffset(), book.getBookTotalSize(), book.getChapterTotalSize(),
										book.getBookAuthor(), chapter.getChapterOffset() * 2, book.getBookDownloadUrl(),
										String.valueOf(book.getBookDownloadSize()), String.valueOf(book.getBookDownloadPercent()),
										String.valueOf(book.getDownloadFinishFlag()), String.valueOf(book.getSerialDownloadFlag()),
										String.valueOf(book.isSingleBook()), chapter.getChapterId(), book.getADType1(), book.getADType2(),
										book.getMusicID(), book.getPosition(), book.getFolderId(), book.getBookIntro(), book.getBookShareUrl(),
										book.getBookPath(), username });

						}
						// This check runs after both updates, so a row whose id the first UPDATE
						// just gave this path is counted as existing, and no duplicate row is
						// inserted.
						if (!existsByBookId(db, book.getBookId(), username)
								|| (!TextUtils.isEmpty(book.getBookPath()) && !existsByBookPath(db, book.getBookPath(), username))) {
							db.execSQL(
									"INSERT INTO "
											+ tableName
											+ "(bookId,bookPath,bookName,bookStatus,chapterName,chapterId, bookCoverUrl,bookCoverPageUrl,lineText, isSerial,"
											+ "time,offset,totalsize,chapterTotalSize,bookAuthor,chapterAbsoluteOffset,username,"
											+ "bookDownloadUrl,bookDownloadSize,bookDownloadPercent,isDownloadFinish,isSerialDownload,isSingleBook,chapterNum,"
											+ "bookADType1,bookADType2,musicID,position,folderId,bookIntro,bookShareUrl) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {
											book.getBookId(), book.getBookPath(), book.getBookName(), String.valueOf(book.isBookStatus()),
											chapter.getChapterName(), chapter.getChapterNum(), book.getBookCoverPicUrl(), book.getBookCoverPageUrl(),
											book.getLineText(), String.valueOf(book.isSerial()), book.getTimeStamp(), chapter.getChapterOffset(),
											book.getBookTotalSize(), book.getChapterTotalSize(), book.getBookAuthor(), chapter.getChapterOffset() * 2,
											username, book.getBookDownloadUrl(), String.valueOf(book.getBookDownloadSize()),
											String.valueOf(book.getBookDownloadPercent()), String.valueOf(book.getDownloadFinishFlag()),
											String.valueOf(book.getSerialDownloadFlag()), String.valueOf(book.isSingleBook()), chapter.getChapterId(),
											book.getADType1(), book.getADType2(), book.getMusicID(), book.getPosition(), book.getFolderId(),
											book.getBookIntro(), book.getBookShareUrl() });
						}
					}
					// An exception on any book skips the commit, and the whole list is rolled
					// back.
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(db);
			}
		}
	}

	/**
	 * Deletes every row whose bookPath equals the given path for the current user or the admin
	 * owner. It works the same way as deleteByBookId, matching on path instead of id.
	 */
	public void deleteByBookPath(String bookPath) {
		synchronized (BookDatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				String username = ApplicationData.globalContext.getUserManager().getUserInfo().getUsername();
				String query = "DELETE FROM " + tableName + " WHERE bookPath=? and (username=? or username='" + BookDatabaseHelper.adminTableName
						+ "')";
				Object[] params = { bookPath, username };
				db = BookDatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				try {
					db.execSQL(query, params);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(db);
			}
		}
	}

}
