/*
 * Downloads an image over HTTP and decodes it into a Bitmap in one blocking call; connection
 * failures reach the caller as IOException, and the connection is always disconnected in finally.
 */
package com.miralix.tvgeek.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture from a web address (call it off the main thread).
 */
public class BitmpUtils {

    public static Bitmap getUrlBitmap(String url) throws IOException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are ten seconds, so a stalled server ends in an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            // decodeStream yields null for bytes that are not an image, and that null is returned.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
