/*
 * Reads the device brand from Build.BRAND and compares it with one fixed brand string, exactly and
 * with letter case significant.
 */
package com.miralix.android.common.util;

import android.os.Build;

public class DeviceUtil {

	public static String getBrand() {
		return android.os.Build.BRAND;
	}

	/**
	 * 判断是否是小米手机
	 * 
	 * @return 是则返回true,否则返回false
	 */
	public static boolean isXiaomi() {
		return DeviceUtil.getBrand().equals("Xiaomi");
	}

}
