package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old WeChat SDK's factory. The handle it makes checks for the WeChat app
 * (com.tencent.mm) through the PackageManager, and sendReq hands a request only to an installed
 * app; sent requests are kept in sentRequests. No answer ever comes back by itself: a payment
 * stays unpaid and a sign-in unanswered unless a test starts the app's entry screen with an answer
 * intent, which handleIntent reads: EXTRA_TYPE (SendAuth.TYPE or PayReq.TYPE), EXTRA_ERR_CODE and,
 * for a sign-in, EXTRA_CODE (the code the app exchanges for a token).
 */
public class WXAPIFactory {

	public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();
	public static final String EXTRA_TYPE = "wx_type";
	public static final String EXTRA_ERR_CODE = "wx_err_code";
	public static final String EXTRA_CODE = "wx_code";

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

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				int type = intent == null ? 0 : intent.getIntExtra(EXTRA_TYPE, 0);
				BaseResp resp;
				if (type == SendAuth.TYPE) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra(EXTRA_CODE);
					resp = auth;
				} else if (type == PayReq.TYPE) {
					resp = new PayResp();
				} else {
					return false;
				}
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
