/*
 * Static gate that sends the stored log file to the server's upload_log endpoint and removes it
 * once the upload reports success. init must run first: it records the context and starts the
 * crash handler. uploadLogs then checks the enabled flag, connectivity and Wi-Fi before
 * uploadLogFile hands the file to a FileUploadRequest, whose callback deletes the file.
 */
package com.miralix.android.common.log;

import android.content.Context;

import com.miralix.android.request.FileUploadRequest;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志上传类
 */
public class LogUploader {

    private static Context appContext;
    /**
     * Built once when the class loads, from AppUtils.getAddress().
     */
    private static String uploadUrl = AppUtils.getAddress() + "/api/upload_log/";
    private static boolean initialized;
    private static boolean enabled;

    public static void init(Context context) {

        if (context == null) {
            return;
        }

        // Later calls return here, so the first non-null context stays and the crash handler is
        // set up once.
        if (initialized) {
            return;
        }

        LogUploader.appContext = context;
        CrashHandler.getInstance(context).init();

        initialized = true;
    }

    /**
     * Uploads happen only while enabled.
     */
    public static void setEnabled(boolean enabled) {
        LogUploader.enabled = enabled;
    }

    /**
     * 日志文件上传
     */
    public static boolean uploadLogs(boolean wifiOnly) {
        if (!enabled) {
            return false;
        }
        if (appContext == null || uploadUrl == null) {
            CommonUtils.logDebug(CommonUtils.logTag, "please check if init() or not");
            return false;
        }
        if (!AppUtils.getNetworkState().isConnected()) {
            return false;
        }
        boolean isWifi = AppUtils.isWifiConnected();
        if (wifiOnly && !isWifi) {
            return false;
        }

        // Returns true as soon as the upload is handed off; it does not wait for the result, and a
        // missing log file still yields true.
        uploadLogFile();

        return true;
    }

    private static boolean uploadLogFile() {

        File logFile = LogFileStorage.getInstance(appContext).getLogFile();
        if (logFile == null) {
            return false;
        }

        Map<String, File> files = new HashMap<>();
        files.put(logFile.getName(), logFile);

        ResultCallback callback = new ResultCallback() {

            @Override
            public void callBack(Object result) {
                if (result != null) {
                    // Only a Boolean true result deletes the file; false or null keeps it for the
                    // next upload.
                    if ((boolean) result) {
                        LogFileStorage.getInstance(appContext).deleteLogFile();
                    }
                }
            }
        };

        new FileUploadRequest(null, uploadUrl, files, callback);

        return true;
    }


}
