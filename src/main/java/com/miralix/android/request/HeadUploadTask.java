package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.tvgeek.business.my.bean.ChangeHeadBean;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * Uploads the user's head picture to /api/upload_head/; the callback gets the reply as a
 * ChangeHeadBean (code, msg, userHeadIcon). A failed upload calls nothing.
 */
public class HeadUploadTask extends AsyncRequest implements RequestCallback {

	static final String uploadUrl = AppUtils.getAddress() + "/api/upload_head/";

	private final Activity activity;
	private final Map<String, File> files;
	private ResponseCallback callback;

	public HeadUploadTask(Activity activity, Map<String, File> files) {
		this.activity = activity;
		this.files = files;
	}

	public void execute(ResponseCallback callback) {
		this.callback = callback;
		onStartTaskPostFile(activity, this, uploadUrl, null, files);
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
	public void requestParserFinishedOnAysncTask(Object result) {
	}

	@Override
	public void requestSuccess(Object result) {
		if (callback != null) {
			callback.callBack(result);
		}
	}

	@Override
	public boolean requestFailed(Exception e) {
		return true;
	}

	@Override
	public void requestCancel() {
	}

	@Override
	public void uploadProgress(long currentSize, long totalSize) {
	}
}
