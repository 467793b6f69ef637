/*
 * Stores collected resource items as rows of the SQLite table dopoolcollecion and reads them back
 * as CollectionItem objects. One lazily created CollectionManager owns the database helper and a
 * PageController. The public *AsyncTask methods start AsyncTask subclasses whose doInBackground
 * calls the private synchronized add, delete and query methods. Query tasks then pass their result
 * to CollectionPoster in onPostExecute, together with TAG and the caller's tag. Each insert and
 * each delete resets the PageController, so the next paged query starts again at page 1, while
 * paged queries with no write in between move forward one page per call.
 */
package galmevel.collection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Log;

import galmevel.bean.CollectionItem;
import galmevel.event.CollectionPoster;
import galmevel.model.ResItem;
import galmevel.model.ResItemFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库访问辅助类
 */
public class CollectionManager {
    public CollectionDbHelper mDBHelper;

    /**
     * Declared volatile so that a thread in the unsynchronized first check of getInstance sees a
     * fully constructed manager, not a partly initialised one.
     */
    public static volatile CollectionManager instance;

    private static final boolean DEBUG = false;
    /**
     * Used both as the log tag and as the source argument passed with every CollectionPoster
     * event, next to the caller's own tag.
     */
    private static final String TAG = "b";

    /**
     * Paging state shared by all paged queries on this manager; every write method sets its first
     * flag back to true.
     */
    private PageController mPagecontroller;

    /**
     * Tracks which 1-based page the next paged query returns and how many pages the table holds.
     */
    public static class PageController {
        private boolean isFirst = true;
        private long totalPage;

        private int currentPage = 1;

        /**
         * Static, so every PageController shares it; it sets both the page size for totalPage and
         * the row count of the LIMIT clause.
         */
        public static int perPageItemNum = 10;

        /**
         * Converts the 1-based page into a row offset, e.g. page 3 gives 10 * (3 - 1) = 20.
         */
        public int getCurrentIndex() {
            return perPageItemNum * (getCurrentPage() - 1);
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public long getTotalPage() {
            return totalPage;
        }

        /**
         * Recomputes totalPage from the current row count, then picks the page the coming query
         * should read.
         */
        public void initializePageInfo(long tableCount) {
            // On an empty table only currentPage goes back to 1; totalPage and isFirst keep their
            // earlier values.
            if (tableCount <= 0) {
                Log.i(TAG, "there is no data");
                currentPage = 1;
                return;
            }
            // Ceiling division: 25 rows give 25 / 10 + 1 = 3 pages, while 20 rows give exactly 2.
            if(tableCount % perPageItemNum != 0){
                totalPage = tableCount/perPageItemNum +1;
            }else {
                totalPage = tableCount/perPageItemNum;
            }
            // The first call after creation or after any write returns page 1; every later call
            // advances by one page.
            if (isFirst) {
                currentPage = 1;
                isFirst = false;
            } else {
                currentPage += 1;
                // Clamped at totalPage + 1, e.g. with 3 pages it stays at page 4, offset 30, which
                // lies past the last row, so further paged queries return an empty list.
                if (currentPage > totalPage) {
                    currentPage = (int) totalPage + 1;
                }
            }
        }

        public boolean isFirst() {
            return isFirst;
        }


        public void setCurrentPage(int current) {
            this.currentPage = current;
        }


        public void setFirst(boolean isFirst) {
            this.isFirst = isFirst;
        }

        public void setTotalPage(long totalPage) {
            this.totalPage = totalPage;
        }
    }


    private CollectionManager(Context context) {
        mDBHelper = CollectionDbHelper.getInstance(context);
        mPagecontroller = new PageController();
    }

