/*
 * Requests the user's coupon list filtered by type and validity. A code-100 response is parsed
 * into a CardBean and passed to the caller's callback. Other codes show the server message, and a
 * failed request calls back with null.
 */
package com.miralix.android.coupon.request;

import android.app.Activity;
import android.util.Log;

import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.model.coupon.CardBean;
import com.miralix.android.request.LoginAwareTask;
import com.miralix.android.request.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CouponListTask extends LoginAwareTask implements RequestCallback {

	private ResultCallback callback;
	/**
	 * 获取优惠券接口
	 * 
	 */
	static final String couponUrl = AppUtils.getAddress() + "/api/get_coupon/";

	/**
	 * 请求优惠券列表
	 * 
	 * @param activity
	 *            Activity
	 * @param type
	 * @param vaild
	 */
	public void requestCoupons(Activity activity, String type, boolean vaild, ResultCallback callback) {
		this.callback = callback;
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		// The boolean becomes text by string concatenation, so vaild=false posts valid=false.
		params.put("valid", vaild + "");
		onStartTaskPost(activity, this, couponUrl, params);
	}

	@Override
	public boolean handleCode(int responseCode, String message) {
		// If the base class returns true, that result stands. Otherwise code 100 returns false so
		// parsing continues, and any other code shows the server message and returns true.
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
			// The whole response object is converted to CardBean, not a nested field; any code
			// other than 100 yields null.
			return JsonUtil.fromJson(result.toString(), CardBean.class);
		}
		return null;
	}

	@Override
	public void requestCancel() {

	}

	@Override
	public boolean requestFailed(Exception exception) {
		// The callback receives null on failure, distinct from the parsed bean on success.
		if (callback != null) {
			callback.callBack(null);
		}
		return false;
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object data) {

	}

	@Override
	public void requestSuccess(Object data) {
		if (callback != null) {
			Log.e("TAG", "成功回调");
			callback.callBack(data);
		}
	}

	@Override
	public void uploadProgress(long completed, long total) {
	}
}
