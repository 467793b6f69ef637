package com.miralix.android.common.util;

/**
 * The name the search screen uses for AppUtils (hideKeyboard).
 */
public class KeyboardUtils extends AppUtils {
}
