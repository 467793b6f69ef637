/*
 * ApiException that carries an integer error code next to its message; the no-argument form leaves
 * the code at 0.
 */
package com.miralix.android.common.exception;

public class ErrorCodeException extends ApiException {
	
	/**
	 * 错误代码
	 */
	private int errorCode;
	
	public ErrorCodeException() {
		super();
	}
	
	public ErrorCodeException(String detailMessage, int errorCode) {
		super(detailMessage);
		this.errorCode = errorCode;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
}
