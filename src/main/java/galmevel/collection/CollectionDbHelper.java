/*
 * Opens one SQLite database holding a single table of saved videos and creates that table the
 * first time the database file is made. Callers get the shared helper from getInstance and use the
 * public column-name constants to build their queries against the table.
 */
package galmevel.collection;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CollectionDbHelper extends SQLiteOpenHelper {
	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * partly built helper.
	 */
	private static volatile CollectionDbHelper sDBHelper = null;
	private static final String DB_NAME = "galmevel_collection.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, whose body is empty, so the table keeps
	 * its current columns.
	 */
	private static final int DB_VERSION = 1;

	public static final String TABLE_NAME = "dopoolcollecion";
	public static final String VIDEO_ID = "videoid";
	public static final String VIDEO_NAME = "name";
	public static final String VIDEO_CHANNEL_TYPE = "restype";
	public static final String VIDEO_URL = "url";
	public static final String VIDEO_LOGO_URL = "logourl";
	public static final String VIDEO_SERIESID = "seriesid";
	public static final String VIDEO_BACKGROUND_PIC = "backgroudpic";
	public static final String VIDEO_UPDATE_TIME = "updateTime";
    public static final String VIDEO_SERIESNAME="seriesName";
	private CollectionDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	private void createCollectionDB(SQLiteDatabase db) {
		// Each row gets its own autoincrementing _id, and videoid is the only required column; IF
		// NOT EXISTS lets the statement run again without error.
		final String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + VIDEO_ID
				+ " INTEGER NOT NULL, " + VIDEO_NAME + " TEXT, " + VIDEO_SERIESID
				+ " TEXT," + VIDEO_SERIESNAME + " TEXT," + VIDEO_URL + " TEXT, "
				+ VIDEO_CHANNEL_TYPE + " INTEGER, " + VIDEO_LOGO_URL
				+ " TEXT, " + VIDEO_BACKGROUND_PIC + " TEXT, " + VIDEO_UPDATE_TIME
				+ " TEXT" + ");";

		db.execSQL(sql);
	}

	/**
	 * Only the context from the first call is stored; contexts passed on later calls are ignored.
	 */
	public static CollectionDbHelper getInstance(Context context) {
		if (sDBHelper == null) {
			synchronized (CollectionDbHelper.class) {
				if (sDBHelper == null) {
					sDBHelper = new CollectionDbHelper(context);
				}
			}
		}

		return sDBHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls onCreate only when the database file does not exist yet, on the
		// first getReadableDatabase or getWritableDatabase.
		createCollectionDB(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
