/*
 * Keeps download records in one SQLite table, DownloadsTable, keyed by the item id, and turns rows
 * back into DownloadInfo objects. add inserts a row in the downloading state once per id.
 * updateToDownloaded later rewrites that row with the finished state and the total size of the
 * store directory. The delete methods remove rows by item or by series. Every query builds its
 * results through convertCursorToInfo, which rebuilds a VideoItem and, for finished rows, points
 * its URL at the local m3u8 file. DatabaseHelper2 creates the table and migrates older schema
 * versions when the database is opened.
 */
package galmevel.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import galmevel.download.task.DownloadInfo;
import galmevel.file.FileManager;
import galmevel.model.ResItem;
import galmevel.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DownloadDatabase {
    @SuppressWarnings("unused")
    private static final String TAG = "DownloadDatabase";

    private static final String DATABASE_NAME = "downloads.db";
    /**
     * When this value is higher than the version stored in the database, SQLiteOpenHelper calls
     * onUpgrade with both numbers. onUpgrade handles only the pairs 1 to 2, 1 to 3 and 2 to 3.
     */
    private static final int DATABASE_VERSION = 3;

    private Context mContext;

    private DatabaseHelper2 mDBHelper;

    public DownloadDatabase(Context context) {
        mContext = context;
        mDBHelper = new DatabaseHelper2(mContext);
    }

    /**
     * Closes any database the helper has open. A later read or write on this object opens it again
     * through getWritableDatabase or getReadableDatabase.
     */
    public void closeDB() {
        if (mDBHelper != null) {
            mDBHelper.close();
        }
    }

    /**
     * SQL操作：增加一条下载记录（已存在则不插入）
     *
     * @param info
     */
    public void add(DownloadInfo info) {

        // A null info, or an info without an item, is ignored and nothing is written.
        if (info == null) {
            return;
        }

        VideoItem channel = info.getChannel();

        if (channel == null) {
            return;
        }

        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        String selection = "_id = ?";
        String[] selectionArgs = new String[] {
                String.valueOf(channel.getId())
        };

        String sql = "select * from DownloadsTable"
                + " where " + selection;

        // Existence check. If a row with the same id is already there, nothing is inserted and its
        // stored state and directory stay as they were.
        Cursor cursor = db.rawQuery(sql, selectionArgs);

        if (cursor == null || !cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("_id", channel.getId());
            values.put("_name", channel.getName());
            values.put("_url", channel.getUrl());
            values.put("_tvUrl", channel.getBannerImageUrl());
            values.put("_logo", channel.getLogoUrl());
            // New rows always start in the downloading state. _length is not set, so it stays null
            // until updateToDownloaded fills it in.
            values.put("_state", DownloadInfo.INFO_TYPE_DOWNLOADING);
            values.put("_dir", info.getAbsoluteStoreDirPath());
            values.put("_originalPrice", channel.getPrice());
            values.put("_seriesId", channel.getSeriesID());
            values.put("_seriesName", channel.getSeriesName());
            values.put("_updatetime", info.getUpdatedDate());
            db.insert("DownloadsTable", null, values);
        }

        cursor.close();

    }

    /**
     * SQL操作：下载完成后，更新DB中这条下载记录
     *
     * @param info
     */
    public void updateToDownloaded(DownloadInfo info) {

        // Unlike add, this method has no null guard: info and its item must be non-null.
        VideoItem channel = info.getChannel();

        String selection = "_id = ?";
        String[] selectionArgs = new String[] {
                String.valueOf(channel.getId())
        };

        /* 存储目录的总大小 */
        long fileLength = FileManager.getFileManager(mContext).getFileLength(
                info.getAbsoluteStoreDirPath());

        // Rewrites all descriptive columns of the row matched by id. If no such row exists, update
        // changes nothing and creates no row, so add must have run first.
        ContentValues values = new ContentValues();
        values.put("_id", channel.getId());
        values.put("_name", channel.getName());
        values.put("_url", channel.getUrl());
        values.put("_state", DownloadInfo.INFO_TYPE_DOWNLOADED);
        values.put("_dir", info.getAbsoluteStoreDirPath());
        values.put("_tvUrl", channel.getBannerImageUrl());
        values.put("_logo", channel.getLogoUrl());
        values.put("_length", fileLength);
        values.put("_originalPrice", channel.getPrice());
        values.put("_seriesId", channel.getSeriesID());
        values.put("_seriesName", channel.getSeriesName());
        values.put("_updatetime", info.getUpdatedDate());
        mDBHelper.getWritableDatabase().update("DownloadsTable", values, selection,
                selectionArgs);

    }

    /**
     * SQL操作：删除一条频道的下载记录
     *
     * @param channel
     */
    public void deleteChannel(VideoItem channel) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // Removes only the database row; no files on disk are touched here.
        db.execSQL("delete from DownloadsTable where _id = ?",
                new String[] {
                        "" + channel.getId()
                });
    }

    /**
     * SQL操作：删除一个剧集的下载记录
     *
     * @param seriesId
     */
    public void deleteOneSeriesItems(int seriesId) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // Deletes every row with this series id. Rows with _seriesId 0 are the stand-alone items,
        // so passing 0 would remove all of those.
        db.execSQL("delete from DownloadsTable where _seriesId = ?",
                new String[] {
                        "" + seriesId
                });
    }

    /**
     * SQL操作：查询所有下载过的记录
     *
     * @return
     */
    public ArrayList<DownloadInfo> queryAllChannels() {

        // Returns null rather than an empty list when the table has no rows, so callers must check
        // for null.
        ArrayList<DownloadInfo> result = null;

        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String sql = "select * from DownloadsTable";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) cursor.close();
            return result;
        }

        // The list is sized to the row count up front, so adding the rows never grows it.
        result = new ArrayList<DownloadInfo>(cursor.getCount());

        do {
            DownloadInfo info = convertCursorToInfo(cursor);
            result.add(info);
        } while (cursor.moveToNext());

        cursor.close();
        return result;
    }

    /**
     * SQL操作：查询这个剧集的所有下载记录
     *
     * @param seriesId
     * @return
     */
    public ArrayList<DownloadInfo> queryRecordsBySeriesId(int seriesId) {

        // Also returns null when the series has no rows.
        ArrayList<DownloadInfo> result = null;

        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String sql = "select * from DownloadsTable"
                + " where _seriesId = ? ";
        Cursor cursor = db.rawQuery(sql, new String[] {
                "" + seriesId
        });

        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) cursor.close();
            return result;
        }

        result = new ArrayList<DownloadInfo>();

        do {
            DownloadInfo info = convertCursorToInfo(cursor);
            result.add(info);

        } while (cursor.moveToNext());

        cursor.close();

        return result;
    }

    /**
     * SQL操作：就是查询频道记录，只查询seriesId为零的记录
     *
     * @return
     */
    private ArrayList<DownloadInfo> queryChannelRecords() {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();

        // Selects only the stand-alone items (_seriesId 0), newest first.
        String sql = "select * from DownloadsTable"
                + " where _seriesId = 0 order by _updatetime desc";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null && cursor.moveToFirst()) {
            ArrayList<DownloadInfo> records = new ArrayList<DownloadInfo>();

            do {
                DownloadInfo info = convertCursorToInfo(cursor);
                records.add(info);
            } while (cursor.moveToNext());

            cursor.close();

            return records;
        }

        if (cursor != null) cursor.close();
        return null;

    }

    /**
     * SQL操作：就是查询剧集记录，每个剧集只有一条记录，按照更新时间逆序排序
     *
     * @return
     */
    private ArrayList<DownloadInfo> querySeriesRecords() {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();

        // Grouping by _seriesId yields one row per series. With a single max() aggregate, SQLite
        // takes the other columns from the row that holds the maximum _updatetime, so each result
        // is the most recently updated episode of its series.
        String sql = "select *, max(_updatetime) as maxDate from DownloadsTable"
                + " where _seriesId > 0 group by _seriesId"
                + " order by maxDate desc";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null && cursor.moveToFirst()) {
            ArrayList<DownloadInfo> records = new ArrayList<DownloadInfo>();

            do {
                DownloadInfo info = convertCursorToInfo(cursor);
                records.add(info);
            } while (cursor.moveToNext());

            cursor.close();

            return records;
        }

        if (cursor != null) cursor.close();
        return null;

    }

    /**
     * SQL操作：查询频道和剧集的下载记录
     *
     * @return ArrayList<DownloadInfo>
     */
    public ArrayList<DownloadInfo> queryChannelSeriesRecords() {

        // The merged list is never null. It is empty when both queries return null.
        ArrayList<DownloadInfo> result = new ArrayList<DownloadInfo>();

        ArrayList<DownloadInfo> channels = queryChannelRecords();
        ArrayList<DownloadInfo> series = querySeriesRecords();

        if (channels != null) {
            result.addAll(channels);
        }
        if (series != null) {
            result.addAll(series);
        }

        // Sorts by _updatetime in ascending order, oldest first, which replaces the descending
        // order of both queries. For example, times 300 and 100 end up as 100, 300.
        Collections.sort(result, new Comparator<DownloadInfo>() {
            @Override
            public int compare(DownloadInfo entry1, DownloadInfo entry2) {
                return Long.compare(entry1.getUpdatedDate(), entry2.getUpdatedDate());
            }
        });

        return result;
    }

    /**
     * SQL操作：根据查询到的Cursor，生成频道信息和DownloadInfo对象；已下载的记录使用http://拼接播放地址
     *
     * @param cursor
     * @return
     */
    private DownloadInfo convertCursorToInfo(Cursor cursor) {

        // Column indexes are looked up by name, so the extra maxDate column from
        // querySeriesRecords does not shift them.
        int columnId = cursor.getColumnIndex("_id");
        int columnName = cursor.getColumnIndex("_name");
        int columnHttpUrl = cursor.getColumnIndex("_url");
        int columnHlsUrl = cursor.getColumnIndex("_tvUrl");
        int columnLogo = cursor.getColumnIndex("_logo");
        int columnStaus = cursor.getColumnIndex("_state");
        int columnPath = cursor.getColumnIndex("_dir");
        int columnLength = cursor.getColumnIndex("_length");
        int columnPrice = cursor.getColumnIndex("_originalPrice");
        int columnSeriesId = cursor.getColumnIndex("_seriesId");
        int columnSeriesName = cursor.getColumnIndex("_seriesName");
        int columnUpdateTime = cursor.getColumnIndex("_updatetime");

        int channelId = cursor.getInt(columnId);
        VideoItem channel = new VideoItem(channelId);

        String name = cursor.getString(columnName);
        String url = cursor.getString(columnHttpUrl);
        String hlsUrl = cursor.getString(columnHlsUrl);

        channel.setName(name);
        channel.setUrl(url);
        channel.setBannerImageUrl(hlsUrl);
        channel.setLogoUrl(cursor.getString(columnLogo));
        channel.setPrice(cursor.getFloat(columnPrice));
        channel.setSeriesID(cursor.getInt(columnSeriesId));
        channel.setSeriesName(cursor.getString(columnSeriesName));

        int state = cursor.getInt(columnStaus);
        if (state == DownloadInfo.INFO_TYPE_DOWNLOADED) { // 下载成功
            channel.setType(ResItem.TYPE_LOCAL_VIDEO);
            String path = cursor.getString(columnPath);
            // Same form as DownloadManager.getChannelAbsolutePlayPath: the players turn the plain
            // name folder into the MD5 folder the files are written in.
            url = "http://" + new File(path).getParent() + File.separator + name + File.separator
                    + channel.getId() + ".m3u8";
            channel.setUrl(url);
        } else {
            // Unfinished rows become series items when a series id is set, and on-demand video
            // items otherwise.
            channel.setType(channel.getSeriesID() != 0 ? ResItem.TYPE_SERIES
                    : ResItem.TYPE_VOD_VIDEO);
        }

        DownloadInfo info = new DownloadInfo(channel, state);
        info.setUpdatedDate(cursor.getLong(columnUpdateTime));
        // _dir keeps the real storage directory, which differs from the name folder used in the
        // play URL.
        info.setAbsoluteStoreDirPath(cursor.getString(columnPath));
        // For rows that are not finished, _length was never written by add.
        info.setLength(cursor.getInt(columnLength));

        return info;
    }
    /**
     * Opens downloads.db and, when the version changes, rebuilds DownloadsTable under the current
     * schema while keeping the rows where a migration exists.
     */
    private static class DatabaseHelper2 extends SQLiteOpenHelper {

        private void upgradeDB1to2(SQLiteDatabase db) {
            final String TEMP_TABLE_NAME = "DownloadsTable_temp";
            // The order matters. The old table is renamed first so that onCreate's CREATE TABLE IF
            // NOT EXISTS really creates a fresh table under the original name. The data is then
            // copied across and the renamed table dropped.
            String copyOldTableSql = "ALTER TABLE DownloadsTable"
                    + " RENAME TO " + TEMP_TABLE_NAME + ";";

            // Only the eight listed columns are copied, so _state and the series and time columns
            // start out null in the migrated rows.
            String copyData = "INSERT INTO DownloadsTable"
                    + " (_id, _name, _url, _dir, _tvUrl, _length, _logo, _originalPrice) "
                    + "SELECT _id, _name, _url, _dir, _tvUrl, _length, _logo, _originalPrice FROM " + TEMP_TABLE_NAME + ";";
            String delTempTable = "DROP TABLE IF EXISTS " + TEMP_TABLE_NAME + ";";
            db.execSQL(copyOldTableSql);
            onCreate(db);
            db.execSQL(copyData);
            db.execSQL(delTempTable);
        }

        private void upgradeDB2to3(SQLiteDatabase db) {
            final String TEMP_TABLE_NAME = "DownloadsTable_temp";
            String copyOldTableSql = "ALTER TABLE DownloadsTable"
                    + " RENAME TO " + TEMP_TABLE_NAME + ";";
            // SELECT * plus three extra values is positional. The version 2 table must match the
            // first nine current columns in order, and the three values fill _seriesId (0),
            // _updatetime and _seriesName.
            String copyData = "INSERT INTO DownloadsTable " + "SELECT *"
                    + ",0,'',''" + "  FROM " + TEMP_TABLE_NAME + ";";
            String delTempTable = "DROP TABLE IF EXISTS " + TEMP_TABLE_NAME + ";";
            db.execSQL(copyOldTableSql);
            onCreate(db);
            db.execSQL(copyData);
            db.execSQL(delTempTable);
        }

        private DatabaseHelper2(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS DownloadsTable (_id INTEGER PRIMARY KEY, _name TEXT, _url TEXT,_state INTEGER  ,_dir TEXT  ,_tvUrl TEXT  ,_length INTEGER  ,_logo TEXT  ,_originalPrice FLOAT  ,_seriesId INTEGER  ,_updatetime INTEGER  ,_seriesName TEXT  );");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only these three version pairs are handled. For any other oldVersion and newVersion,
            // this method leaves the table unchanged.
            if (oldVersion == 1 && newVersion == 2) {
                upgradeDB1to2(db);
            } else if (oldVersion == 1 && newVersion == 3) {
                // Going from version 1 straight to 3 drops every stored record instead of copying
                // it.
                db.execSQL("DROP TABLE IF EXISTS DownloadsTable;");
                onCreate(db);
            } else if (oldVersion == 2 && newVersion == 3) {
                upgradeDB2to3(db);
            }
        }
    }
}
