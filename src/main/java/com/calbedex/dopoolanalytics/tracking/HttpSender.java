/*
 * Posts one event payload to the analytics endpoint. The text is gzipped, Base64-encoded and
 * URL-encoded into a data form field. It is then sent as the body of a POST to the configured base
 * URL plus a fixed report path. send returns a boolean and catches network errors, so callers
 * decide whether to retry.
 */
package com.calbedex.dopoolanalytics.tracking;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPOutputStream;

class HttpSender {
    private static final String TAG = "NetworkDispatcher";
    private static final boolean DEBUG = false;
    private static final String DEFAULT_URL = "http://analytics.example";
    private static final String REPORT_PATH = "/app.gif?m=Api&a=saveAction&e=android&data=";
    /**
     * Static, so shared by every instance; null until setAnalyticsUrl or the one-argument
     * constructor succeeds.
     */
    private static String analyticsUrl;

    public HttpSender() {
    }

    public HttpSender(String url) {
        setAnalyticsUrl(url);
    }

    static String getAnalyticsUrl() {
        return analyticsUrl;
    }

    /**
     * An unset or invalid base URL falls back to DEFAULT_URL before the report path is appended.
     */
    private String buildUrl() {
        String url = getAnalyticsUrl();
        if (url == null || !url.startsWith("http")) {
            url = DEFAULT_URL;
        }

        return url + REPORT_PATH;
    }

    /**
     * Accepts any value beginning with http, including https. Null or anything else throws
     * IllegalArgumentException and keeps the previous value.
     */
    static void setAnalyticsUrl(String url) {
        if (url == null || !url.startsWith("http")) {
            throw new IllegalArgumentException("Illegal analytics url was set! Please double check!");
        }

        analyticsUrl = url;
    }

    /**
     * Gzips the UTF-8 bytes, Base64-encodes them, and URL-encodes the
     * result. If gzip fails, whatever bytes were written so far are still encoded.
     */
    private String compressAndEncode(String input) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(input.getBytes("UTF-8"));
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // NO_WRAP keeps the Base64 text on one line; URL encoding then escapes its plus, slash and
        // equals signs for the form body.
        String encoded = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);

        try {
            encoded = URLEncoder.encode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encoded;
    }

    boolean send(String data) {
        StringBuilder urlParamBuilder = new StringBuilder();
        // The body repeats the e and data fields that REPORT_PATH already carries in its query
        // string.
        urlParamBuilder.append("&e=android&data=");
        DataOutputStream os = null;
        HttpURLConnection conn = null;
        boolean success = false;

        try {
            String encoded = compressAndEncode(data);
            urlParamBuilder.append(encoded);
            String url = buildUrl();
            String urlParams = urlParamBuilder.toString();
            URL reportUrl = new URL(url);
            conn = (HttpURLConnection) reportUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            // Character count equals byte count here because the body is all ASCII after URL
            // encoding.
            conn.setRequestProperty("Content-Length", String.valueOf(urlParams.length()));
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Connecting and each read are each bounded by 20 seconds.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            os = new DataOutputStream(conn.getOutputStream());
            os.write(urlParams.getBytes());
            os.flush();
            conn.connect();
            int responseCode = conn.getResponseCode();
            // Only 200 and 502 count as delivered; any other status, a malformed URL or an IO
            // failure returns false.
            if(responseCode == 200 || responseCode == 502) {
                success = true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            success = false;
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            // Runs on every path, so the stream and connection are released even after a failure.
            try {
                if(os != null) {
                    os.close();
                }

                if(conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return success;
    }
}
