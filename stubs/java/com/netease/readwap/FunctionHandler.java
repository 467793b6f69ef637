package com.netease.readwap;

/**
 * Stand-in for the NetEase reader web SDK: answers a custom function the page calls.
 */
public interface FunctionHandler {

	void handle(String functionId, String params, FunctionCallback callback);
}
