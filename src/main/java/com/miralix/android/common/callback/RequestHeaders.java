/*
 * Builds the header maps sent with requests. getHeaders adds an X-Client header and the session id
 * of the user manager held by ApplicationData.globalContext, while getBaseHeaders adds only
 * X-Client. buildClientHeader joins device and app details into a string of key=value pairs, each
 * followed by a semicolon. Any exception while filling a map is printed, and the map is returned
 * with whatever entries were already added.
 */
package com.miralix.android.common.callback;

import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RequestHeaders {

    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        try {
            headers.put("X-Client", buildClientHeader());
            // Needs globalContext to be set; if this throws, the map still holds X-Client.
            headers.put("sessionid", getSessionId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }

    public static Map<String, String> getBaseHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        try {
            headers.put("X-Client", buildClientHeader());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }

    public static String buildClientHeader() {
        String sdk = "";
        try {
            // An encoding failure leaves the value as an empty string; type and rootPath are
            // handled the same way.
            sdk = URLEncoder.encode(AppUtils.getOsVersion(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String type = "";
        try {
            type = URLEncoder.encode(AppUtils.getDeviceModel(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String rootPath = "";
        try {
            rootPath = URLEncoder.encode(AppUtils.getStoragePath(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Example: a 1080 by 1920 screen gives "1080*1920".
        String screenSize = AppUtils.getScreenWidth() + "*" + AppUtils.getScreenHeight();
        String imei = AppUtils.getDeviceId();
        String imsi = AppUtils.getSubscriberId();
        String mac = AppUtils.getMacAddress();
        // Only sdk, type and rootPath are URL-encoded; rn changes on each call, so two headers
        // built in a row differ.
        String xClient = "sdk=" + sdk + ";" + "screenSize=" + screenSize + ";" +
                "type=" + type + ";" +
                "imei=" + imei + ";" +
                "imsi=" + imsi + ";" +
                "cell_id=" + AppUtils.getEmptyPlaceholder() + ";" +
                "version=" + CommonUtils.buildChannelId() + ";" +
                "mac=" + mac + ";" +
                "rootPath=" + rootPath + ";" +
                "rn=" + AppUtils.randomNumericString() + ";";
        CommonUtils.logDebug("xClient type is", type);
        return xClient;
    }

    private static String getSessionId() {
        return ApplicationData.globalContext.getUserManager().getSessionId();
    }
}
