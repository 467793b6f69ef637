package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's entry point. login() starts nothing: the QQ app is absent, and
 * the sign-in answer arrives only through handleResultData with the Intent the caller's
 * onActivityResult got (request code 11101). That Intent carries the answer as JSON in the extra
 * KEY_RESPONSE ({openid, access_token, expires_in, nickname, figureurl_qq_2}); no extra means the
 * user cancelled.
 */
public class Tencent {

	public static final int REQUEST_LOGIN = 11101;
	public static final String KEY_RESPONSE = "key_response";

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	private static Tencent current;

	public static synchronized Tencent createInstance(String appId, Context context) {
		current = new Tencent(appId);
		return current;
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		return 0;
	}

	public void logout(Context context) {
		token.setOpenId(null);
		token.setAccessToken(null, "0");
		token.setProfile(null);
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public static boolean handleResultData(Intent data, IUiListener listener) {
		if (listener == null) {
			return false;
		}
		String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
		if (response == null) {
			listener.onCancel();
			return true;
		}
		try {
			JSONObject json = new JSONObject(response);
			if (current != null) {
				current.token.setProfile(json);
			}
			listener.onComplete(json);
		} catch (JSONException e) {
			listener.onError(new UiError(-4, e.getMessage(), response));
		}
		return true;
	}
}
