package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.common.callback.CallbackRequest;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.model.BaseResponseBean;
import com.miralix.android.model.UnbindBean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the user's mobile through /api/bind/phone/: unbinding the old number with its captcha
 * answers an UnbindBean carrying an auth code; binding the new number with that auth code and the
 * new number's captcha answers a BaseResponseBean. A refused call answers a BaseResponseBean.
 * Starts on construction.
 */
public class UnbindMobileTask extends CallbackRequest {

	static final String bindUrl = AppUtils.getAddress() + "/api/bind/phone/";

	private final ResponseCallback callback;
	private final boolean unbind;

	public UnbindMobileTask(Activity activity, String mobile, String captchaCode, ResponseCallback callback) {
		this.callback = callback;
		this.unbind = true;
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("captchaCode", captchaCode);
		params.put("type", "unbind");
		onStartTaskPost(activity, this, bindUrl, params);
	}

	public UnbindMobileTask(Activity activity, String mobile, String captchaCode, String authCode,
			ResponseCallback callback) {
		this.callback = callback;
		this.unbind = false;
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("authCode", authCode);
		params.put("captchaCode", captchaCode);
		params.put("type", "bind");
		onStartTaskPost(activity, this, bindUrl, params);
	}

	@Override
	public boolean handleCode(int code, String msg) {
		return false;
	}

	@Override
	public Object parserData(JSONObject json) {
		if (unbind && responseCode == 100) {
			return JsonUtil.fromJson(json.toString(), UnbindBean.class);
		}
		return JsonUtil.fromJson(json.toString(), BaseResponseBean.class);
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
}
