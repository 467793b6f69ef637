/*
 * Keeps one Gson instance, made in a static initializer, and uses it to parse a JSON string into
 * an object of the given class.
 */
package com.miralix.android.common.util;

import com.google.gson.Gson;

public class JsonUtil {
	private static Gson gson;
	static{
		if(gson == null){
			gson = new Gson();
		}
	}
	/**
	 * 转换单个对象
	 * 
	 * @param json_string
	 * @param t
	 * @return
	 */
	public static <T> T fromJson(String json_string,Class<T> t) {
		T obj = null;
		if (gson != null) {
			obj = gson.fromJson(json_string, t);
		}
		return obj;
	}
}
