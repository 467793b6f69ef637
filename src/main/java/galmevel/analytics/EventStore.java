/*
 * Keeps unsent analytics events in a single SQLite table, with one row per stored event. The
 * database opens lazily: each method that reads or writes calls open first if the connection is
 * null or closed, so the methods still work after close. Rows are added by storeEvent, read
 * without removal by peekEvents, and removed one at a time by deleteEvent.
 */
package galmevel.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件存取池，支持对事件的存储、删除和查询
 */
class EventStore {
    private static final String TAG = "AnalyticsStore";
    private static final boolean LOG_ON = false;

    private static final String DATABASE_NAME = "galmevel_analytics.db";
    private static final String TABLE_NAME = "analytics_v3";

    private static final String EVENT_INFO = "event_info";
    private static final String EVENT_ID = "event_id";

    /**
     * The autoincrement _id keeps rows in insertion order. event_id is not unique, so a delete
     * removes only the first row that matches the event.
     */
    private static final String CREAT_TABLE = "create table " + TABLE_NAME
            + " (_id integer primary key autoincrement, "
            + EVENT_ID + " text not null, " + EVENT_INFO + " text not null);";

    private SQLiteDatabase mSQLiteDatabase;
    private SQLiteOpenHelper mDbHelper;

    EventStore(Context context) {
        mDbHelper = new StoreHelper(context.getApplicationContext());
    }

    /**
     * A later delete, peek or store reopens the database through its own open check.
     */
    void close() {
        mSQLiteDatabase.close();
        mSQLiteDatabase = null;
    }

    void deleteEvent(Event event) {
        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) open();
        // Matches on both id and info, then deletes only the lowest _id. If two identical events
        // are stored, one delete removes a single copy.
        mSQLiteDatabase.delete(TABLE_NAME, "_id = (select _id from " + TABLE_NAME + " where "
                        + EVENT_ID + " = ? and " + EVENT_INFO + " = ? order by _id limit 1)",
                new String[]{String.valueOf(event.id), String.valueOf(event.info)});
    }

    void open() {
        // Each call asks the helper for the writable database; the helper creates the table on the
        // first open.
        mSQLiteDatabase = mDbHelper.getWritableDatabase();
    }

    List<Event> peekEvents(int count) {
        List<Event> events = new ArrayList<Event>();
        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) open();
        // No order by is given. "limit 0,count" returns up to count rows, starting at the first
        // row, and leaves them in the table.
        Cursor cursor = mSQLiteDatabase.rawQuery("select * from " + TABLE_NAME + " limit 0," + count, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Event event = new Event();
                event.id = cursor.getString(cursor.getColumnIndex(EVENT_ID));
                event.info = cursor.getString(cursor.getColumnIndex(EVENT_INFO));
                // Marked stored so the caller does not insert the row a second time.
                event.stored = true;
                events.add(event);
            }
            cursor.close();
        }
        return events;
    }

    void storeEvent(Event event) {
        ContentValues values = new ContentValues();
        values.put(EVENT_ID, event.id);
        values.put(EVENT_INFO, event.info);
        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) open();
        mSQLiteDatabase.insert(TABLE_NAME, null, values);
    }

    private class StoreHelper extends SQLiteOpenHelper {

        StoreHelper(Context context) {
            // Schema version 1. onCreate builds the table once, and onUpgrade is empty.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(CREAT_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        }
    }
}
