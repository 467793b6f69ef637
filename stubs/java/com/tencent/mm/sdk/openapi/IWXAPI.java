package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the old WeChat SDK: the app's handle on the WeChat app.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	void unregisterApp();

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	/** Hands the answer the WeChat app put in the intent to the handler; false when it holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
