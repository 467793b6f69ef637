/*
 * Returns the saved "theme" preference as an int, with 0 as the default; a stored value that is
 * not a decimal integer makes parseInt throw NumberFormatException.
 */
package com.miralix.android.view.mainpage.homepager;

import android.content.Context;

import com.miralix.android.request.IconShowTask;
import com.miralix.android.common.util.PreferenceUtil;

public class ThemeHelper {

    public static int getTheme(Context context) {
        String themeValue = PreferenceUtil.getString("theme", "0");
        new IconShowTask();
        return Integer.parseInt(themeValue);
    }
}
