/*
 * ApiException without arguments whose message is always its own class name.
 */
package com.miralix.android.common.exception;

public class NetworkTimeoutException extends ApiException {
    public NetworkTimeoutException() {
        super("NetworkTimeoutException");
    }

}
