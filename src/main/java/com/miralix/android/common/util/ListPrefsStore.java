/*
 * Saves lists as JSON strings, using Gson, under keys of one private SharedPreferences file whose
 * name each instance receives when it is created.
 */
package com.miralix.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.miralix.android.common.application.ApplicationData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 以json字符串的形式把list存储到SharedPreferences中
 */
public class ListPrefsStore {
    /**
     * Each instance keeps the preferences file it was created with.
     */
    private SharedPreferences  prefs;

    public ListPrefsStore( String prefsName) {
    	prefs=ApplicationData.globalContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key ) {
    	// 读取存储的json字符串
		List<T> list = new ArrayList<T>();
		String json = prefs.getString(key , null);
		if (json == null) {
			return list; // 当没有list缓存的时候要返回空list
		}
		// Java erases T at runtime, so Gson falls back to its default element types; for example
		// objects come back as maps and numbers as Double, not as the caller's T.
		Type type = new TypeToken<List<T>>() {}.getType();
        list= new Gson().fromJson(json, type);//再将Json字符串转化为list并且返回
		return list;
    }

    /**
     * Null or empty lists are ignored, so saving an empty list leaves the old value under the key;
     * call remove to clear it. apply writes to disk asynchronously.
     */
    public <T> void saveList(String key,List<T> list) {
    	// 把list转化为json字符串存储到指定的key中。
    	if(list==null|| list.size()<=0)
			return ;
		
		String json = new Gson().toJson(list);
		SharedPreferences.Editor editor = prefs.edit();
		// Only this key is replaced; other keys in the same preferences file are kept.
		editor.remove(key);
		editor.putString(key, json);
		editor.apply();
    }
    public  <T> void remove(String key){
    	SharedPreferences.Editor editor = prefs.edit();
				editor.remove(key);
				editor.apply();

    }
}
