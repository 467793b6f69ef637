/*
 * Posts a new comment for a resource and reports the outcome through a ResponseCallback.
 * addComment stores the callback and starts the post. parserData turns the response code into a
 * Boolean, and requestSuccess passes that Boolean to the callback while requestFailed passes null.
 * The caller can therefore tell a server answer from a failed request.
 */
package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentAddTask extends LoginAwareTask implements RequestCallback {
	static final String commentAddUrl = AppUtils.getAddress()
			+ "/api/comment/add";

	private Activity activity;
	/**
	 * A single callback slot, replaced on every addComment call.
	 */
	private ResponseCallback callBack;

	public CommentAddTask(Activity activity) {
		this.activity = activity;
	}

	public void addComment(String id, int type, String content,
			ResponseCallback callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("resId", id);
		params.put("objectType", Integer.toString(type));
		params.put("content", content);
		this.callBack = callBack;
		onStartTaskPost(activity, this, commentAddUrl, params);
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
		if (callBack != null) {
			callBack.callBack(null);
		}
		return true;
	}

	@Override
	public void requestCancel() {
	}

	@Override
	public Object parserData(JSONObject json) {
		// True only for response code 100; any other code gives false.
		return responseCode == 100;
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object doResult) {

	}

	@Override
	public boolean handleCode(int responseCode, String message) {
		// Codes that the login-aware parent handles stop here; every other code returns false.
		boolean flag = super.handleCode(responseCode, message);
		if (flag)
			return flag;
		switch (responseCode) {
		case 100:
			break;
		case 200:
			break;
		default:
			break;
		}
		return false;
	}

}
