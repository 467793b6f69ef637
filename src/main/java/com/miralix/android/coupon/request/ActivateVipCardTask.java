/*
 * Posts a membership-card activation for one card record id and reports the outcome to a
 * caller-supplied callback. On response code 100 it starts a new login with the stored username
 * and password, and shows a success toast when that login yields a result. Other codes show the
 * server message as a global toast. The callback and activity live in fields between activate and
 * the response, so one instance serves one request at a time.
 */
package com.miralix.android.coupon.request;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.UserInfo;
import com.miralix.android.request.LoginAwareTask;
import com.miralix.android.request.LoginTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.common.application.ApplicationData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivateVipCardTask extends LoginAwareTask implements RequestCallback {

	private ResultCallback callback;
	private Activity activity;

	/**
	 * 激活会员卡接口
	 * 
	 */
	static final String activeUrl = AppUtils.getAddress() + "/api/vipCard/active/";

	/**
	 * 激活会员卡
	 */
	public void activate(Activity activity, String vipCardRecordId, ResultCallback callback) {
		this.callback = callback;
		this.activity = activity;
		Map<String, String> params = new HashMap<String, String>();
		params.put("vipCardRecordId", vipCardRecordId);
		onStartTaskPost(activity, this, activeUrl, params);
	}

	@Override
	public boolean handleCode(int responseCode, String message) {
		// The base class decides first; if it returns true, that answer stands. Otherwise only
		// code 100 returns false and continues to parsing. Any other code, such as 200, shows the
		// server message and returns true.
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
		// responseCode is the inherited field for this response. The method returns true on code
		// 100 and null otherwise.
		if (responseCode == 100) {
			Log.i("rlee", "*******" + result.toString());
			UserInfo userInfo = ApplicationData.globalContext.getUserManager().getUserInfo();
			String userName = userInfo.getUsername();
			String password = userInfo.getPassword();
			// If either stored credential is empty, the re-login is skipped: the method still
			// returns true, but no toast appears.
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
				// 重新登录以刷新用户信息
				new LoginTask(null, userName, password, false, new ResultCallback() {

					@Override
					public void callBack(Object o) {
						if (o != null) {
							// The toast uses the activity saved by activate and appears only when
							// the login callback receives a non-null result.
							Toast.makeText(activity, "激活成功", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			return true;
		}
		return null;
	}

	@Override
	public void requestCancel() {

	}

	@Override
	public boolean requestFailed(Exception exception) {
		if (callback != null) {
			// Calls back with null so the caller can tell a failure from a success, which passes
			// the parsed data.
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
