/*
 * Creates and upgrades the SQLite database file holding the playhistory table that
 * PlayHistoryController reads and writes. getDatabaseHelper hands out one helper per process.
 * onCreate builds the table, and onUpgrade rebuilds a version 1 table into the version 2 layout.
 */
package galmevel.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 管理播放历史记录的数据库
 */
public class PlayHistoryDbHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "dopoolplayhistory.db";
	private static PlayHistoryDbHelper dbHelper;
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade. That method only acts on the step from 1
	 * to 2; any other pair leaves the schema as it is.
	 */
	public static final int VERSION = 2;

	public PlayHistoryDbHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	private void createTablePlayHistory(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		// IF NOT EXISTS lets onCreate run again during the upgrade, once the old table has been
		// renamed away.
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append("playhistory");
		sb.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT");

		sb.append(", ");
		sb.append("videoid");
		sb.append(" INTEGER NOT NULL");

		sb.append(", ");
		sb.append("name");
		sb.append(" TEXT");

		sb.append(", ");
		sb.append("playType");
		sb.append(" INTEGER");

		sb.append(", ");
		sb.append("currentSecond");
		sb.append(" INTEGER");

		sb.append(", ");
		sb.append("totalSecond");
		sb.append(" INTEGER");

		sb.append(", ");
		sb.append("channelLogoUrl");
		sb.append(" TEXT");

		sb.append(", ");
		sb.append("playDate");
		sb.append(" INTEGER");

		sb.append(", ");
		sb.append("seriesID");
		sb.append(" INTEGER");

		sb.append(", ");
		sb.append("seriesName");
		sb.append(" TEXT");

		sb.append(", ");
		sb.append("channelType");
		sb.append(" TEXT");

		sb.append(", ");
		sb.append("contentpic");
		sb.append(" TEXT");

		sb.append(", ");
		sb.append("recommdesc");
		sb.append(" TEXT");

		sb.append(", ");
		sb.append("imagetvurl");
		sb.append(" TEXT");

		sb.append(", ");
		sb.append("url");
		sb.append(" TEXT");

		sb.append(");");
		String sql = sb.toString();
		db.execSQL(sql);
	}

	/**
	 * synchronized so that concurrent first calls share one helper; the context from the first
	 * call is the one kept.
	 */
	public static synchronized PlayHistoryDbHelper getDatabaseHelper(
			Context context) {
		if (dbHelper == null) {
			dbHelper = new PlayHistoryDbHelper(context);
		}
		return dbHelper;
	}

	private void upgradeDB1to2(SQLiteDatabase db) {
		db.execSQL("alter table playhistory rename to playhistory_temp");
		onCreate(db);
		// seriesID and seriesName are not copied, so migrated rows hold NULL there and match
		// neither the seriesID = 0 nor the seriesID > 0 queries of the controller. Their _id
		// values are kept.
		db.execSQL("insert into playhistory (_id, videoid, name, playType, currentSecond, totalSecond, channelLogoUrl, playDate, channelType, contentpic, recommdesc, imagetvurl, url) select _id, videoid, name, playType, currentSecond, totalSecond, channelLogoUrl, playDate, channelType, contentpic, recommdesc, imagetvurl, url from playhistory_temp");
		db.execSQL("DROP TABLE IF EXISTS playhistory_temp;");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTablePlayHistory(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == 1 && newVersion == 2) {
			upgradeDB1to2(db);
		}
	}
}
