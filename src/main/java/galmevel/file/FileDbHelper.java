/*
 * Opens one shared SQLite database holding a single table of file records, each with a name, path,
 * URL, due time and length stored as text under an auto-numbered key. Callers get the one instance
 * through the synchronized getter, and Android calls onCreate to build the table the first time
 * the database file is opened.
 */
package galmevel.file;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FileDbHelper extends SQLiteOpenHelper 
{
	private static final String DATABASE_NAME = "file_info.db";
	private static final int DATABASE_VERSION = 1;
	private static FileDbHelper mFileDBOpenHelper;

	// collect table info
	public static final String TABLE_NAME = "Files_Infos";
	public static final String FILE_ID = "FileId";
	public static final String FILE_NAME = "FileName";
	public static final String FILE_PATH = "FilesPath";
	public static final String FILE_URL = "FileUrl";
	public static final String FILE_DUE_TIME = "FileDue";
	public static final String FILE_LENGTH = "FileLength";

	private FileDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private void createTableCollect(SQLiteDatabase db) {
		
		// IF NOT EXISTS makes a repeated call leave an existing table and its rows untouched.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				FILE_NAME + " TEXT, " + 
				FILE_PATH + " TEXT, " + 
				FILE_URL + " TEXT, " + 
				FILE_DUE_TIME + " TEXT, " +
				FILE_LENGTH + " TEXT" +
				");");
	}


	/**
	 * Only the first call's context builds the instance; later calls ignore the context they pass.
	 */
	public static synchronized FileDbHelper getFileDBOpenHelper(Context context) 
	{
		if (mFileDBOpenHelper == null) {
			mFileDBOpenHelper = new FileDbHelper(context);
		}
		return mFileDBOpenHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTableCollect(db);
	}

	/**
	 * Left empty, so raising DATABASE_VERSION leaves the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
