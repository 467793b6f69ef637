package galmevel.filedownload.util;

import android.content.Context;

import java.io.File;

/**
 * Ids and default save paths of the generic file downloads, both taken from the url.
 */
public class DownloadUtils {

    private static File sSaveDir;

    public static void init(Context context) {
        sSaveDir = new File(context.getFilesDir(), "file_download");
    }

    public static int generateId(String url) {
        return url == null ? 0 : url.hashCode();
    }

    public static String getDefaultSaveFilePath(String url) {
        return new File(sSaveDir, Integer.toHexString(generateId(url))).getAbsolutePath();
    }
}
