/*
 * Posts address details for an award. When the server answers with code 100, it opens the
 * award-success screen and closes the submitting activity. The params map and image URL given to
 * submitAddress are kept in fields, so parserData can pass the map's "id" entry and the image on
 * to the next screen. The caller's callback receives null on failure and the result data on
 * success.
 */
package com.miralix.android.coupon.request;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.request.LoginAwareTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.view.coupon.AwardSuccessActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddAddressTask extends LoginAwareTask implements RequestCallback {

	private ResultCallback callback;
	/**
	 * 添加地址接口
	 * 
	 */
	static final String addAddressUrl = AppUtils.getAddress() + "/api/add_address/";
	private Map<String, String> params = new HashMap<String, String>();
	private Activity activity;
	private String imageUrl;

	/**
	 * 提交地址信息
	 * 
	 */
	public void submitAddress(Activity activity, Map<String, String> params, String imageUrl, ResultCallback callback) {
		this.callback = callback;
		this.params = params;
		this.activity = activity;
		this.imageUrl = imageUrl;
		// The same map is sent as the request and kept for parserData, which reads its "id" entry.
		onStartTaskPost(activity, this, addAddressUrl, params);
	}

	@Override
	public boolean handleCode(int responseCode, String message) {
		// A base-class verdict of true is returned as is. Otherwise code 100 returns false, and
		// any other code shows the message and returns true.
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
		Log.i("rlee", "领奖信息" + result.toString());
		if (responseCode == 100) {
			// "id" comes from the submitted params and is null if the caller left it out. finish()
			// removes the address form once the success screen is started. The method returns null
			// whatever the code.
			String couponRecordId = params.get("id");
			Intent intent = new Intent(activity, AwardSuccessActivity.class);
			intent.putExtra("id", couponRecordId);
			intent.putExtra("image", imageUrl);
			activity.startActivity(intent);
			activity.finish();
		}
		return null;
	}

	@Override
	public void requestCancel() {

	}

	@Override
	public boolean requestFailed(Exception exception) {
		// The callback receives null on failure; this method then returns false.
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
			callback.callBack(data);
		}
	}

	@Override
	public void uploadProgress(long completed, long total) {
	}
}
