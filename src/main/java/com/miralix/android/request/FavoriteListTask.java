/*
 * Loads one page of the user's favorites through the login-aware base task. setCallBack has to be
 * called before results arrive, because requestSuccess and requestFailed skip delivery when no
 * callback is set. A success delivers the parsed list, and a failure delivers null.
 */
package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.model.CollectionInfoBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FavoriteListTask extends LoginAwareTask implements RequestCallback {
	static final String favoriteUrl = AppUtils.getAddress()
			+ "/api/favorite/get/";

	private Activity activity;
	private ResponseCallback callBack;

	public FavoriteListTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Takes no callback of its own and relies on the one set through setCallBack.
	 */
	public void loadPage(int pageNum) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNum", Integer.toString(pageNum));
		onStartTaskPost(activity, this, favoriteUrl, params);
	}

	public void setCallBack(ResponseCallback back) {
		this.callBack = back;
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
		if (responseCode == 100) {
			// The whole response is mapped onto CollectionInfoBean, and only its list is returned.
			CollectionInfoBean infoBean = JsonUtil.fromJson(json.toString(),
					CollectionInfoBean.class);
			return infoBean.getList();
		}
		return null;
	}

	@Override
	public boolean handleCode(int responseCode, String message) {
		boolean flag = super.handleCode(responseCode, message);
		if (flag)
			return flag;
		// After the parent's handling, code 100 continues normally. Any other code shows the
		// server message as a toast and returns true.
		switch (responseCode) {
		case 100:
			break;
		default:
			AppUtils.showGlobalToast(message, true);
			return true;
		}
		return false;
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object doResult) {

	}
}
