/*
 * Rounds dp times the display density to the nearest pixel; for example, 10 dp at density 1.5
 * gives 15 px.
 */
package galmevel.ishipinsdk.widget.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
