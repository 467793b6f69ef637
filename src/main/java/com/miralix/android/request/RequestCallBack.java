package com.miralix.android.request;

/**
 * The name some screens use for a request's result callback.
 */
public interface RequestCallBack extends ResponseCallback {
}
