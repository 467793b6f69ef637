/*
 * ApiException subtype with only the implicit no-argument constructor, so it has no message and no
 * cause.
 */
package com.miralix.android.common.exception;

public class ResponseException extends ApiException {
}
