/*
 * Checked base exception for API failures; each constructor passes its argument straight to
 * Exception.
 */
package com.miralix.android.common.exception;

public class ApiException extends Exception {
	public ApiException() {
		super();
	}

	public ApiException(String detailMessage) {
		super(detailMessage);
	}

	public ApiException(Throwable throwable) {
		super(throwable);
	}
}
