package com.miralix.android.common.util;

import com.miralix.android.R;

/**
 * Addresses of the weather service: one area's data of one kind ("observe" for the current
 * weather), under the weather_api_address setting.
 */
public class WeatherApi {

	public static String buildUrl(String areaId, String type) {
		return AppUtils.getString(R.string.weather_api_address) + "?areaid=" + areaId + "&type=" + type;
	}
}
