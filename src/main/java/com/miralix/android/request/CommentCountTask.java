/*
 * Fetches the comment count for a resource. loadCommentCount stores the callback and posts the
 * resource id and type. parserData extracts the count, and requestSuccess forwards it.
 * requestFailed never calls the callback, so after a failed request the caller gets no answer.
 */
package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentCountTask extends AsyncRequest implements RequestCallback {
	static final String commentCountUrl = AppUtils.getAddress()
			+ "/api/comment/count";

	private Activity activity;
	private ResponseCallback callBack;

	public CommentCountTask(Activity activity) {
		this.activity = activity;
	}

	public void loadCommentCount(String id, int type,
			ResponseCallback callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("resId", id);
		params.put("objectType", Integer.toString(type));
		this.callBack = callBack;
		onStartTaskPost(activity, this, commentCountUrl, params);
	}

	@Override
	public void uploadProgress(long progress, long uploaded) {

	}

	@Override
	public void requestSuccess(Object doResult) {
		if (callBack != null) {
			callBack.callBack(doResult);
		}
	}

	@Override
	public boolean requestFailed(Exception ex) {
		// Returns false without touching the callback.
		return false;
	}

	@Override
	public void requestCancel() {
	}

	@Override
	public Object parserData(JSONObject json) throws JSONException {
		// On code 100 the count comes back as the String found in "data". Any other code yields
		// Integer 0, so callers can receive either type.
		if (responseCode == 100) {
			String count = json.getString("data");
			return count;
		}
		return 0;
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object doResult) {

	}

	@Override
	public boolean handleCode(int responseCode, String message) {
		switch (responseCode) {
		case 100:
			break;
		default:
			break;
		}
		return false;
	}

}
