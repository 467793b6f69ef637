package com.miralix.android.common.util;

import com.miralix.android.model.WeatherDetailInfo;

import java.util.Map;

/**
 * The name the book module uses for WeatherData's table.
 */
public class WeatherCodes {

	public static final Map<String, WeatherDetailInfo> detailMap = WeatherData.details;
}
