package com.netease.readwap;

/**
 * Stand-in for the NetEase reader web SDK (closed, not served by any registry): takes the app's
 * answer to a page's custom function call.
 */
public interface FunctionCallback {

	void onResult(String result);
}
