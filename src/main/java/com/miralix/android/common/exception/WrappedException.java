/*
 * ApiException that only carries another Throwable as its cause.
 */
package com.miralix.android.common.exception;

public class WrappedException extends ApiException {

	/**
	 * 包装一个Throwable
	 */
	public WrappedException(Throwable t) {
		super(t);
	}
}
