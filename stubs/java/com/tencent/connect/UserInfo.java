package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Stand-in for the QQ open SDK's profile request: answers with the profile that came with the
 * sign-in answer (nickname, figureurl_qq_2), or an error when there is none.
 */
public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (token == null || !token.isSessionValid() || token.getProfile() == null) {
			listener.onError(new UiError(-1, "not signed in", null));
			return;
		}
		listener.onComplete(token.getProfile());
	}
}
