/*
 * Requests the user's gift data with no request parameters and passes a PresentBean, parsed from a
 * code-100 response, to the caller's callback. Other codes show the server message, and a failed
 * request calls back with null.
 */
package com.miralix.android.coupon.request;

import android.app.Activity;
import android.util.Log;

import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.model.coupon.PresentBean;
import com.miralix.android.request.LoginAwareTask;
import com.miralix.android.request.ResultCallback;

import org.json.JSONObject;

public class GiftTask extends LoginAwareTask implements RequestCallback {

	private ResultCallback callback;
	/**
	 * 获取礼品接口
	 * 
	 */
	static final String giftUrl = AppUtils.getAddress() + "/api/get_gift/";

	public void requestGift(Activity activity,ResultCallback callback) {
		this.callback = callback;
		// Passes null as the params map, so this request builds no fields of its own.
		onStartTaskPost(activity, this, giftUrl, null);
	}

	@Override
	public boolean handleCode(int responseCode, String message) {
		// If the base class returns true, that result stands. Otherwise code 100 returns false so
		// parserData runs, and any other code shows the server message and returns true.
		boolean shouldEnd = super.handleCode(responseCode, message);
		if (shouldEnd) {
			return shouldEnd;
		} else {
			if (responseCode != 100) {
				AppUtils.showGlobalToast(message, true);
				return true;
			}
			return false;
		}
	}

	@Override
	public Object parserData(JSONObject result) {
		if (responseCode == 100) {
			Log.i("rlee", result.toString());
			// The full response is mapped onto PresentBean; any code other than 100 yields null.
			return JsonUtil.fromJson(result.toString(), PresentBean.class);
		}
		return null;
	}

	@Override
	public void requestCancel() {

	}

	@Override
	public boolean requestFailed(Exception exception) {
		// The callback receives null on failure.
		if (callback != null) {
			callback.callBack(null);
		}
		return true;
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object data) {

	}

	@Override
	public void requestSuccess(Object data) {
		if (callback != null) {
			callback.callBack(data);
		}
	}

	@Override
	public void uploadProgress(long completed, long total) {
	}
}
