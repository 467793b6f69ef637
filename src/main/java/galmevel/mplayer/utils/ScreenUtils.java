package galmevel.mplayer.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Screen sizes for the player's layout, and the hashed folder names of downloaded videos.
 */
public class ScreenUtils {

    /** Lower-case hex MD5 of the text (32 digits); the downloader names a video's folder with it. */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Height of the window's visible area (without the navigation bar). */
    public static int getContentHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int height = rect.bottom;
        return height > 0 ? height : getScreentHeight(activity);
    }

    /** Full height of the display, navigation bar included. */
    public static int getScreentHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