    /**
     * Double-checked locking; the context is used only by the call that creates the instance and
     * is ignored afterwards.
     */
    public static CollectionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CollectionManager.class) {
                if (instance == null) {
                    instance = new CollectionManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the row count used for paging; the compiled statement is closed in finally, even if
     * the query throws.
     */
    private long getTableCount() {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        SQLiteStatement statement = db.compileStatement("SELECT COUNT(*) FROM dopoolcollecion");
        try {
            long count = statement.simpleQueryForLong();
            return count;
        } finally {
            statement.close();
        }
    }

    /**
     * Builds a CollectionItem from the cursor's current row. The type and id columns choose the
     * ResItem through ResItemFactory. updateTime is read as text and parsed with Long.parseLong,
     * so a non-numeric value throws NumberFormatException. exist is set true because the row comes
     * from the table.
     */
    private CollectionItem ParseCursor2CollectionEntity(Cursor cursor) {
        CollectionItem collectionItem = new CollectionItem();
        ResItem item = null;
        int id = cursor.getInt(cursor.getColumnIndex("videoid"));
        int type = cursor.getInt(cursor.getColumnIndex("restype"));
        item = ResItemFactory.createGalmevelResItem(type, id);
        item.setName(cursor.getString(cursor.getColumnIndex("name")));
        item.setSeriesID(cursor.getInt(cursor.getColumnIndex("seriesid")));
        item.setSeriesName(cursor.getString(cursor.getColumnIndex("seriesName")));
        item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        item.setLogoUrl(cursor.getString(cursor.getColumnIndex("logourl")));
        item.setBackgroundImageUrl(cursor.getString(cursor.getColumnIndex("backgroudpic")));
        collectionItem.setUpdatedDate(Long.parseLong(cursor.getString(cursor.getColumnIndex("updateTime"))));
        collectionItem.setResItem(item);
        collectionItem.setExist(true);
        return collectionItem;
    }

    /**
     * Ignores a null item or a null ResItem. Duplicates are detected by videoid alone, so a second
     * item with the same id but a different type is not stored.
     */
    private synchronized void add(CollectionItem collectionItem) {
        if (collectionItem == null) {
            return;
        }
        if (collectionItem.getResItem() == null) {
            return;
        }
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from dopoolcollecion where videoid = ?", new String[]{String.valueOf(collectionItem.getResItem().getId())});
        // An existing row is only logged: it is not updated, and the paging state is left as it
        // was.
        if (cursor != null && cursor.moveToFirst()) {
            Log.i(TAG, "this id is exist!,id=" + collectionItem.getResItem().getId());
        } else {
            ContentValues values = new ContentValues();
            values.put("videoid", collectionItem.getResItem().getId());
            values.put("name", collectionItem.getResItem().getName());
            values.put("seriesid", collectionItem.getResItem().getSeriesID());
            values.put("seriesName", collectionItem.getResItem().getSeriesName());
            values.put("url", collectionItem.getResItem().getUrl());
            values.put("restype", collectionItem.getResItem().getType());
            values.put("logourl", collectionItem.getResItem().getLogoUrl());
            values.put("backgroudpic", collectionItem.getResItem().getBackgroundImageUrl());
            // Stored as a decimal string, the form ParseCursor2CollectionEntity parses back into a
            // long.
            values.put("updateTime", String.valueOf(collectionItem.getUpdatedDate()));
            db.insert("dopoolcollecion", null, values);
            // A new row shifts the pages, so the next paged query restarts from page 1.
            mPagecontroller.setFirst(true);
        }
        // Runs for both branches, so the lookup cursor is closed whether or not a row was
        // inserted.
        if (cursor != null && !cursor.isClosed() ) {
            cursor.close();
        }
    }


    private synchronized void deleteAll() {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        db.delete("dopoolcollecion", null, null);
        mPagecontroller.setFirst(true);
    }


    /**
     * Removes every row with this videoid and restarts paging.
     */
    private synchronized void deleteById(int videoId) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        db.delete("dopoolcollecion", "videoid=?", new String[]{"" + videoId});
        mPagecontroller.setFirst(true);
    }

    /**
     * Not synchronized itself; the lock is taken by the int overload it delegates to. Null items
     * and items without a ResItem are skipped.
     */
    private void deleteById(CollectionItem collectionItem) {
        if (collectionItem != null && collectionItem.getResItem() != null) {
            deleteById(collectionItem.getResItem().getId());
        }
    }

    /**
     * Removes every row of the given restype, not just one item, and restarts paging.
     */
    private synchronized void deleteByType(int resType) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        db.delete("dopoolcollecion", "restype=?", new String[]{"" + resType});
        mPagecontroller.setFirst(true);
    }

    private void deleteByType(CollectionItem collectionItem) {
        if (collectionItem != null && collectionItem.getResItem() != null) {
            deleteByType(collectionItem.getResItem().getType());
        }
    }


    /**
     * Returns all rows with the highest _id first; an empty table gives an empty list, never null.
     */
    private synchronized List<CollectionItem> queryAll() {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        List<CollectionItem> allData = new ArrayList<CollectionItem>();
        Cursor cursor = db.query("dopoolcollecion", null, null, null, null, null, "_id desc");
        while (cursor != null && cursor.moveToNext()) {
            allData.add(ParseCursor2CollectionEntity(cursor));
        }
        if (cursor != null && !cursor.isClosed() ) {
            cursor.close();
        }
        return allData;
    }

