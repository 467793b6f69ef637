/*
 * Reads and writes controller rows in the SQLite table described by ControllerTable, turning each
 * row into a ControllerBean. One shared instance holds the database handle given when it was first
 * created, and every query method closes its cursor before returning. Lookups key rows by their
 * bid text; updateOrInsert uses that key to choose between updating an existing row and adding a
 * new one, and it stamps the current time that getAllConTrollers sorts by.
 */
package com.miralix.tv.controller.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miralix.tv.controller.model.ControllerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来更新遥控器.
 */
public class ControllerDBDao {

    /**
     * Handle passed to the first getInstance call; every query and write below goes through it.
     */
    private SQLiteDatabase mSQLiteDatabase;

    private static ControllerDBDao ourInstance;

    private ControllerDBDao(SQLiteDatabase sqLiteDatabase) {
        this.mSQLiteDatabase = sqLiteDatabase;
    }

    /**
     * Creates the shared instance on the first call only; later calls return that instance and
     * ignore their argument, so the database passed first is the one used from then on.
     */
    public static ControllerDBDao getInstance(SQLiteDatabase sqLiteDatabase) {
        if (ourInstance == null) {
            ourInstance = new ControllerDBDao(sqLiteDatabase);
        }
        return ourInstance;
    }

    /**
     * Deletes by the row's _ID, not its bid, and returns how many rows were removed, which is 0
     * when no row has that id.
     */
    public int deleteController(int id) {
        return mSQLiteDatabase.delete(ControllerTable.TABLE_NAME
                , ControllerTable._ID + "=?"
                , new String[]{String.valueOf(id)});
    }

    public List<ControllerBean> getAllConTrollers() {
        List<ControllerBean> conlist = new ArrayList<>();
        // Sorts by update_date with the oldest first, so the controller saved least recently leads
        // the list; an empty table gives an empty list, never null.
        Cursor cursor = mSQLiteDatabase.query(ControllerTable.TABLE_NAME, null, null, null, null, null,
                ControllerTable.COLUMN_UPDATE_DATE + " ASC");
        while (cursor.moveToNext()) {
            ControllerBean controllerBean = new ControllerBean();
            controllerBean.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ControllerTable._ID)));
            controllerBean.setBid(cursor.getString(cursor.getColumnIndexOrThrow(ControllerTable.COLUMN_CON_ID)));
            controllerBean.setBname(cursor.getString(cursor.getColumnIndexOrThrow(ControllerTable.COLUMN_CON_NAME)));
            controllerBean.setData(cursor.getString(cursor.getColumnIndexOrThrow(ControllerTable.COLUMN_CON_STRING)));
            // The selected column holds an integer, so any value other than 1 reads as not
            // selected.
            controllerBean.setSelected(cursor.getInt(cursor.getColumnIndexOrThrow(ControllerTable.COLUMN_CON_SELECTED)) == 1);
            conlist.add(controllerBean);
        }
        cursor.close();
        return conlist;
    }

    /**
     * The int bid is compared as text because bid is stored as text: for bid 7 the query matches
     * rows whose bid is "7". Returns null when nothing matches, and when several rows match, the
     * loop keeps the last one read.
     */
    public ControllerBean getControllerByBid(int bid) {
        ControllerBean controllerBean = null;
        Cursor cursor = mSQLiteDatabase.query(ControllerTable.TABLE_NAME, null, ControllerTable.COLUMN_CON_ID + "=?",
                new String[]{Integer.toString(bid)}, null, null, null);
        while (cursor.moveToNext()) {
            controllerBean = new ControllerBean();
            controllerBean.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ControllerTable._ID)));
            controllerBean.setBid(cursor.getString(cursor.getColumnIndexOrThrow(ControllerTable.COLUMN_CON_ID)));
            controllerBean.setBname(cursor.getString(cursor.getColumnIndexOrThrow(ControllerTable.COLUMN_CON_NAME)));
            controllerBean.setData(cursor.getString(cursor.getColumnIndexOrThrow(ControllerTable.COLUMN_CON_STRING)));
            controllerBean.setSelected(cursor.getInt(cursor.getColumnIndexOrThrow(ControllerTable.COLUMN_CON_SELECTED)) == 1);
        }
        cursor.close();
        return controllerBean;
    }

    public ControllerBean getSelectedCon() {
        ControllerBean controllerBean = null;
        // Finds rows whose selected flag is 1; returns null when none is selected and the last row
        // read when more than one is.
        Cursor cursor = mSQLiteDatabase.query(ControllerTable.TABLE_NAME, null, ControllerTable.COLUMN_CON_SELECTED + "=?"
                , new String[]{String.valueOf(Integer.toString(1))}, null, null, null);
        while (cursor.moveToNext()) {
            controllerBean = new ControllerBean();
            controllerBean.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ControllerTable._ID)));
            controllerBean.setBid(cursor.getString(cursor.getColumnIndexOrThrow(ControllerTable.COLUMN_CON_ID)));
            controllerBean.setBname(cursor.getString(cursor.getColumnIndexOrThrow(ControllerTable.COLUMN_CON_NAME)));
            controllerBean.setData(cursor.getString(cursor.getColumnIndexOrThrow(ControllerTable.COLUMN_CON_STRING)));
            controllerBean.setSelected(cursor.getInt(cursor.getColumnIndexOrThrow(ControllerTable.COLUMN_CON_SELECTED)) == 1);
        }
        cursor.close();
        return controllerBean;
    }

    public long updateOrInsert(ControllerBean controllerBean) {
        // This lookup only checks whether a row with this bid exists; moveToFirst below answers
        // that before the cursor is closed.
        Cursor cursor = mSQLiteDatabase.query(ControllerTable.TABLE_NAME, null, ControllerTable.COLUMN_CON_ID + "=?"
                , new String[]{controllerBean.getBid()}, null, null, null);
        //1.若存在则更新
        long rowNumber;
        ContentValues contentValues = new ContentValues();
        contentValues.put(ControllerTable.COLUMN_CON_NAME, controllerBean.getBname());
        // A Boolean put into ContentValues is written as 1 or 0, which matches the == 1 test used
        // when rows are read back.
        contentValues.put(ControllerTable.COLUMN_CON_SELECTED, controllerBean.isSelected());
        contentValues.put(ControllerTable.COLUMN_UPDATE_DATE, System.currentTimeMillis());
        //2.不存在则新建
        if (cursor.moveToFirst()) {
            // An existing row gets only the name, the selected flag and the timestamp; its bid and
            // data stay as they were. The value returned here is the count of updated rows.
            rowNumber = mSQLiteDatabase.update(ControllerTable.TABLE_NAME, contentValues, ControllerTable.COLUMN_CON_ID +
                            "=?",
                    new String[]{controllerBean.getBid()});
        } else {
            // Only new rows also get bid and data. The value returned is then the new row id, or
            // -1 if the insert failed, so the two branches return different kinds of number.
            contentValues.put(ControllerTable.COLUMN_CON_ID, controllerBean.getBid());
            contentValues.put(ControllerTable.COLUMN_CON_STRING, controllerBean.getData());
            rowNumber = mSQLiteDatabase.insert(ControllerTable.TABLE_NAME, null, contentValues);
        }
        cursor.close();
        return rowNumber;
    }
}
