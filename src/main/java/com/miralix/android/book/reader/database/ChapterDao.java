/*
 * Reads, checks, deletes and batch-writes rows of the chapter table. Each public method holds
 * BookDatabaseHelper.lock, opens a writable database, runs its statement inside a transaction and
 * closes the database in a finally block. Rows belong to the current user's name, and every lookup
 * and delete also matches rows owned by the admin name, which holds unregistered users' records.
 * Failures are printed and turned into null, false or no change instead of being thrown.
 * saveChapters calls hasChapterRecord on its own open database to choose insert, update or skip
 * for each chapter.
 */
package com.miralix.android.book.reader.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miralix.android.book.reader.model.ChapterInfo;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;

import java.util.List;

/**Title: chapter data access object
 * Description: deal with the chapter's info in database
 */
public class ChapterDao {

	/**
	 * Table name used by every statement in this class.
	 */
	public static String TABLE_NAME = "t_directory";

	/**
	 * Column definitions for creating the table; the two offset columns are integers and the other
	 * fields are text.
	 */
	public static String COLUMNS = "_id integer primary key autoincrement,bookId varchar(200),"
			+ "chapterId varchar(200),chapterNum varchar(200),chapterName varchar(200),"
			+ "chapterAbsoluteOffset integer(11),bookOffset integer(11),chapterUrl varchar(200),timestamp varchar(200),username varchar(200)";

	public ChapterDao() {
	}

