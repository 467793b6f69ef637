package com.netease.readwap;

/**
 * Stand-in for the NetEase reader web SDK: takes the session token the app made for the page.
 */
public interface TokenCallback {

	void onToken(String token);
}
