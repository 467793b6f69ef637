package com.miralix.android.request;

/**
 * Receives a request's result on the main thread; what the result is (bean, Boolean, list or
 * null on failure) depends on the request.
 */
public interface ResponseCallback {

	void callBack(Object result);
}
