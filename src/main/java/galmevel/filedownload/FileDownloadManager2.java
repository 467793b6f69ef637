package galmevel.filedownload;

import android.content.Context;

import galmevel.filedownload.services.DownloadStoreProvider;
import galmevel.filedownload.util.DownloadUtils;

/**
 * Sets up the generic file downloader: the record store and the default save folder.
 */
public class FileDownloadManager2 {

    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        DownloadStoreProvider.init(appContext);
        DownloadUtils.init(appContext);
    }
}
