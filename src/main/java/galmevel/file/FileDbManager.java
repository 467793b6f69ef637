/*
 * Reads and writes the file-record table through the shared helper, turning each row into a
 * FileEntry and each FileEntry into a row. One lazily built manager serves all callers. Insert,
 * search and both deletes run on the caller's thread, while searchAll queries on a new thread and
 * hands the list to a listener. Lookups and deletes match rows by exact URL or path through bound
 * parameters.
 */
package galmevel.file;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class FileDbManager 
{
	private FileDbHelper mDbHelper;

	private static final String TAG = "b";

	private static final boolean DEBUG = false;

	private static volatile FileDbManager mFileDBManager;

	private FileDbManager(Context c) {
		this.mDbHelper = FileDbHelper.getFileDBOpenHelper(c);
	}

	/**
	 * Double-checked locking on the volatile field builds the manager once; later calls ignore
	 * their context.
	 */
	public static FileDbManager getFileDBManager(Context c) {
		if(mFileDBManager == null){
			synchronized (FileDbManager.class) {
				if (mFileDBManager == null) {
					mFileDBManager = new FileDbManager(c);
				}
			}
		}
		return mFileDBManager;
	}
	
	public void close() {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.close();
	}

	public interface FileListListener{
		public void onResult(List<FileEntry> files);
	}
	
	/**
	 * Returns the new row id, or -1 if SQLite rejects the insert, or -2 for a null entry; the
	 * database is opened before the null check either way.
	 */
	public long insert(FileEntry info) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		if(info != null)
		{
			ContentValues c = new ContentValues();
			c.put(FileDbHelper.FILE_DUE_TIME, info.getFileDueTime());
			c.put(FileDbHelper.FILE_LENGTH, info.getFileLength());
			c.put(FileDbHelper.FILE_NAME, info.getFileName());
			c.put(FileDbHelper.FILE_PATH, info.getFilePath());
			c.put(FileDbHelper.FILE_URL, info.getFileUrl());
			long ret = db.insert(FileDbHelper.TABLE_NAME, null, c);
			return ret;
		}
		return -2;
	}
	
	/**
	 * Returns every row whose URL equals fileUrl exactly, as an empty list when none match; the
	 * _id column is not read back.
	 */
	public List<FileEntry> search(String fileUrl) {
		List<FileEntry> files = new ArrayList<FileEntry>();

		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cu = db.rawQuery("select * from " + FileDbHelper.TABLE_NAME
				+ " where " + FileDbHelper.FILE_URL + "=?", new String[]{fileUrl});
		
		while(cu.moveToNext()){
			FileEntry fileEntry = new FileEntry();
			fileEntry.setFileDueTime(cu.getLong(cu.getColumnIndex(FileDbHelper.FILE_DUE_TIME)));
			fileEntry.setFileLength(cu.getLong(cu.getColumnIndex(FileDbHelper.FILE_LENGTH)));
			fileEntry.setFileName(cu.getString(cu.getColumnIndex(FileDbHelper.FILE_NAME)));
			fileEntry.setFilePath(cu.getString(cu.getColumnIndex(FileDbHelper.FILE_PATH)));
			fileEntry.setFileUrl(cu.getString(cu.getColumnIndex(FileDbHelper.FILE_URL)));
			files.add(fileEntry);
		}
		
		cu.close();
		return files;
	}
	
	/**
	 * Each call starts its own thread, so onResult runs on that worker thread rather than the
	 * caller's; code that touches views has to post back to the main thread.
	 */
	public void searchAll(final FileListListener listener) {
		Thread th = new Thread(new Runnable(){
			@Override
			public void run() {

				List<FileEntry> files = new ArrayList<FileEntry>();
		
				SQLiteDatabase db = mDbHelper.getReadableDatabase();
				Cursor cu = db.query(FileDbHelper.TABLE_NAME, null, null, null, null, null, null);
				if(cu.isClosed()) return;			
				while(cu.moveToNext()){
					FileEntry fileEntry = new FileEntry();
					fileEntry.setFileDueTime(cu.getLong(cu.getColumnIndex(FileDbHelper.FILE_DUE_TIME)));
					fileEntry.setFileLength(cu.getLong(cu.getColumnIndex(FileDbHelper.FILE_LENGTH)));
					fileEntry.setFileName(cu.getString(cu.getColumnIndex(FileDbHelper.FILE_NAME)));
					fileEntry.setFilePath(cu.getString(cu.getColumnIndex(FileDbHelper.FILE_PATH)));
					fileEntry.setFileUrl(cu.getString(cu.getColumnIndex(FileDbHelper.FILE_URL)));
					files.add(fileEntry);
				}
				cu.close();
				listener.onResult(files);
			}
		});
		
		th.start();
	}
	
	/**
	 * Returns -1 for a null entry, otherwise the number of rows whose URL matches, which can
	 * exceed one if the same URL was inserted twice.
	 */
	public int delete(FileEntry info) {
		if(info == null) return -1;
		
		String fileUrl = info.getFileUrl();
		// a null url matches no row
		if(fileUrl == null) return 0;
		
		String whereClause = FileDbHelper.FILE_URL + "=?";
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		int delNum = db.delete(FileDbHelper.TABLE_NAME, whereClause, new String[]{fileUrl});

		return delNum;
	}
	
	// deletes the entries stored under the given file path
	public int delete(String fileName) {
		// Null or empty input returns -1 without opening the database; otherwise the number of
		// rows whose path equals the argument is returned.
		if(fileName == null || fileName.equals("")) return -1;
		
		String whereClause = FileDbHelper.FILE_PATH + "=?";
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		int delNum = db.delete(FileDbHelper.TABLE_NAME, whereClause, new String[]{fileName});

		return delNum;
	}
}
