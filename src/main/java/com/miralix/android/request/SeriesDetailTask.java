/*
 * Fetches one series' details by id. loadSeries stores the callback and posts the id, and
 * parserData returns the reply object unparsed for any code. The callback gets that object, or
 * null on failure. handleCode defers code 121 to LoginAwareTask and answers code 126 with the
 * video_unshelve string as a global toast.
 */
package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.R;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SeriesDetailTask extends LoginAwareTask implements RequestCallback{
	
	private static final String seriesPath = "/api/series/get/v2/";
	static final String seriesUrl = AppUtils.getAddress() + seriesPath;
	/**
	 * Package-private and replaced on every loadSeries call, so an instance reports only to its
	 * latest caller.
	 */
	ResultCallback callback;

	public SeriesDetailTask(Activity activity) {
	}

	public void loadSeries(Activity activity, String id, ResultCallback callback) {
		this.callback = callback;
		Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
		onStartTaskPost(activity, this, seriesUrl, params);
	}

	@Override
	public boolean handleCode(int responseCode, String responseMessage) {
		boolean result = super.handleCode(responseCode, responseMessage);
		if (result) {
			return result;
		}
		if (responseCode == 126) {
			AppUtils.showGlobalToast(getContext().getResources().getString(R.string.video_unshelve), false);
			return true;
		}
		return false;
	}

	@Override
	public Object parserData(JSONObject jObject) {
		if (responseCode == 100) {
		}
		return jObject;
	}

	@Override
	public void uploadProgress(long loaded, long total) {
	}

	@Override
	public void requestCancel() {
	}

	@Override
	public boolean requestFailed(Exception exception) {
		// Returns false after notifying the callback with null, and true when no callback is set.
		if (callback != null) {
			callback.callBack(null);
			return false;
		}
		return true;
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object obj) {
		if (obj != null) {
			JSONObject jObject = (JSONObject) obj;
		}
	}

	@Override
	public void requestSuccess(Object obj) {
		if (callback != null) {
			callback.callBack(obj);
		}
	}

}
