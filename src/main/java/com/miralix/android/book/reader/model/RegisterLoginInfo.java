/*
 * Pairs a ResponseInfo with a UserInfo in one result object; both references stay null until their
 * setters run.
 */
package com.miralix.android.book.reader.model;

import com.miralix.android.model.UserInfo;

public class RegisterLoginInfo {

	private ResponseInfo respInfo;

	private UserInfo userInfo;

	public ResponseInfo getResponseInfo() {
		return respInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setResponseInfo(ResponseInfo response) {
		this.respInfo = response;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

}
