/*
 * Requests logistics details for one gift id and passes a LogisticsBean, parsed from a code-100
 * response, to the caller's callback. Other codes show the server message as a global toast, and a
 * failed request calls back with null.
 */
package com.miralix.android.coupon.request;

import android.app.Activity;
import android.util.Log;

import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.model.coupon.LogisticsBean;
import com.miralix.android.request.LoginAwareTask;
import com.miralix.android.request.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogisticsTask extends LoginAwareTask implements RequestCallback {

	private ResultCallback callback;
	/**
	 * 获取物流信息接口
	 * 
	 */
	static final String logisticsUrl = AppUtils.getAddress() + "/api/get_logistical/";

	/**
	 * 物流信息
	 * 
	 */
	public void requestLogistics(Activity activity, String giftId, ResultCallback callback) {
		this.callback = callback;
		Map<String, String> params = new HashMap<String, String>();
		// The gift id is sent as given under "giftId"; a null id still puts the key into the map.
		params.put("giftId", giftId);
		onStartTaskPost(activity, this, logisticsUrl, params);
	}

	@Override
	public boolean handleCode(int responseCode, String message) {
		// If the base class returns true, that result stands. Otherwise code 100 returns false and
		// moves on to parserData, and any other code shows the server message and returns true.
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
			Log.i("rlee", "dizhi---" + result.toString());
			// The whole response is mapped onto LogisticsBean; any code other than 100 returns
			// null.
			return JsonUtil.fromJson(result.toString(), LogisticsBean.class);
		}

		return null;
	}

	@Override
	public void requestCancel() {

	}

	@Override
	public boolean requestFailed(Exception exception) {
		// The callback receives null on failure, so callers must check for null before using the
		// result.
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
