package com.miralix.android.login;

/**
 * What a QQ or WeChat sign-in hands to the app's SNS login: the open id, the nickname and the
 * third value, the avatar URL, which LoginRequester sends as the login's image path.
 */
public class LoginParams {

	private final String openId;
	private final String userName;
	private final String avatarUrl;

	public LoginParams(String openId, String userName, String avatarUrl) {
		this.openId = openId;
		this.userName = userName;
		this.avatarUrl = avatarUrl;
	}

	public String getOpenId() {
		return openId;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
