/*
 * Posts one event payload to the analytics endpoint over HTTP and reports whether the send
 * succeeded. The URL comes from a shared custom URL when one is set, and from the
 * galmevel_tracker_url string resource otherwise. The payload is gzipped, passed through
 * ByteEncoder.encode, then URL-encoded, and placed in a form-style POST body.
 */
package galmevel.analytics;

import android.content.Context;

import galmevel.model.util.ResourceIdResolver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPOutputStream;

/**
 * 网络分发器
 */

class NetworkDispatcher {
    private static final String TAG = "NetworkDispatcher";
    private static final boolean LOG_ON = false;

    //上报日志的地址: the setting galmevel_tracker_url
    private String urlDefault;
    private static final String URL_PARAMETER = "/app.gif?m=Api&a=saveAction&e=android&data=";
    //自定义上报日志的地址
    private static String urlCustom;

    public NetworkDispatcher(Context context) {
        urlDefault = context.getString(ResourceIdResolver.getInstance(context).execute("string",
                "galmevel_tracker_url"));
    }

    public NetworkDispatcher(String url) {
        setUrlCustom(url);
    }

    static String getUrlCustom() {
        return urlCustom;
    }

    static void setUrlCustom(String urlCustom) {
        // Rejects null and any text that does not start with "http", so no bad value is stored.
        if(urlCustom == null || !urlCustom.startsWith("http"))
            throw new IllegalArgumentException("Illegal analytics url was set! Please double check!");
        NetworkDispatcher.urlCustom = urlCustom;
    }

    private String encodeEvent(String event) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // The text is gzipped as UTF-8 bytes. If an IOException occurs, whatever bytes were
            // already written are still encoded below.
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(baos);
            gzipOutputStream.write(event.getBytes("UTF-8"));
            gzipOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The encoder's result goes through String.valueOf, and that string is then URL-encoded,
        // so the request body stays ASCII.
        String result = String.valueOf(ByteEncoder.encode(baos.toByteArray()));
        //URL编码
        try {
            result = URLEncoder.encode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String getUrl() {
        String url = getUrlCustom();
        // Falls back to the tracker setting when no valid custom URL has been set.
        if (url == null || !url.startsWith("http")) url = urlDefault;
        return url + URL_PARAMETER;
    }

    boolean dispatchEvent(String eventInfo) {
        // The body repeats the e and data parameters that URL_PARAMETER already puts on the query
        // string.
        String result = "&e=android&data=" + encodeEvent(eventInfo);

        boolean success = false;
        DataOutputStream out = null;

        HttpURLConnection httpURLConnection = null;

        try {
            URL url = new URL(getUrl());
            httpURLConnection = (HttpURLConnection) url.openConnection();

            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            // The body is ASCII after URL encoding, so its character count equals its byte count.
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(result.length()));
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            // Both timeouts are 20000 ms, which is 20 seconds.
            httpURLConnection.setConnectTimeout(20000);
            httpURLConnection.setReadTimeout(20000);

            out = new DataOutputStream(httpURLConnection.getOutputStream());
            out.write(result.getBytes());
            out.flush();
            httpURLConnection.connect();

            // Reading the response code completes the request.
            int responseCode = httpURLConnection.getResponseCode();
            //返回码为200或者502都认为是发送成功
            if (responseCode == 200 || responseCode == 502) {
                success = true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed and the connection dropped whether the send succeeded or
            // failed.
            try {
                if (out != null) {
                    out.close();
                    out = null;
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                    httpURLConnection = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }
}
