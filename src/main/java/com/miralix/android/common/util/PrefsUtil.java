/*
 * Static helpers that read and write int and boolean values by key, opening the preferences file
 * named by spName on every call. Writes use commit, which saves synchronously.
 */
package com.miralix.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * All values live in the private preferences file "miralix".
 */
public class PrefsUtil {
	public static String spName = "miralix";
	/**
	 * Built once, when the class loads, from the external storage directory plus "cbcclient/"; no
	 * method in this class uses it.
	 */
	public static String storagePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/cbcclient/";

	/**
	 * A missing key reads as 0; getBoolean likewise reads a missing key as false.
	 */
	public static int getInt(Context context, String key) {
		SharedPreferences sharepreferences = context.getSharedPreferences(
				spName, Context.MODE_PRIVATE);
		return sharepreferences.getInt(key, 0);
	}

	public static void putInt(Context context, String key, int value) {

		SharedPreferences sharepreferences = context.getSharedPreferences(
				spName, Context.MODE_PRIVATE);
		sharepreferences.edit().putInt(key, value).commit();
	}

	public static void putBoolean(Context context, String key, Boolean value) {
		SharedPreferences sharepreferences = context.getSharedPreferences(
				spName, Context.MODE_PRIVATE);
		sharepreferences.edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {

		SharedPreferences sharepreferences = context.getSharedPreferences(
				spName, Context.MODE_PRIVATE);
		if (sharepreferences.getBoolean(key, false)) {
			return true;
		} else {
			return false;
		}
	}

}
