/*
 * Runs the WeChat side of login. startWeChatLogin checks that the WeChat client is installed,
 * registers the app and sends an authorization request. The answer comes back through
 * LoginManager.onWeChatResponse, which passes the auth code to fetchUserInfo. That method swaps
 * the code for an access token and openid, fetches the profile, and reports to the request's
 * callback on the main thread.
 */
package com.miralix.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.miralix.android.R;
import com.miralix.android.common.callback.HttpClient2;
import com.miralix.android.common.util.AppUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WeChatLoginHelper {

    /**
     * Shared between calls; each login replaces it, and logout unregisters whichever one is
     * current.
     */
    private static IWXAPI api;

    public static void startWeChatLogin(Activity activity, LoginManager.LoginRequest request) {
        boolean weChatInstalled = isWeChatInstalled(activity);
        LoginCallback callback = request.callback;
        if (!weChatInstalled) {
            // As in the QQ helper, the callback is called without a null check, so it must be set.
            callback.onFailure(request.loginType, "\u76d1\u6d4b\u4e0d\u5230\u5ba2\u6237\u7aef");
            return;
        }
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    public static void logout(Context context) {
        if (api != null) {
            api.unregisterApp();
        }
    }

    public static void fetchUserInfo(String code, LoginManager.LoginRequest request) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", "YOUR_WECHAT_APP_ID");
        params.put("secret", "YOUR_WECHAT_APP_SECRET");
        params.put("code", code);
        params.put("grant_type", "authorization_code");

        final LoginCallback callback = request.callback;
        // The answer goes to the main thread, as QQ's does, so this worker's looper can end.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each call starts its own thread, since both HTTP requests return their body only when
        // done.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    // Two requests run in order. The code, with appid, secret and grant_type, goes
                    // to /sns/oauth2/access_token. The returned access_token and openid then go in
                    // the query string of /sns/userinfo, whose headimgurl and nickname build the
                    // LoginParams.
                    String url = AppUtils.getString(R.string.wechat_api_address) + "/sns/oauth2/access_token";
                    String json = new HttpClient2().request(url, params);
                    JSONObject accessTokenJson = new JSONObject(json);
                    // getString throws JSONException when a key is absent, so a reply without
                    // these fields lands in the catch and becomes onFailure.
                    String accessToken = accessTokenJson.getString("access_token");
                    String openid = accessTokenJson.getString("openid");

                    String param = "access_token=" + accessToken + "&openid=" + openid;
                    url = AppUtils.getString(R.string.wechat_api_address) + "/sns/userinfo?" + param;
                    json = new HttpClient2().request(url, null);
                    JSONObject userinfoJson = new JSONObject(json);
                    String headimgurl = userinfoJson.getString("headimgurl");
                    String nickname = userinfoJson.getString("nickname");
                    LoginParams loginParams = new LoginParams(openid, nickname, headimgurl);
                    // With a null callback the result is dropped silently.
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(request.loginType, loginParams);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure, network or parsing, is posted to the main thread as onFailure
                    // with the exception's message.
                    e.printStackTrace();
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(request.loginType, e.getMessage());
                            }
                        });
                    }
                }
                // quit comes before loop, so loop returns at once and the thread ends instead of
                // waiting on its looper.
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Same package scan as the QQ helper, for the WeChat client's package name; a null list means
     * not installed.
     */
    public static boolean isWeChatInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
