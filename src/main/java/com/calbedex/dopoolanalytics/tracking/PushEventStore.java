/*
 * Persists pending push events in SQLite through PushDatabaseHelper. Each operation reopens a
 * writable handle when the field is null or closed, so query, insert and delete work even after
 * close. Rows read back are marked stored, so a sender does not insert them again.
 */
package com.calbedex.dopoolanalytics.tracking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class PushEventStore {
    private static final String TAG = "PushAnalyticsStore";
    private static final boolean DEBUG = false;
    private static final String DB_NAME = "galmevel_analytics_push.db";
    private static final String TABLE_NAME = "analytics_push";
    private static final String COLUMN_EVENT_ID = "event_id";
    private static final String COLUMN_EVENT_INFO = "event_info";
    private static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + " (_id integer primary key autoincrement, " + COLUMN_EVENT_ID + " text not null, " + COLUMN_EVENT_INFO + " text not null);";
    private SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;

    public PushEventStore(Context context) {
        this.dbHelper = new PushDatabaseHelper(this, context.getApplicationContext());
    }

    /**
     * Returns up to limit rows; with no ORDER BY, their order is whatever SQLite yields. An empty
     * table gives an empty list, not null.
     */
    public List<AnalyticsEvent2> query(int limit) {
        List events = new ArrayList();
        if(this.database == null || !this.database.isOpen()) {
            this.open();
        }

        // For example, limit 2 yields limit 0,2: skip none, take two.
        String sql = "select * from analytics_push limit 0," + limit;
        Cursor cursor = this.database.rawQuery(sql, null);
        if(cursor != null) {
            while(cursor.moveToNext()) {
                AnalyticsEvent2 event = new AnalyticsEvent2();
                event.eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                event.eventInfo = cursor.getString(cursor.getColumnIndex("event_info"));
                event.stored = true;
                events.add(event);
            }

            cursor.close();
        }

        return events;
    }

    public void open() {
        this.database = this.dbHelper.getWritableDatabase();
    }

    public void insert(AnalyticsEvent2 event) {
        ContentValues values = new ContentValues();
        values.put("event_id", event.eventId);
        values.put("event_info", event.eventInfo);
        if(this.database == null || !this.database.isOpen()) {
            this.open();
        }

        this.database.insert("analytics_push", null, values);
    }

    /**
     * Needs an open handle: a second close with database null throws NullPointerException. The
     * next query, insert or delete reopens the database.
     */
    public void close() {
        this.database.close();
        this.database = null;
    }

    /**
     * Removes only the first row with this event_id and event_info.
     */
    public void delete(AnalyticsEvent2 event) {
        if(this.database == null || !this.database.isOpen()) {
            this.open();
        }

        // Matching both columns and taking the lowest _id means two identical rows need two
        // separate deletes.
        this.database.delete("analytics_push", "_id = (select _id from analytics_push where event_id = ? and event_info = ? order by _id limit 1)", new String[]{event.eventId, String.valueOf(event.eventInfo)});
    }
}
