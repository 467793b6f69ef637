/*
 * Locates the app's private folders (shared preferences, databases, webview, cache) under the
 * application data directory, measures and deletes them recursively, formats byte counts for
 * display, and streams a Retrofit download body into a file. The folder getters only build File
 * paths and create nothing on disk; makeFilePath and createFile are the ones that make folders and
 * files. writeFileToDisk reports to an OnHttpDownloadListener in order: started, one progress call
 * per buffer read, then completed, or an error in place of completion.
 */
package com.miralix.tvgeek.common.util;

import android.content.Context;

import com.miralix.tvgeek.common.http.OnHttpDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The app's private folders, their sizes, clearing them, and writing a download to a file.
 */
public class FileKeeper {

    public static File getAppFolder(Context ctx) {
        return new File(ctx.getApplicationInfo().dataDir);
    }

    public static File getSPFolder(Context ctx) {
        return new File(getAppFolder(ctx), "shared_prefs");
    }

    public static File getDBFolder(Context ctx) {
        return new File(getAppFolder(ctx), "databases");
    }

    public static File getWebviewFolder(Context ctx) {
        return new File(getAppFolder(ctx), "app_webview");
    }

    public static File getDefaultCacheFolder(Context ctx) {
        return ctx.getCacheDir();
    }

    public static File getFileBySPName(Context ctx, String name) {
        // ".xml" is appended only when missing, so "user" and "user.xml" both map to
        // shared_prefs/user.xml.
        return new File(getSPFolder(ctx), name.endsWith(".xml") ? name : name + ".xml");
    }

    public static File getFileByDBName(Context ctx, String name) {
        return ctx.getDatabasePath(name);
    }

    /**
     * Size in bytes of a file, or of everything under a folder.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null when the folder cannot be listed, which then counts as zero bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes a file, or the contents of a folder; the folder itself only when deleteThisPath.
     */
    public static boolean deleteDirectory(Context ctx, String path, boolean deleteThisPath) {
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        boolean ok = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are always removed themselves, even when the top folder is kept;
                // results are ANDed, so one failure makes the call return false while the
                // remaining children are still tried.
                ok &= deleteDirectory(ctx, child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            // A folder can be deleted only once empty, so this comes after the loop over its
            // children.
            ok &= file.delete();
        }
        return ok;
    }

    public static String formatedFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Units step by powers of 1024 with two decimals: 1023 gives "1023B", 1536 gives "1.50KB",
        // 1572864 gives "1.50MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * The file name inside path, with the folder made if missing.
     */
    public static File makeFilePath(String path, String name) {
        File dir = new File(path);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; the File is returned either way.
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /**
     * Makes the folder and an empty file in it, replacing an old one.
     */
    public static File createFile(String dir, String name) {
        File file = makeFilePath(dir, name);
        try {
            if (file.exists()) {
                // Deleting first makes createNewFile produce a fresh empty file; createNewFile on
                // its own leaves an existing file and its content untouched.
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            // The File is still returned after a failure, though it may not exist on disk.
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Copies the response body into file, reporting start, progress, the end or an error.
     */
    public static void writeFileToDisk(Response<ResponseBody> response, File file, OnHttpDownloadListener listener) {
        ResponseBody body = response.body();
        if (body == null) {
            // A null body reports an error before any onDownloadStarted, so a listener can see an
            // error without a start.
            if (listener != null) listener.onDownloadError("下载失败");
            return;
        }
        if (listener != null) listener.onDownloadStarted();
        // contentLength is -1 when the server sends no length, and that value is then passed as
        // total in every progress call.
        long total = body.contentLength();
        long done = 0;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = body.byteStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // Progress fires once per read of up to 8192 bytes; a 20000-byte body read in full
                // buffers gives done values 8192, 16384, 20000.
                if (listener != null) listener.onUpdateProgress(done, total);
            }
            out.flush();
            // Completion is reported before the streams are closed in finally.
            if (listener != null) listener.onDownloadCompleted(file.getAbsolutePath());
        } catch (IOException e) {
            if (listener != null) listener.onDownloadError(e.getMessage());
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
