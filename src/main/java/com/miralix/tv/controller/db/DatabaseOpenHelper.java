/*
 * Opens the controller database, under the name controller.db or under a name the caller gives,
 * and on first creation builds the controller table from a schema assembled out of
 * ControllerTable's column names.
 */
package com.miralix.tv.controller.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "controller.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Because _ID is declared integer primary key, SQLite assigns it when ControllerDBDao inserts
     * a row without it; btype and selected become 0 when an insert leaves them out.
     */
    private static final String SQL_CREATE_TABLE_CONS = "CREATE TABLE " + ControllerTable.TABLE_NAME + " (" +
            ControllerTable._ID + " integer primary key," +
            ControllerTable.COLUMN_CON_ID + " text," +
            ControllerTable.COLUMN_SP_ID + " integer," +
            ControllerTable.COLUMN_LOCAL_ID + " integer," +
            ControllerTable.COLUMN_CON_NAME + " text," +
            ControllerTable.COLUMN_CON_STRING + " text," +
            ControllerTable.COLUMN_UPDATE_DATE + " integer," +
            ControllerTable.COLUMN_BOX_TYPE + " integer default 0," +
            ControllerTable.COLUMN_CON_SELECTED + " integer default 0" +
            ");";

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lets a caller keep a separate database file that has the same schema and version.
     */
    public DatabaseOpenHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE_CONS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
