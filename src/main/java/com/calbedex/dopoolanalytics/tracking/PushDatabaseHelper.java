/*
 * Opens the push event database at schema version 1. On first use it creates a single table with
 * an autoincrement _id and text event_id and event_info columns.
 */
package com.calbedex.dopoolanalytics.tracking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class PushDatabaseHelper extends SQLiteOpenHelper {
    final PushEventStore store;

    PushDatabaseHelper(PushEventStore store, Context context) {
        super(context, "galmevel_analytics_push.db", null, 1);
        this.store = store;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("create table analytics_push (_id integer primary key autoincrement, event_id text not null, event_info text not null);");
    }

    /**
     * Schema version is still 1, so no upgrade step runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
