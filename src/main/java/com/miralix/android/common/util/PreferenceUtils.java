package com.miralix.android.common.util;

/**
 * The name some files use for PreferenceUtil: the same store, keys and methods.
 */
public class PreferenceUtils extends PreferenceUtil {

	public static final boolean DEFAULT_VALUE = isOpenBookNightDefValue;
}
