/*
 * ApiException whose no-argument constructor passes "" rather than leaving the message null.
 */
package com.miralix.android.common.exception;

public class DefaultException extends ApiException {
    public DefaultException() {
        super("");
    }

    public DefaultException(String message) {
        super(message);
    }
}
