/*
 * Holds the QQ token, valid for expires_in seconds after setAccessToken, and the sign-in answer's
 * profile JSON.
 */
package com.tencent.connect.auth;

import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK: the signed-in user's token, with the profile the sign-in answer
 * carried.
 */
public class QQToken {

	private final String appId;
	private String openId;
	private String accessToken;
	private long expireTime;
	JSONObject profile;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken, String expiresInSeconds) {
		this.accessToken = accessToken;
		this.expireTime = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000L;
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expireTime;
	}

	public void setProfile(JSONObject profile) {
		this.profile = profile;
	}

	public JSONObject getProfile() {
		return profile;
	}
}
