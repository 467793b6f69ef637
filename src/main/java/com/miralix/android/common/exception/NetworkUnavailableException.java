/*
 * ApiException without arguments that always carries the same fixed message text.
 */
package com.miralix.android.common.exception;

public class NetworkUnavailableException extends ApiException {
    public NetworkUnavailableException() {
        super("NetworkNotAvailableException");
    }
}
