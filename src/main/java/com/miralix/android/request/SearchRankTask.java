/*
 * Fetches the search ranking list. requestRank posts an empty parameter map, and parserData turns
 * the rankList array of a code-100 reply into a list of strings. The callback set by setCallback
 * receives that list, or null on failure. handleCode never claims a code.
 */
package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRankTask extends AsyncRequest implements RequestCallback {
	static final String rankUrl = AppUtils.getAddress()
			+ "/android/search/rank/";
	private ResultCallback callback;
	private Activity activity;

	public SearchRankTask(Activity activity) {
		super();
		this.activity = activity;
	}

	public void requestRank() {
		HashMap<String, String> params = new HashMap<String, String>();
		onStartTaskPost(activity, this, rankUrl, params);
	}

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean handleCode(int responseCode, String responseMsg) {
		return false;
	}

	@Override
	public Object parserData(JSONObject jObject) throws JSONException {
		// Other codes give null, the same value a failure hands to the callback.
		if (responseCode == 100) {
			JSONArray datas = jObject.getJSONArray("rankList");
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < datas.length(); i++) {
				// Each entry is cast to String, so a non-string element throws ClassCastException.
				// Order is kept: ["a","b"] becomes a two-item list.
				list.add((String) datas.opt(i));
			}
			return list;
		}
		return null;
	}

	@Override
	public void uploadProgress(long loaded, long total) {
	}

	@Override
	public void requestCancel() {

	}

	@Override
	public boolean requestFailed(Exception exception) {
		if (callback != null)
			callback.callBack(null);
		return true;
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object obj) {

	}

	@Override
	public void requestSuccess(Object obj) {
		if (callback != null)
			callback.callBack(obj);
	}
}
