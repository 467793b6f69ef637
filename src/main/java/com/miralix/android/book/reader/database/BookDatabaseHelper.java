/*
 * Opens and versions the app's SQLite database as a process-wide singleton. A fresh install runs
 * onCreate, which creates the chapter, folder, history and font tables if they are absent. An
 * upgrade runs the same creates and then applies each migration step from the old version onward
 * in sequence, so a database at version 2 goes through steps 2, 3 and 4. Each schema change sits
 * in its own try block, so a failing change, such as adding a column that already exists, is
 * logged and the rest still run. tableExists and columnExists inspect sqlite_master so that some
 * changes can be skipped when already present.
 */
package com.miralix.android.book.reader.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.book.reader.model.ChapterInfo;
import com.miralix.android.common.application.ApplicationData;

import java.util.List;

public class BookDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper; raising databaseVersion makes the platform call onUpgrade with
     * the stored version on the next open.
     */
    private static String databaseName = "cbc";
    private static int databaseVersion = 5;
    private static BookDatabaseHelper instance = null;
    /**
     * IF NOT EXISTS lets onUpgrade rerun these statements without touching existing tables or
     * their data.
     */
    private String[] createStatements = {
            "CREATE TABLE IF NOT EXISTS " + ChapterDao.TABLE_NAME + "(" + ChapterDao.COLUMNS + ")",
            "CREATE TABLE IF NOT EXISTS " + FolderTable.TABLE_NAME + "(" + FolderTable.COLUMNS + ")",
            "CREATE TABLE IF NOT EXISTS " + BookHistoryDao.tableName + "(" + BookHistoryDao.columnDefinitions + ")",
            "CREATE TABLE IF NOT EXISTS " + FontTable.TABLE_NAME + "(" + FontTable.COLUMNS + ")",
    };
    public static String adminTableName = "Admin";
    /**
     * Zero-length array used as a monitor by onCreate and onUpgrade; it is public and static, so
     * other code can lock it too.
     */
    public static byte[] lock = new byte[0];

    /**
     * Created on first call with ApplicationData.globalContext, which therefore must be set by
     * then.
     */
    public static BookDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new BookDatabaseHelper();
        }
        return instance;
    }

    private BookDatabaseHelper() {
        super(ApplicationData.globalContext, databaseName, null, databaseVersion);
    }

    private void addAccountAndHistoryColumns(final SQLiteDatabase database) {
        String tableName = "t_favorite";
        // Only this table is checked for existence; for the other tables a missing table makes
        // columnExists return false, and the ALTER then fails inside its try and is logged.
        if (tableExists(database, tableName) && !columnExists(database, tableName, "bookCoverPageUrl")) {
            try {
                database.execSQL("ALTER TABLE " + tableName + " ADD bookCoverPageUrl" + " VARCHAR(200) NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        tableName = "t_history";
        if (!columnExists(database, tableName, "isSingleBook")) {
            try {
                database.execSQL("ALTER TABLE " + tableName + " ADD isSingleBook" + " VARCHAR(200) NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!columnExists(database, tableName, "bookCoverPageUrl")) {
            try {
                database.execSQL("ALTER TABLE " + tableName + " ADD bookCoverPageUrl" + " VARCHAR(200) NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // isSerialDownload stands for the whole group: when it is missing, all five download
        // columns are added, each in its own try.
        if (!columnExists(database, tableName, "isSerialDownload")) {
            try {
                database.execSQL("ALTER TABLE " + tableName + " ADD isSerialDownload" + " VARCHAR(200) NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                database.execSQL("ALTER TABLE " + tableName + " ADD isDownloadFinish" + " VARCHAR(200) NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                database.execSQL("ALTER TABLE " + tableName + " ADD bookDownloadUrl" + " VARCHAR(200) NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                database.execSQL("ALTER TABLE " + tableName + " ADD bookDownloadSize" + " VARCHAR(200) NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                database.execSQL("ALTER TABLE " + tableName + " ADD bookDownloadPercent" + " VARCHAR(200) NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        tableName = "sinaUserInfo";
        if (!columnExists(database, tableName, "accessToken")) {
            try {
                database.execSQL("ALTER TABLE " + tableName + " ADD accessToken" + " VARCHAR(200) NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        tableName = "t_tabmsg";
        if (!columnExists(database, tableName, "lastFlushTime")) {
            try {
                database.execSQL("ALTER TABLE " + tableName + " ADD lastFlushTime" + " VARCHAR(200) NULL");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds columns without checking; an ALTER for a column that already exists throws and is
     * caught, so the step can run on partly upgraded tables.
     */
    private void addChapterColumns(final SQLiteDatabase database) {
        String tableName = ChapterDao.TABLE_NAME;
        try {
            database.execSQL("ALTER TABLE " + tableName + " ADD chapterNum" + " VARCHAR(200) NULL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        tableName = BookHistoryDao.tableName;
        try {
            database.execSQL("ALTER TABLE " + tableName + " ADD chapterNum" + " VARCHAR(200) NULL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            database.execSQL("ALTER TABLE " + tableName + " ADD bookADType1" + " VARCHAR(200) NULL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            database.execSQL("ALTER TABLE " + tableName + " ADD bookADType2" + " VARCHAR(200) NULL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            database.execSQL("ALTER TABLE " + tableName + " ADD musicID" + " VARCHAR(200) NULL");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern: a missing table or an existing column only leads to a logged exception.
     */
    private void addBookPathColumns(final SQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE " + BookHistoryDao.tableName + " ADD bookPath" + " VARCHAR(200) NULL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            database.execSQL("ALTER TABLE t_favorite ADD bookPath" + " VARCHAR(200) NULL");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * v4 重构数据库 清理历史版本遗留的数据和无用的数据表
     */
    private void migrateToVersion4(final SQLiteDatabase database) {
        // 历史表补充position和folderId字段，重新赋予position并将章节偏移减半
        String tableName = BookHistoryDao.tableName;
        // Books are read and saved through the database handle passed in, the one this upgrade is
        // running on.
        if (tableExists(database, tableName)) {
            BookHistoryDao dao = new BookHistoryDao();
            if (!columnExists(database, tableName, "position")) {
                try {
                    // NOT NULL with DEFAULT 0 gives existing rows 0, and the pass below then
                    // overwrites position.
                    database.execSQL("ALTER TABLE " + tableName + " ADD position" + " integer(11) NOT NULL DEFAULT 0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!columnExists(database, tableName, "folderId")) {
                try {
                    database.execSQL("ALTER TABLE " + tableName + " ADD folderId" + " integer(11) NOT NULL DEFAULT 0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            List<BookInfo> items = dao.getAllBooksFromDatabase(database);
            if (items != null && items.size() > 0) {
                int count = items.size();
                // Positions follow the order returned by getAllBooksFromDatabase, 0 to count-1,
                // and chapter offsets are halved by integer division, so 1001 becomes 500.
                for (int i = 0; i < count; i++) {
                    BookInfo item = items.get(i);
                    item.setPosition(i);
                    ChapterInfo info = item.getChapterInfo();
                    if (info != null) {
                        info.setChapterOffset(info.getChapterOffset() / 2);
                        item.setChapterInfo(info);
                    }
                }
                // All items are saved in one call after every item has been adjusted.
                dao.saveBooks(database, items, true);
            }
        }
        // 删除收藏
        tableName = "t_favorite";
        if (tableExists(database, tableName)) {
            try {
                // The existence check first keeps a missing table from reaching DROP TABLE, which
                // would fail on it.
                database.execSQL("DROP TABLE " + tableName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 删除我的空间
        tableName = "t_myspace";
        if (tableExists(database, tableName)) {
            try {
                database.execSQL("DROP TABLE " + tableName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 删除书架，重构目录数据
        tableName = FolderTable.TABLE_NAME;
        if (tableExists(database, tableName)) {
            try {
                // All folder rows are deleted before the folderId column is added.
                database.execSQL("DELETE FROM t_folder");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!columnExists(database, tableName, "folderId")) {
                try {
                    database.execSQL("ALTER TABLE " + tableName + " ADD folderId" + " integer(11) NOT NULL DEFAULT 0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean tableExists(SQLiteDatabase database, String name) {
        boolean exist = false;
        // A null name returns false without a query, and a failed query also leaves false.
        if (name == null) {
            return false;
        }
        try {
            Cursor cursor = database.rawQuery("select count(1) as c from sqlite_master where type ='table' and name = ? ",
                    new String[]{name.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    exist = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exist;
    }

    public boolean columnExists(SQLiteDatabase database, String tableName, String column) {
        boolean exist = false;
        if (tableName == null) {
            return false;
        }
        try {
            // Matches the column name as a substring of the table's stored CREATE statement, so
            // any text in that statement containing the name counts; a null column throws inside
            // the try and gives false.
            Cursor cursor = database.rawQuery("select count(1) as c from sqlite_master where type ='table' and name = ? and sql like ?",
                    new String[]{tableName.trim(), "%" + column.trim() + "%"});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    exist = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exist;
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {
        // Each statement runs in its own try, so one failing create does not stop the others.
        synchronized (lock) {
            int len = createStatements.length;
            for (int i = 0; i < len; i++) {
                try {
                    database.execSQL(createStatements[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        // Runs first so that tables introduced in later versions exist before the migration steps
        // touch them.
        onCreate(database);
        synchronized (lock) {
            // The steps chain: each matching block increments start_v so the next block also runs;
            // old version 3 runs only addBookPathColumns and then migrateToVersion4, and version 4
            // runs only the migration.
            int start_v = oldVersion;
            if (1 == start_v) {
                addAccountAndHistoryColumns(database);
                ++start_v;
            }
            if (2 == start_v) {
                addChapterColumns(database);
                ++start_v;
            }
            if (3 == start_v) {
                addBookPathColumns(database);
                ++start_v;
            }
            if (4 == start_v) {
                migrateToVersion4(database);
            }
        }
    }
}
