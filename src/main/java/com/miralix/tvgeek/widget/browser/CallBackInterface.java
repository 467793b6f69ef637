/*
 * Single-method callback that takes and returns an untyped Object, used for URL-handling results.
 */
package com.miralix.tvgeek.widget.browser;

public interface CallBackInterface {

	public Object callBack(Object arg);
}
