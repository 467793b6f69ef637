/*
 * Fetches search suggestions for a keyword. requestSuggest posts it with no activity, and
 * parserData collects the suggestList array of a code-100 reply into strings. The callback gets
 * that list, or null on failure.
 */
package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSuggestTask extends AsyncRequest implements RequestCallback{

	static final String suggestUrl = AppUtils.getAddress() + "/android/search/suggestClient";

	private ResultCallback callback;

	public SearchSuggestTask(Activity activity) {
		super();
	}
	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	public void requestSuggest(String keyword) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		onStartTaskPost(null, this, suggestUrl, params);
	}

	@Override
	public boolean handleCode(int responseCode, String responseMsg) {
		// Every code except 100 is shown to the user as a global toast of the server message and
		// claimed by returning true; only 100 returns false.
		if (responseCode != 100) {
			suggestUrl.equals(url);
			AppUtils.showGlobalToast(responseMsg, true);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public Object parserData(JSONObject jObject) throws JSONException {
		if (responseCode == 100) {
			JSONArray datas = jObject.getJSONArray("suggestList");
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < datas.length(); i++) {
				// Entries are cast straight to String, so a non-string element throws
				// ClassCastException and ends the parse.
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
		// The callback must be set before requestSuggest, or failures and results never reach it.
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
