/*
 * Builds a static table, once when the class is first loaded, that maps two-digit weather code
 * strings to a WeatherDetailInfo holding an English and a Chinese text. Lookups read details by
 * key, and a code missing from the table gives null.
 */
package com.miralix.android.common.util;

import com.miralix.android.model.WeatherDetailInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The weather service's weather codes ("l5" of the current weather) with their English and
 * Chinese texts.
 */
public class WeatherData {

	/**
	 * WeatherCodes.detailMap points at this same map, so entries are shared between the two names.
	 */
	public static final Map<String, WeatherDetailInfo> details = new HashMap<String, WeatherDetailInfo>();

	static {
		// Each row is code, English text, Chinese text. Codes 00 to 31 run without gaps, then 53
		// follows.
		String[][] codes = { { "00", "Sunny", "晴" }, { "01", "Cloudy", "多云" }, { "02", "Overcast", "阴" },
				{ "03", "Shower", "阵雨" }, { "04", "Thundershower", "雷阵雨" },
				{ "05", "Thundershower with hail", "雷阵雨伴有冰雹" }, { "06", "Sleet", "雨夹雪" },
				{ "07", "Light rain", "小雨" }, { "08", "Moderate rain", "中雨" }, { "09", "Heavy rain", "大雨" },
				{ "10", "Storm", "暴雨" }, { "11", "Heavy storm", "大暴雨" }, { "12", "Severe storm", "特大暴雨" },
				{ "13", "Snow flurry", "阵雪" }, { "14", "Light snow", "小雪" }, { "15", "Moderate snow", "中雪" },
				{ "16", "Heavy snow", "大雪" }, { "17", "Snowstorm", "暴雪" }, { "18", "Foggy", "雾" },
				{ "19", "Ice rain", "冻雨" }, { "20", "Duststorm", "沙尘暴" },
				{ "21", "Light to moderate rain", "小到中雨" }, { "22", "Moderate to heavy rain", "中到大雨" },
				{ "23", "Heavy rain to storm", "大到暴雨" }, { "24", "Storm to heavy storm", "暴雨到大暴雨" },
				{ "25", "Heavy to severe storm", "大暴雨到特大暴雨" }, { "26", "Light to moderate snow", "小到中雪" },
				{ "27", "Moderate to heavy snow", "中到大雪" }, { "28", "Heavy snow to snowstorm", "大到暴雪" },
				{ "29", "Dust", "浮尘" }, { "30", "Sand", "扬沙" }, { "31", "Sandstorm", "强沙尘暴" },
				{ "53", "Haze", "霾" } };
		for (String[] code : codes) {
			// Keys match only the exact string, so "5" does not find "05". A later row with the
			// same code would replace the earlier one.
			details.put(code[0], new WeatherDetailInfo(code[1], code[2]));
		}
	}
}
