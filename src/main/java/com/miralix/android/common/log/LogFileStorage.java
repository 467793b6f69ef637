/*
 * Keeps one process-wide instance that appends text to a single log file in the app's internal
 * files directory, and lets callers find or delete that file. Every method rebuilds the same path
 * from the device fingerprint given by CommonUtils plus ".log", so a fingerprint of abc gives
 * files/abc.log.
 */
package com.miralix.android.common.log;

import android.content.Context;

import com.miralix.android.common.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 日志存储类(目前以追加的形式写到一个文件中)
 */
public class LogFileStorage {

    private static final String TAG = "com.miralix.android.common.a.a.c";
    private static LogFileStorage instance = null;
    private Context context;

    private LogFileStorage(Context context) {
        // Only the application context is kept, so the instance outlives any activity passed in
        // first.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two first calls can't build two instances; later calls ignore their context
     * argument. A null context is logged and yields null, even when an instance already exists.
     */
    public static synchronized LogFileStorage getInstance(Context context) {
        if (context == null) {
            CommonUtils.logError("LogFileStorage Context is null");
            return null;
        }

        if (instance == null) {
            instance = new LogFileStorage(context);
        }
        return instance;
    }

    public File getLogFile() {
        File dir = context.getFilesDir();
        File logFile = new File(dir, CommonUtils.getDeviceFingerprint(context) + ".log");
        // A missing log gives null rather than a File, so callers can skip the upload.
        if (logFile.exists()) {
            return logFile;
        } else {
            return null;
        }
    }

    /**
     * 将日志内容写到内部存储空间
     *
     * @return 是否写到文件成功
     */
    public boolean saveLog(String logContent) {
        try {
            File dir = context.getFilesDir();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File logFile = new File(dir, CommonUtils.getDeviceFingerprint(context) + ".log");
            // Opened in append mode, so each call adds to the end; the finally closes the stream
            // even if write throws. Any exception ends in false.
            FileOutputStream outputStream = new FileOutputStream(logFile, true);
            try {
                outputStream.write(logContent.getBytes("UTF-8"));
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.logError("LogFileStorage saveLogFile2Internal failed!");
            return false;
        }
        return true;
    }

    public boolean deleteLogFile() {
        File dir = context.getFilesDir();
        File logFile = new File(dir, CommonUtils.getDeviceFingerprint(context) + ".log");
        return logFile.delete();
    }
}
