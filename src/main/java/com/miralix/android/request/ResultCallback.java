/*
 * Listener the request tasks call with a parsed result, or with null on failure.
 */
package com.miralix.android.request;

public interface ResultCallback extends ResponseCallback {

	void callBack(Object result);
}
