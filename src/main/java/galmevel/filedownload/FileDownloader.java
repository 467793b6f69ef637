package galmevel.filedownload;

import android.util.SparseArray;

/**
 * Creates file download tasks and pauses running ones by id (DownloadUtils.generateId of the url).
 */
public class FileDownloader {

    private static final FileDownloader sImpl = new FileDownloader();

    private final SparseArray<DownloadTask> mRunning = new SparseArray<DownloadTask>();

    public static FileDownloader getImpl() {
        return sImpl;
    }

    public DownloadTask create(String url, String type) {
        return new DownloadTask(this, url, type);
    }

    public void pause(int id) {
        DownloadTask task;
        synchronized (mRunning) {
            task = mRunning.get(id);
        }
        if (task != null) {
            task.pause();
        }
    }

    /** Returns false when a task for the same id is already running. */
    boolean begin(DownloadTask task) {
        synchronized (mRunning) {
            if (mRunning.get(task.getId()) != null) {
                return false;
            }
            mRunning.put(task.getId(), task);
            return true;
        }
    }

    void end(DownloadTask task) {
        synchronized (mRunning) {
            if (mRunning.get(task.getId()) == task) {
                mRunning.remove(task.getId());
            }
        }
    }
}
