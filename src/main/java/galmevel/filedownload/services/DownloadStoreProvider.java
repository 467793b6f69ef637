package galmevel.filedownload.services;

import android.content.Context;

/**
 * Holds the one DownloadStore of the app; FileDownloadManager2.init creates it.
 */
public class DownloadStoreProvider {

    private static DownloadStore sStore;

    public static synchronized void init(Context context) {
        if (sStore == null) {
            sStore = new DownloadStore(context.getApplicationContext());
        }
    }

    public static DownloadStore getInstance() {
        return sStore;
    }
}
