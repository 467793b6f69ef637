package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.common.callback.CallbackRequest;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.tvgeek.business.my.bean.ChangeHeadBean;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads the user's new portrait (the files of the map, by name) to /api/upload_portrait/. The callback gets
 * the server's answer as a ChangeHeadBean (code, msg and the new portrait address); a failed upload calls
 * nothing back.
 */
public class HeadUploadTask extends CallbackRequest {

	private final Activity activity;
	private final Map<String, File> files;
	private ResultCallback callback;

	public HeadUploadTask(Activity activity, Map<String, File> files) {
		this.activity = activity;
		this.files = files;
	}

	public void execute(ResultCallback callback) {
		this.callback = callback;
		onStartTaskPostFile(activity, this, AppUtils.getAddress() + "/api/upload_portrait/", null, files);
	}

	@Override
	public boolean handleCode(int code, String msg) {
		return false;
	}

	@Override
	public Object parserData(JSONObject json) {
		return JsonUtil.fromJson(json.toString(), ChangeHeadBean.class);
	}

	@Override
	public void requestSuccess(Object result) {
		if (callback != null) {
			callback.callBack(result);
		}
	}

	@Override
	public boolean requestFailed(Exception e) {
		return false;
	}
}
