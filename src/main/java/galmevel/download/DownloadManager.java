/*
 * Abstract entry point to the download module. Callers get one shared instance through
 * getInstance, then start, pause and remove downloads, register listeners and ask for paths
 * through the abstract methods. The first getInstance call looks up the app's external files
 * "download" directory, creates it if it is missing and records it in the static path fields. Only
 * then does it build the concrete galmevel.download.task.DownloadManager from the application
 * context. The path fields are static and protected, so subclasses share them.
 */
package galmevel.download;

import android.app.Activity;
import android.content.Context;

import galmevel.model.Series;
import galmevel.model.VideoItem;

import java.io.File;
import java.util.Set;

/**
 * Abstract facade. getInstance builds a galmevel.download.task.DownloadManager once, caches it and
 * returns it on every later call.
 */
public abstract class DownloadManager {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DownloadManager mInstance;

    protected static final String DEFAULT_DOWNLOAD_DIRECTORY = "download";
    protected static String DEFAULT_DOWNLOAD_STORAGE_PATH = null;

    protected static String sAbsoluteStorePath = null;

    protected static boolean hasStorePath = false;

    public static DownloadManager getInstance(Activity activity) {
        // The application context is used so the cached singleton does not keep the Activity
        // alive.
        Context context = activity.getApplicationContext();
        return getInstance(context);
    }

    public static DownloadManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    // getExternalFilesDir returns null when external storage is unavailable. In
                    // that case hasStorePath is false and the path fields keep their earlier
                    // value, which is null on the first run.
                    File cacheDir = context.getExternalFilesDir(DEFAULT_DOWNLOAD_DIRECTORY);
                    if (cacheDir != null) {
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs();
                        }
                        DEFAULT_DOWNLOAD_STORAGE_PATH = cacheDir.toString();
                        sAbsoluteStorePath = DEFAULT_DOWNLOAD_STORAGE_PATH;
                        hasStorePath = true;
                    } else {
                        hasStorePath = false;
                    }
                    // The path fields are already set before this call, so they are in place when
                    // the concrete manager is created.
                    mInstance = galmevel.download.task.DownloadManager
                            .getInstance(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /* Methods */

    /**
     * The default dir path to store Channels
     * 
     */
    public String getAbsoluteStorePath() {
        // Stays null until getInstance finds external storage.
        return sAbsoluteStorePath;
    }

    public abstract void setAbsoluteStorePath(String filePath);

    /* Operated per channel */
    public abstract void download(VideoItem channel);

    public abstract void pause(VideoItem channel);

    public abstract DownloadState getState(VideoItem channel);

    public abstract void remove(VideoItem channel);

    public abstract Set<VideoItem> getDownloadingChannels();

    public abstract Set<VideoItem> getFinishedChannels();

    /* download listeners */
    public abstract boolean addProgressListener(ProgressListener listener);

    public abstract boolean removeProgressListener(ProgressListener listener);

    public abstract boolean addStateListener(StateListener listener);

    public abstract boolean removeStateListener(StateListener listener);

    public abstract boolean addCompleteListener(CompleteListener listener);

    public abstract boolean removeCompletaListener(CompleteListener listener);

    public abstract boolean addErrorListener(ErrorListener listener);

    public abstract boolean removeErrorListener(ErrorListener listener);

    public abstract boolean addPutOnListener(PutOnListener listener);

    public abstract boolean removePutOnListener(PutOnListener listener);

    /* utilities */

    /**
     * when download is complete, call this to get the result filePath
     * 
     */
    public abstract String getChannelAbsolutePlayPath(VideoItem channel);

    public abstract long getSpeed(VideoItem channel);

    public abstract int getProgress(VideoItem channel);

    public abstract long getFileLength(VideoItem channel);

    public abstract void remove(Series series);

    public abstract long getFileUpdatedTime(VideoItem channel);

    public abstract String getChannelStorePath(VideoItem channel);

    public abstract String getFinishedChannelStorePath(VideoItem channel);

    public abstract boolean contains(VideoItem channel);
}
