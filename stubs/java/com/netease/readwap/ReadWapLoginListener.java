package com.netease.readwap;

/**
 * Stand-in for the NetEase reader web SDK: asked for a token when the page needs a signed-in user.
 */
public interface ReadWapLoginListener {

	void onLogin(TokenCallback callback);
}