    /**
     * The count must run before the query, because initializePageInfo moves currentPage and
     * getCurrentIndex reads it. Two calls with no write between them therefore return consecutive
     * pages.
     */
    private synchronized List<CollectionItem> queryWithPagiNation() {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        mPagecontroller.initializePageInfo(getTableCount());
        List<CollectionItem> allData = new ArrayList<CollectionItem>();
        // The limit string is SQLite's "offset,count" form, e.g. page 3 gives "20,10": skip 20
        // rows, return up to 10.
        Cursor cursor = db.query("dopoolcollecion", null, null, null, null, null, "_id desc", mPagecontroller.getCurrentIndex() + "," + mPagecontroller.perPageItemNum);
        while (cursor != null && cursor.moveToNext()) {
            allData.add(ParseCursor2CollectionEntity(cursor));
        }
        if (cursor != null && !cursor.isClosed() ) {
            cursor.close();
        }
        return allData;
    }

    /**
     * Returns every row of one restype, highest _id first, or an empty list.
     */
    private synchronized List<CollectionItem> queryByType(int resType) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        String[] arg = {"" + resType};
        List<CollectionItem> allData = new ArrayList<CollectionItem>();
        Cursor cursor = db.query("dopoolcollecion", null, "restype=?", arg, null, null, "_id desc");
        while (cursor != null && cursor.moveToNext()) {
            allData.add(ParseCursor2CollectionEntity(cursor));
        }
        if (cursor != null && !cursor.isClosed() ) {
            cursor.close();
        }
        return allData;
    }

    /**
     * If a row with the item's id exists, marks the caller's own object as existing and returns
     * it. If there is none, it returns null. A null item, or one without a ResItem, is returned
     * unchanged.
     */
    private CollectionItem queryById(CollectionItem collectionItem) {
        if (collectionItem != null) {
            if (collectionItem.getResItem() != null) {
                CollectionItem tmp = queryById(collectionItem.getResItem().getId());
                if (tmp != null) {//未添加到收藏夹，tmp为null
                    collectionItem.setExist(true);
                    return collectionItem;
                } else {
                    return tmp;
                }
            }
        }
        return collectionItem;
    }

    /**
     * Reads only the first matching row and closes the cursor before returning it; null means the
     * id is not in the table.
     */
    private synchronized CollectionItem queryById(int videoId) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        Cursor cursor = db.query("dopoolcollecion", null, "videoid=?", new String[]{"" + videoId}, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            CollectionItem result = ParseCursor2CollectionEntity(cursor);
            cursor.close();
            return result;
        }
        if (cursor != null && !cursor.isClosed() ) {
            cursor.close();
        }
        return null;
    }

    /**
     * Each public *AsyncTask method returns at once; the database work runs later on the AsyncTask
     * executor, and write tasks report no result.
     */
    public void addBatchAsyncTask(List<CollectionItem> collectionItemList) {
        new AddBatchTask(this).execute(collectionItemList);
    }

    public void addOneAsyncTask(CollectionItem collectionItem) {
        new AddOneTask(this).execute(collectionItem);
    }

    public void deleteAllAsyncTask() {
        new DeleteAllTask(this).execute();
    }

    public void deleteByIdAsyncTask(CollectionItem collectionItem) {
        new DeleteByIdTask(this).execute(collectionItem);
    }


    public void deleteByTypeAsyncTask(CollectionItem collectionItem) {
        new DeleteByTypeTask(this).execute(collectionItem);
    }

    /**
     * The tag is passed back unchanged in the posted event, so a listener can match the response
     * to its request.
     */
    public void queryByIdAsyncTask(CollectionItem collectionItem, String tag) {
        new QueryByIdTask(this, tag).execute(collectionItem);
    }



    public void queryByTypeAsyncTask(CollectionItem collectionItem, String tag) {
        new QueryByTypeTask(this, tag).execute(collectionItem);
    }

    public void queryAllCollectionAsyncTask(String tag) {
        new QueryAllTask(this, tag).execute();
    }

    public void queryAllWithPagiNationAsyncTask(String tag) {
        new QueryPaginationTask(this, tag).execute();
    }

    /**
     * Closes the shared database held by the helper if it is open.
     */
    public void close() {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * Each task reaches the manager through a WeakReference and calls one private method from
     * doInBackground.
     */
    private class AddBatchTask extends AsyncTask<List<CollectionItem>, Void, Void> {
        private WeakReference<CollectionManager> mWeak;

        public AddBatchTask(CollectionManager recordOperator) {

            this.mWeak = new WeakReference<CollectionManager>(recordOperator);

        }

        @Override
        protected Void doInBackground(List<CollectionItem>... collectionItems) {
            // Only the first list passed to execute is used; each item is added through its own
            // synchronized add call.
            List<CollectionItem> param = collectionItems[0];
            for (int i = 0; i < param.size(); i++) {
                mWeak.get().add(param.get(i));
            }
            return null;
        }
    }

    private class AddOneTask extends AsyncTask<CollectionItem, Void, Void> {
        private WeakReference<CollectionManager> mWeak;

        public AddOneTask(CollectionManager recordOperator) {
            this.mWeak = new WeakReference<CollectionManager>(recordOperator);
        }

        @Override
        protected Void doInBackground(CollectionItem... params) {
            CollectionItem param = params[0];
            mWeak.get().add(param);
            return null;
        }

    }

    private class DeleteByIdTask extends AsyncTask<CollectionItem, Void, Void> {
        private WeakReference<CollectionManager> mWeak;

        public DeleteByIdTask(CollectionManager recordOperator) {
            this.mWeak = new WeakReference<CollectionManager>(recordOperator);
        }

        @Override
        protected Void doInBackground(CollectionItem... params) {
            CollectionItem param = params[0];
            mWeak.get().deleteById(param);
            return null;
        }

    }

    private class DeleteAllTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<CollectionManager> mWeak;

        public DeleteAllTask(CollectionManager recordOperator) {
            this.mWeak = new WeakReference<CollectionManager>(recordOperator);
        }

        @Override
        protected Void doInBackground(Void... params) {
            mWeak.get().deleteAll();
            return null;
        }

    }

    private class DeleteByTypeTask extends AsyncTask<CollectionItem, Void, Void> {
        private WeakReference<CollectionManager> mWeak;

        public DeleteByTypeTask(CollectionManager recordOperator) {
            this.mWeak = new WeakReference<CollectionManager>(recordOperator);
        }

        @Override
        protected Void doInBackground(CollectionItem... params) {
            CollectionItem param = params[0];
            mWeak.get().deleteByType(param);
            return null;
        }

    }

    /**
     * doInBackground runs on a worker thread; onPostExecute runs on the main thread and publishes
     * the result.
     */
    private class QueryByIdTask extends AsyncTask<CollectionItem, Void, CollectionItem> {
        private WeakReference<CollectionManager> mWeak;
        private String tag;

        public QueryByIdTask(CollectionManager recordOperator, String tag) {
            this.mWeak = new WeakReference<CollectionManager>(recordOperator);
            this.tag = tag;
        }

        @Override
        protected CollectionItem doInBackground(CollectionItem... params) {
            CollectionItem param = params[0];
            return  mWeak.get().queryById(param);
        }

        @Override
        protected void onPostExecute(CollectionItem result) {
            // result can be null when the id is not stored, and CollectionPoster receives it as
            // null.
            CollectionPoster.getInstance().postQueryByIdResponseEvent(result, TAG, tag);
        }

    }


    private class QueryAllTask extends AsyncTask<Void, Void, List<CollectionItem>> {
        private WeakReference<CollectionManager> mWeak;
        private String tag;

        public QueryAllTask(CollectionManager recordOperator, String tag) {
            this.mWeak = new WeakReference<CollectionManager>(recordOperator);
            this.tag = tag;
        }

        @Override
        protected List<CollectionItem> doInBackground(Void... params) {

            return mWeak.get().queryAll();
        }

        @Override
        protected void onPostExecute(List<CollectionItem> result) {

            CollectionPoster.getInstance().postQueryAllResponseEvent(result, TAG, tag);
        }
    }

    private class QueryPaginationTask extends AsyncTask<Void, Void, List<CollectionItem>> {
        private WeakReference<CollectionManager> mWeak;
        private String tag;

        public QueryPaginationTask(CollectionManager recordOperator, String tag) {
            this.mWeak = new WeakReference<CollectionManager>(recordOperator);
            this.tag = tag;
        }

        @Override
        protected List<CollectionItem> doInBackground(Void... params) {
            return mWeak.get().queryWithPagiNation();
        }

        @Override
        protected void onPostExecute(List<CollectionItem> result) {

            CollectionPoster.getInstance().postQueryPaginationResponseEvent(result, TAG, tag);
        }
    }


    private class QueryByTypeTask extends AsyncTask<CollectionItem, Void, List<CollectionItem>> {
        private WeakReference<CollectionManager> mWeak;
        private String tag;

        public QueryByTypeTask(CollectionManager recordOperator, String tag) {
            this.mWeak = new WeakReference<CollectionManager>(recordOperator);
            this.tag = tag;
        }

        @Override
        protected List<CollectionItem> doInBackground(CollectionItem... params) {
            CollectionItem param = params[0];
            // The type is read from the given item, so both the item and its ResItem must be
            // non-null here.
            return mWeak.get().queryByType(param.getResItem().getType());
        }

        @Override
        protected void onPostExecute(List<CollectionItem> result) {

            CollectionPoster.getInstance().postQueryByTypeResponseEvent(result, TAG, tag);
        }
    }
}
