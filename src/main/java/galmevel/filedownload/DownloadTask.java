/*
 * Runs one HTTP download configured through chained setters. start registers the task with
 * FileDownloader under a url-derived id; a second task for the same id gets a warn callback
 * instead. Otherwise the download runs on a named thread, and the id is unregistered when that
 * thread finishes. runDownload reuses a file already recorded at the same path, otherwise it calls
 * fetch, retrying on IOException up to mAutoRetryTimes extra attempts. Listener callbacks are
 * posted to the main looper, and none are posted when no listener is set; pause only sets a flag
 * that fetch checks between reads.
 */
package galmevel.filedownload;

import android.os.Handler;
import android.os.Looper;

import galmevel.filedownload.model.DownloadRecord;
import galmevel.filedownload.services.DownloadStore;
import galmevel.filedownload.services.DownloadStoreProvider;
import galmevel.filedownload.util.DownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One file download: fetches the url over HTTP on its own thread into path, stores a record
 * when done and reports to its listener on the main thread.
 */
public class DownloadTask {

    /**
     * Shared by all tasks so callbacks run on the main thread whichever download thread posts
     * them.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final FileDownloader mDownloader;
    private final String mUrl;
    private final String mType;
    private String mPath;
    private int mAutoRetryTimes;
    private int mCallbackProgressTimes;
    private FileDownloadListener mListener;
    /**
     * Volatile because pause() is called on a different thread from the one running fetch.
     */
    private volatile boolean mPaused;

    DownloadTask(FileDownloader downloader, String url, String type) {
        mDownloader = downloader;
        mUrl = url;
        mType = type;
    }

    public DownloadTask setPath(String path) {
        mPath = path;
        return this;
    }

    public DownloadTask setAutoRetryTimes(int times) {
        mAutoRetryTimes = times;
        return this;
    }

    public DownloadTask setCallbackProgressTimes(int times) {
        mCallbackProgressTimes = times;
        return this;
    }

    public DownloadTask setListener(FileDownloadListener listener) {
        mListener = listener;
        return this;
    }

    public FileDownloadListener getListener() {
        return mListener;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Derived from the url on each call, so two tasks for the same url share an id and cannot run
     * at the same time.
     */
    int getId() {
        return DownloadUtils.generateId(mUrl);
    }

    void pause() {
        mPaused = true;
    }

    public void start() {
        // begin fails when a task with the same id is already running; the listener then gets warn
        // and no thread is started.
        if (!mDownloader.begin(this)) {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.warn(DownloadTask.this);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runDownload();
                } finally {
                    mDownloader.end(DownloadTask.this);
                }
            }
        }, "FileDownload-" + getId()).start();
    }

    private void runDownload() {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.pending(DownloadTask.this, 0, 0);
            }
        });
        // a file already downloaded whole is reused, not fetched again (a new fetch would empty it while it is read)
        DownloadStore records = DownloadStoreProvider.getInstance();
        DownloadRecord done = records != null ? records.find(getId()) : null;
        // Reuse needs a stored record for this id, the same path, and a non-empty file on disk; a
        // record whose file was deleted or emptied leads to a fresh fetch.
        final boolean reuse = done != null && mPath.equals(done.getPath()) && new File(mPath).length() > 0;
        // attempt counts failures. With mAutoRetryTimes 2 the loop can run attempts 0, 1 and 2,
        // posting retry with times 1 and 2, then error after the third failure.
        for (int attempt = 0;; attempt++) {
            // A new array for each attempt, so a retry's counts start at zero; index 0 is bytes
            // written, index 1 the reported content length.
            final int[] bytes = new int[2];
            try {
                if (reuse || fetch(bytes)) {
                    DownloadStore store = DownloadStoreProvider.getInstance();
                    if (store != null) {
                        // Reuse writes the record again; CONFLICT_REPLACE in the store keeps one
                        // row per id.
                        store.insert(new DownloadRecord(getId(), mUrl, mPath, mType));
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.blockComplete(DownloadTask.this);
                            mListener.completed(DownloadTask.this);
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.paused(DownloadTask.this, bytes[0], bytes[1]);
                        }
                    });
                }
                // Both success and pause end the task; only an IOException loops.
                return;
            } catch (final IOException e) {
                // Out of retries: the last exception goes to error.
                if (attempt >= mAutoRetryTimes) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.error(DownloadTask.this, e);
                        }
                    });
                    return;
                }
                final int times = attempt + 1;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // bytes[0] is how much this failed attempt wrote before the exception.
                        mListener.retry(DownloadTask.this, e, times, bytes[0]);
                    }
                });
            }
        }
    }

    /** Returns true when the whole body is written, false when paused on the way. */
    private boolean fetch(final int[] bytes) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            int code = conn.getResponseCode();
            // Only 200 is accepted; any other status counts as a failure and may be retried.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + mUrl);
            }
            // -1 when the server sends no length, which turns progress reports off below.
            bytes[1] = conn.getContentLength();
            final String etag = conn.getHeaderField("ETag");
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.connected(DownloadTask.this, etag, false, 0, bytes[1]);
                }
            });
            File file = new File(mPath);
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            // Progress is reported about mCallbackProgressTimes times. A 1000000-byte body with 10
            // reports gives step 100000, reported when the bytes written first reach 100000,
            // 200000 and so on, at most once per read. Without a known length or a report count,
            // step is Integer.MAX_VALUE and no progress is posted.
            int step = mCallbackProgressTimes > 0 && bytes[1] > 0
                    ? Math.max(1, bytes[1] / mCallbackProgressTimes) : Integer.MAX_VALUE;
            int nextReport = step;
            InputStream in = conn.getInputStream();
            // Opening the stream truncates whatever was at mPath before the first byte arrives.
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    // Checked after a read and before writing it, so a paused task keeps only the
                    // bytes already written and returns false through the finally blocks.
                    if (mPaused) {
                        return false;
                    }
                    out.write(buf, 0, n);
                    bytes[0] += n;
                    if (bytes[0] >= nextReport) {
                        nextReport += step;
                        final int soFar = bytes[0];
                        // soFar is copied because bytes[0] keeps changing after the post; bytes[1]
                        // no longer changes, so the array is read directly.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.progress(DownloadTask.this, soFar, bytes[1]);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } finally {
            // Runs on every exit, including the HTTP status exception and the paused return.
            conn.disconnect();
        }
    }

    private void post(Runnable r) {
        // Without a listener nothing is posted, so the download runs with no callbacks.
        if (mListener != null) {
            sMainHandler.post(r);
        }
    }
}
