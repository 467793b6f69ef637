/*
 * One-method callback that takes and returns an untyped Object.
 */
package com.miralix.android.model;

public interface CallBackInterface
{
	public Object callBack(Object data);
}
