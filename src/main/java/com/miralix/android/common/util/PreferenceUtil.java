package com.miralix.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.miralix.android.book.reader.model.BookSettingInfo;
import com.miralix.android.common.application.ApplicationData;

/**
 * The app's settings, config values and word texts, all in the preferences file of PrefsUtil
 * ("miralix"), which PreferenceUtils reads and writes too.
 */
public class PreferenceUtil {

	public static final boolean isOpenBookNightDefValue = false;
	public static final boolean isOpenAppNightDefValue = false;

	static final String bookSettingKey = "bookSetting";

	public static SharedPreferences getPreferences() {
		return ApplicationData.globalContext.getSharedPreferences(PrefsUtil.spName, Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		return getPreferences().getString(key, null);
	}

	public static String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	public static void setString(String key, String value) {
		putString(key, value);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public static void setBoolean(String key, boolean value) {
		putBoolean(key, value);
	}

	public static long getLong(String key, long defValue) {
		return getPreferences().getLong(key, defValue);
	}

	public static void putLong(String key, long value) {
		getPreferences().edit().putLong(key, value).commit();
	}

	public static void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	/**
	 * Server config values (theme, icon_show_type), read back with getString.
	 */
	public static void putConfig(String key, String value) {
		putString(key, value);
	}

	/**
	 * Server word texts, read back by AppUtils.buildResourcePath with getString.
	 */
	public static void putWord(String key, String value) {
		putString(key, value);
	}

	public static void saveSettingInfo(BookSettingInfo settingInfo) {
		putString(bookSettingKey, new Gson().toJson(settingInfo));
	}

	/**
	 * The saved reader settings, or the defaults when none are saved.
	 */
	public static BookSettingInfo getBookSetting() {
		String json = getString(bookSettingKey);
		if (json == null) {
			return new BookSettingInfo();
		}
		return new Gson().fromJson(json, BookSettingInfo.class);
	}
}
