package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old WeChat SDK's factory. The handle it makes checks for the WeChat app
 * (com.tencent.mm) through the PackageManager, and sendReq hands a request only to an installed
 * app; sent requests are kept in sentRequests. No answer ever comes back by itself: a payment
 * stays unpaid and a sign-in unanswered unless the caller is handed a BaseResp.
 */
public class WXAPIFactory {

	public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return isWXAppInstalled();
			}

			@Override
			public void unregisterApp() {
				registered = null;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return isWXAppInstalled();
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (registered == null || !isWXAppInstalled() || !req.checkArgs()) {
					return false;
				}
				sentRequests.add(req);
				return true;
			}
		};
	}
}
