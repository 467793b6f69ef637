/*
 * Asks the server for the number of unused gift coupons and passes a CouponNumBean, parsed from a
 * code-100 response, to the caller's callback. Codes other than 100 show the server message
 * instead, and a failed request calls back with null.
 */
package com.miralix.android.coupon.request;

import android.app.Activity;

import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.model.coupon.CouponNumBean;
import com.miralix.android.request.LoginAwareTask;
import com.miralix.android.request.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CouponNumTask extends LoginAwareTask implements RequestCallback {

	private ResultCallback callback;
	/**
	 * 获取优惠券数量接口
	 * 
	 */
	static final String couponNumUrl = AppUtils.getAddress() + "/api/get_gift_coupon_num/";

	/**
	 * 请求未使用的优惠券数量
	 */
	public void requestCouponNum(Activity activity, ResultCallback callback) {
		this.callback = callback;
		Map<String, String> params = new HashMap<String, String>();
		// Sent as the literal string "true"; the caller cannot request any other filter.
		params.put("unUsed", "true");
		onStartTaskPost(activity, this, couponNumUrl, params);
	}

	@Override
	public boolean handleCode(int responseCode, String message) {
		// If the base class returns true, that result stands. Otherwise code 100 continues to
		// parserData, and any other code shows the server message and returns true.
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
			// The whole response JSON is mapped onto CouponNumBean; any other code returns null.
			return JsonUtil.fromJson(result.toString(), CouponNumBean.class);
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
