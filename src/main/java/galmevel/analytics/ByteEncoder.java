package galmevel.analytics;

import android.util.Base64;

/**
 * Turns the gzipped analytics payload into text (Base64, no line breaks) before it is URL-encoded
 * and sent.
 */
public class ByteEncoder {

    public static char[] encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
    }
}
