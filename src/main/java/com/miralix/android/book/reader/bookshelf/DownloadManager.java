/*
 * Queues book downloads by id and starts them through their FileDownloader workers, one at a time
 * because maxConcurrent is 1. It also reacts to the workers' progress, completion and error
 * callbacks. Pending ids keep their queue order in pendingIds, and their state lives in the static
 * tasks map. Cancel, completion and error each remove the id from both, lower activeCount and call
 * scheduleNext to start the next waiting task. On completion the downloaded archive is unzipped,
 * its chapter list XML is parsed and stored, and the book record is marked finished. Listeners get
 * throttled refresh calls through the single callback, and user-facing messages go to a
 * main-looper Handler that shows them as toasts.
 */
package com.miralix.android.book.reader.bookshelf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.miralix.android.R;
import com.miralix.android.book.download.DownloadListener2;
import com.miralix.android.book.download.FileDownloader;
import com.miralix.android.book.reader.database.BookHistoryDao;
import com.miralix.android.book.reader.database.ChapterDao;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.book.reader.model.ChapterInfo;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.Constants;
import com.miralix.android.common.util.FileUtil;
import com.miralix.android.model.CallBackInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DownloadManager implements DownloadListener2 {
    /**
     * Per-book download state; percent is the last reported progress truncated to a whole number,
     * and status uses the codes in its inline note.
     */
    private class DownloadTask {
        FileDownloader worker;
        String bookId;
        String bookName;
        int percent;
        int status; /*0: downloading; 3: skipped when scheduling; 4: completed.*/
    }

    private static DownloadManager instance;
    /**
     * Static and keyed by book id; the entries are looked up through the ids held in pendingIds.
     */
    private static Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

    /**
     * Cap on running workers; fixed at 1, so scheduleNext starts at most one download, and only
     * when none is active.
     */
    private final int maxConcurrent;
    private List<String> pendingIds;
    /**
     * Number of started, unfinished workers; each finishing path decrements it only while it is
     * above zero, so it cannot go negative.
     */
    private int activeCount;
    private CallBackInterface callback;
    private long lastCallbackTime;
    /**
     * Re-entrancy guards: notifying stops a callback from triggering a nested notification, and
     * scheduling stops a nested scheduleNext, for example one reached from a callback, from
     * walking the queue during the outer walk.
     */
    private boolean notifying;
    private boolean scheduling;

    private Handler handler;

    public static DownloadManager getInstance() {
        if (null == instance) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private DownloadManager() {
        maxConcurrent = 1;
        pendingIds = new ArrayList<String>();
        activeCount = 0;
        lastCallbackTime = 0;
        notifying = false;
        scheduling = false;

        // Bound to the main looper, so toasts run on the UI thread whatever thread reports
        // completion or error; a msg.obj that is not a String fails the cast, which is caught and
        // logged.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                try {
                    if (msg.obj != null) {
                        String message = (String) msg.obj;
                        AppUtils.showGlobalToast(message, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Returns null on failure, and the caller then fails on its first parser call.
     */
    private XmlPullParser createParser(InputStream stream) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new InputStreamReader(stream));
            return parser;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void verifyAndExtract(String baseDirPath, String bookZip, String baseFolder) throws Exception {
        // Unzips the archive into its own directory and then loads the chapter list from there; a
        // false unzip result becomes an exception, so onComplete falls through to onError.
        if (FileUtil.unzip(baseDirPath + bookZip, baseDirPath)) {
            loadDirectory(baseDirPath);
        } else {
            throw new Exception();
        }
    }

    private void notifyCallback(boolean isForce) {
        if (!notifying) {
            notifying = true;

            if (null != callback) {
                Long currentTime = System.currentTimeMillis();
                // Forced calls always pass; other calls pass at most once per second, so with
                // lastCallbackTime at 10000 ms a call at 10800 is dropped and one at 11001 passes;
                // the callback always receives null, so listeners reread state themselves.
                if ((isForce || currentTime - lastCallbackTime > 1000) && null != callback) {
                    try {
                        lastCallbackTime = currentTime;
                        callback.callBack(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            notifying = false;
        }
    }

    private List<ChapterInfo> parseChapters(InputStream stream) throws IOException, XmlPullParserException {
        List<ChapterInfo> itemList = null;
        try {
            XmlPullParser parser = createParser(stream);

            // Expected layout: a required root element, then a header element whose children are
            // read and discarded, then a list element whose children are chapter items that each
            // hold named fields.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "tadu");

            // skip the header entries
            parser.nextTag();
            // nextText advances to each child's end tag, so this loop stops at the header's own
            // end tag.
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                String name = parser.getName();
                String text = new String(parser.nextText());
            }

            parser.nextTag();
            itemList = new ArrayList<ChapterInfo>();
            // Each chapter item is a start tag whose fields are read until its end tag; unknown
            // field names are ignored, and the numeric fields go through Integer.valueOf, so one
            // non-numeric value aborts the whole parse.
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                ChapterInfo item = new ChapterInfo();

                parser.require(XmlPullParser.START_TAG, null, null);
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    String name = parser.getName();
                    String text = new String(parser.nextText());

                    if ("bookId".equals(name)) {
                        item.setBookID(text.trim());
                    } else if ("chapterNum".equals(name)) {
                        item.setChapterNum(Integer.valueOf(text.trim()));
                    } else if ("chapterName".equals(name)) {
                        item.setChapterName(text.trim());
                    } else if ("chapterSize".equals(name)) {
                        item.setSize(Integer.valueOf(text.trim()));
                    } else if ("chapterAbsoluteOffset".equals(name)) {
                        item.setBookOffset(Integer.valueOf(text.trim()));
                    }
                }

                itemList.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after logging so loadDirectory and onComplete treat a bad chapter file as a
            // failed download.
            throw e;
        }

        return itemList;
    }

    private void scheduleNext() {
        if (!scheduling) {
            scheduling = true;

            try {
                int len = pendingIds.size();
                // The queue is walked only below the cap and when more ids are pending than
                // active; running tasks and status-3 tasks are passed over. With pending [a, b], a
                // running and activeCount 1, nothing happens; once a finishes and is removed, b
                // starts.
                if (maxConcurrent > activeCount && len > activeCount) {
                    DownloadTask task;
                    for (int i = 0; i < len; ++i) {
                        task = tasks.get(pendingIds.get(i));
                        if (!task.worker.isRunning() && 3 != task.status) {
                            task.worker.startDownload();
                            ++activeCount;

                            task.status = 0;
                            tasks.put(pendingIds.get(i), task);
                            notifyCallback(true);
                        }

                        if (activeCount >= maxConcurrent) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            scheduling = false;
        }
    }

    private void loadDirectory(String filePath) throws Exception {
        // filePath must end with a separator because the file name is appended directly; the path
        // built in onComplete ends with "/".
        File dirFile = new File(filePath + "directorys.xml");
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(dirFile);
            boolean result = false;
            List<ChapterInfo> dirList = parseChapters(stream);
            ChapterDao dao = new ChapterDao();
            // saveChapters must report success; false is turned into an exception so the caller's
            // error path runs, and the stream is closed in finally on both paths.
            if (dao.saveChapters(dirList, true)) {
                result = true;
            }

            if (!result) {
                throw new Exception();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (null != stream) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void cancelDownload(String id) {
        // Only ids still pending are handled; isActive is read before stopping, so activeCount is
        // lowered only for a task that had been running, and the partial percent is saved to the
        // book record.
        if (pendingIds.contains(id)) {
            int percent = 0;
            boolean isActive = false;
            try {
                DownloadTask task = tasks.get(id);
                isActive = task.worker.isRunning();
                task.worker.stopDownload();
                percent = task.percent;
                pendingIds.remove(id);
                tasks.remove(id);

                BookHistoryDao dao = new BookHistoryDao();
                BookInfo info = dao.getBook(id);
                if (null != info) {
                    info.setBookDownloadPercent(percent);
                    List<BookInfo> items = new ArrayList<BookInfo>();
                    items.add(info);
                    dao.saveBookList(items, true);
                }

                notifyCallback(true);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (isActive && activeCount > 0) {
                    --activeCount;
                }
                // Runs in finally so the queue keeps moving even after a failure above.
                scheduleNext();
            }
        }
    }

    @Override
    public void onProgress(String id, float fslash) {
        try {
            DownloadTask task = tasks.get(id);
            if (null != task) {
                // Float progress is truncated, so 42.9 becomes 42; the notification is not forced,
                // so frequent reports are throttled.
                task.percent = (int) fslash;
                notifyCallback(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(String id) {
        try {
            DownloadTask task = tasks.get(id);
            if (null != task) {
                // Listeners see 100% and the completed status before extraction starts.
                task.percent = 100;
                task.status = 4;
                notifyCallback(true);

                // The directory is the storage root plus the books directory plus the book id and
                // "/", and the archive inside it is named from the same id and a fixed extension.
                String baseDirPath = AppUtils.getStoragePath() + Constants.booksDirPath + task.bookId + "/";
                String bookZip = task.bookId + ".tdzip";
                verifyAndExtract(baseDirPath, bookZip, task.bookId);

                BookHistoryDao dao = new BookHistoryDao();
                BookInfo info = dao.getBook(task.bookId);
                if (null != info) {
                    // The finished flag is set, the serial flag is cleared and the stored percent
                    // is reset to 0.
                    info.setDownloadFinishFlag(true);
                    info.setSerialDownloadFlag(false);
                    info.setBookDownloadPercent(0);
                    List<BookInfo> items = new ArrayList<BookInfo>();
                    items.add(info);
                    dao.saveBookList(items, true);
                    handler.obtainMessage(0, "《" + info.getBookName() + "》下载完成!").sendToTarget();
                }

                pendingIds.remove(id);
                tasks.remove(id);
                notifyCallback(true);
                // The archive is deleted only after the chapters are saved and the record is
                // updated; an exception earlier skips this and goes to onError.
                FileUtil.deleteRecursive(baseDirPath + bookZip);
                if (activeCount > 0) {
                    --activeCount;
                }
                scheduleNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in extraction, parsing or saving becomes an error; if the task is still
            // in the map, onError saves its percent, 100 at this point, and removes it.
            onError(id);
        }
    }

    @Override
    public void onError(String id) {
        int percent = 0;
        try {
            DownloadTask task = tasks.get(id);
            if (null != task) {
                // The percent and name are read before the task is removed from the map.
                percent = task.percent;
                String bookName = task.bookName;
                pendingIds.remove(id);
                tasks.remove(id);

                BookHistoryDao dao = new BookHistoryDao();
                BookInfo info = dao.getBook(task.bookId);
                if (null != info) {
                    info.setBookDownloadPercent(percent);
                    List<BookInfo> items = new ArrayList<BookInfo>();
                    items.add(info);
                    dao.saveBookList(items, true);
                }

                notifyCallback(true);

                // The toast text combines the stored book name with a string resource and is shown
                // through the main-looper handler.
                handler.obtainMessage(0, "《" + bookName + "》" + ApplicationData.globalContext.getString(R.string.download_error)).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when no task exists for the id, so an unknown id still lowers activeCount
            // when it is above zero.
            if (activeCount > 0) {
                --activeCount;
            }
            scheduleNext();
        }
    }
}
