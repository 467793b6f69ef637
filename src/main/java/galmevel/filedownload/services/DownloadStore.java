/*
 * SQLite table of completed downloads keyed by the url-derived id, with one row per id. insert
 * replaces any row with the same id. The finders build DownloadRecord objects through one shared
 * query helper, and find returns null when no row matches. Database handles come from
 * SQLiteOpenHelper on each call.
 */
package galmevel.filedownload.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import galmevel.filedownload.model.DownloadRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Records of finished file downloads, in file_download.db.
 */
public class DownloadStore extends SQLiteOpenHelper {

    private static final String TABLE = "file_download";

    DownloadStore(Context context) {
        super(context, "file_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
                + " (_id INTEGER PRIMARY KEY, url TEXT, path TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(DownloadRecord record) {
        ContentValues values = new ContentValues();
        values.put("_id", record.getId());
        values.put("url", record.getUrl());
        values.put("path", record.getPath());
        values.put("type", record.getType());
        // CONFLICT_REPLACE makes insert overwrite an existing row with the same _id, so recording
        // the same url again replaces its path and type.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public DownloadRecord find(int id) {
        // _id is the primary key, so at most one row matches.
        List<DownloadRecord> list = query("_id=?", new String[] {String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public List<DownloadRecord> findAll() {
        return query(null, null);
    }

    public List<DownloadRecord> findByType(String type) {
        return query("type=?", new String[] {type});
    }

    public void remove(int id) {
        getWritableDatabase().delete(TABLE, "_id=?", new String[] {String.valueOf(id)});
    }

    private List<DownloadRecord> query(String where, String[] args) {
        List<DownloadRecord> list = new ArrayList<DownloadRecord>();
        // A null selection and null args, as findAll passes, select every row, in no set order.
        Cursor c = getReadableDatabase().query(TABLE, null, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                // Columns are looked up by name, so their order in the table does not matter.
                list.add(new DownloadRecord(c.getInt(c.getColumnIndex("_id")),
                        c.getString(c.getColumnIndex("url")), c.getString(c.getColumnIndex("path")),
                        c.getString(c.getColumnIndex("type"))));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            c.close();
        }
        return list;
    }
}