	/**
	 * get a chapter data object
	 * @param bookId 书ID
	 * @param chapterNum 第几话(章节)
	 * @return the chapter, or null if none was found
	 */
	public ChapterInfo getChapter(String bookId, int chapterNum) {
		// Holding the shared lock for the whole method keeps this read from overlapping another
		// method's open or close of the same database.
		synchronized (BookDatabaseHelper.lock) {
			SQLiteDatabase db = null;
			ChapterInfo info = null;
			try {
				// A null or empty name falls back to the admin name, so unregistered users read
				// the rows saveChapters wrote for them.
				String username = ApplicationData.globalContext.getUserManager()
						.getUserInfo().getUsername();
				if (username == null || "".equals(username))
					username = BookDatabaseHelper.adminTableName;// 未注册用户的记录归属于Admin
				String selectRecordSQL = "SELECT chapterId,chapterNum,chapterName,chapterAbsoluteOffset,bookOffset,chapterUrl,timestamp"
						+ " FROM "
						+ TABLE_NAME
						+ " where bookId=? and chapterId=? and (username=? or username='"
						+ BookDatabaseHelper.adminTableName + "')";
				// The chapter number is turned into text and fills the chapterId condition;
				// chapter 5, for example, binds "5".
				String[] params = new String[] { bookId, chapterNum + "",
						username };
				db = BookDatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				Cursor cursor = null;
				try {
					// The cursor is still read after endTransaction; if rawQuery throws, cursor
					// stays null and the method ends by returning null.
					cursor = db.rawQuery(selectRecordSQL, params);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

				// Only the first matching row is used, even when both a user row and an admin row
				// match.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					info = new ChapterInfo();
					info.setBookID(bookId);
					// Integer.valueOf throws on a null or non-numeric column value; the outer
					// catch then prints it and the method returns null.
					info.setChapterNum(Integer.valueOf(cursor.getString(0)
							.trim()));
					info.setChapterId(cursor.getString(1));
					info.setChapterName(cursor.getString(2));
					info.setChapterAbsoluteOffset(Integer.valueOf(cursor
							.getString(3)));
					info.setBookOffset(Integer.valueOf(cursor.getString(4)));
					info.setChapterUrl(cursor.getString(5));
					cursor.close();
					// Returning here still runs the finally block, so the database is closed after
					// the cursor.
					return info;
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(db);
			}
			return null;
		}
	}

	/**
	 * close database connection
	 * @param db
	 */
	public void closeDatabase(SQLiteDatabase db) {
		// Null is ignored so callers can pass a database that was never opened; errors from close
		// are printed and swallowed.
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
				e.printStackTrace();
			}
		}
	}

	/**
	 * delete book's chapter info
	 * @param bookid
	 */
	public void deleteChapters(String bookid) {
		synchronized (BookDatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				// The name is used as returned, with no admin fallback; matching admin-owned rows
				// are deleted as well.
				String username = ApplicationData.globalContext.getUserManager()
						.getUserInfo().getUsername();
				String sql = "DELETE FROM "
						+ TABLE_NAME
						+ " WHERE bookId=?"
						+ " and (username=? or username='"
						+ BookDatabaseHelper.adminTableName + "')";
				Object[] bindArgs = { bookid, username };
				db = BookDatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					// All of the book's matching rows go in one statement, so the delete succeeds
					// or fails as a whole.
					db.execSQL(sql, bindArgs);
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

	/**检查当前章节是否已保存
	 * @param bookId
	 * @param chapterNum
	 * @param chapterId
	 * @return true:已保存－false:没保存[未保存]
	 */
	public boolean isChapterSaved(String bookId, int chapterNum,String chapterId) {
		synchronized (BookDatabaseHelper.lock) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				String selectRecordSQL = "SELECT count(*)"
						+ " FROM "
						+ TABLE_NAME
						+ " where bookId=? and chapterId=? and (username=? or username='"
						+ BookDatabaseHelper.adminTableName + "')";
				String username = ApplicationData.globalContext.getUserManager()
						.getUserInfo().getUsername();
				if (username == null || "".equals(username))
					username = BookDatabaseHelper.adminTableName;// 未注册用户的记录归属于Admin
				String[] params = new String[] { bookId, chapterNum + "", username };
				db = BookDatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				
				try {
					cursor = db.rawQuery(selectRecordSQL, params);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				
				// count(*) always yields one row, so the result depends only on whether the count
				// is above zero.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					long count=cursor.getLong(0);
					cursor.close();
					if(count>0){
						return true;
					}
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(db);
			}
			return false;
		}
	}

	/**
	 * @param chapterList chapters to save
	 * @param overides whether existing records are updated
	 * @return true if the whole list was written
	 */
	public boolean saveChapters(List<ChapterInfo> chapterList,
			boolean overides) {
		boolean result = false;
		synchronized (BookDatabaseHelper.lock) {
			// add directory list
			if (chapterList == null || chapterList.size() == 0) {
				return false;
			}
			SQLiteDatabase db = null;
			try {
				String username = "";
				String sql = null;
				Object[] bindArgs = null;
				username = ApplicationData.globalContext.getUserManager().getUserInfo().getUsername();
				// Unregistered users' rows are written under the admin name, which every lookup
				// also matches.
				if (!ApplicationData.globalContext.getUserManager().isRegist()) {
					username = BookDatabaseHelper.adminTableName;// 未注册用户的记录归属于Admin
				}
				db = BookDatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();

				// This is set only after every statement has run, so any exception in the loop
				// rolls back the whole batch and the method returns false.
				boolean committed = false;
				try {
					for (int i = 0; i < chapterList.size(); i++) {
						ChapterInfo info = chapterList.get(i);
						// The check runs inside the same open transaction, so a chapter inserted
						// earlier in this loop is found again; a duplicate in the list is then
						// updated or skipped.
						if (hasChapterRecord(db, info.getBookID(), info.getChapterNum() + "", username)) {
							// With overides false an existing chapter is left unchanged; three
							// chapters where only the second is stored insert the first and third
							// and return true.
							if(!overides){
								continue;
							}
							sql = "UPDATE " + TABLE_NAME + " SET "
									+ "chapterName=?,"
									+ "chapterAbsoluteOffset=?,"
									+ "bookOffset=?,"
									+ "chapterUrl=?,"
									+ "timestamp=?,"
									+ "chapterNum=?"
									+ " WHERE bookId=?"
									+ " and chapterId=?"
									+ " and (username=? or username='" + BookDatabaseHelper.adminTableName + "')";

							bindArgs = new Object[] {
									info.getChapterName(),
									info.getChapterAbsoluteOffset(),
									info.getBookOffset(), info.getChapterUrl()
											,
									AppUtils.getCurrentDateTime(),
									info.getChapterId(), 
									info.getBookID(), info.getChapterNum(),
									username };
						} else {
							sql = "INSERT INTO " + TABLE_NAME + "(bookId, chapterId,chapterNum,chapterName,"
									+ "chapterAbsoluteOffset,bookOffset,chapterUrl,timestamp,username) VALUES (?, ?, ?, ?, ?, ?, ?,?,?)";
							bindArgs = new Object[] { info.getBookID(), info.getChapterNum(),
									 info.getChapterId(), 
									info.getChapterName(),
									info.getChapterAbsoluteOffset(),
									info.getBookOffset(), info.getChapterUrl(),
									AppUtils.getCurrentDateTime(),
									username };

						}
						db.execSQL(sql, bindArgs);
					}
					db.setTransactionSuccessful();
					committed = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				result = committed;
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				closeDatabase(db);
			}
		}
		return result;
	}

	/**
	 * @param db
	 * @param bookid
	 * @param chapterNum 第几话(章节)
	 * @param username
	 * @return true if a matching record exists
	 */
	private boolean hasChapterRecord(SQLiteDatabase db, String bookid,
			String chapterNum, String username) {
		Cursor cursor = null;
		try {
			String selectRecordSQL = "SELECT count(*)" + " FROM " + TABLE_NAME
					+ " where bookId=? and chapterId=? and (username=? or username='"
					+ BookDatabaseHelper.adminTableName + "')";
			String[] params = new String[] { bookid, chapterNum, username };
			// This query runs on the caller's database with no transaction or close of its own, so
			// the caller must keep the database open.
			cursor = db.rawQuery(selectRecordSQL, params);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				long count = cursor.getLong(0);
				cursor.close();
				if (count > 0) {
					return true;
				}
				return false;
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			// A failed query counts as no record, which makes saveChapters try an insert.
			e.printStackTrace();
			return false;
		}
		return false;
	}
}
