/*
 * Starts QQ login through the Tencent SDK and turns its answers into LoginCallback calls.
 * startQqLogin checks that the QQ client is installed, creates the Tencent instance and a
 * QqAuthListener, and starts login. The SDK result arrives through LoginManager.onActivityResult,
 * which needs getListener. On success the listener stores the token on the shared Tencent
 * instance, then fetches the nickname and avatar and calls onSuccess.
 */
package com.miralix.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginHelper {

    /**
     * Shared by all calls; each startQqLogin replaces both, so only the latest login's listener
     * gets results.
     */
    private static Tencent mTencent;
    private static QqAuthListener mListener;

    public static IUiListener getListener() {
        return mListener;
    }

    public static void startQqLogin(Activity activity, LoginManager.LoginRequest request) {
        boolean installed = isQqInstalled(activity);
        LoginCallback callback = request.callback;
        if (!installed) {
            // request.callback is used without a null check here and in the listener, so a
            // callback must be set before login().
            callback.onFailure(request.loginType, "\u5ba2\u6237\u7aef\u672a\u5b89\u88c5");
            return;
        }
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        // A null instance ends the attempt with no callback at all.
        if (mTencent == null) {
            return;
        }
        if (mTencent.isSessionValid()) {
            mTencent.logout(activity);
        }
        mListener = new QqAuthListener(request);
        mTencent.login(activity, "all", mListener);
    }

    public static void logout(Context context) {
        if (mTencent != null) {
            mTencent.logout(context);
        }
    }

    /**
     * Scans every installed package for the QQ client's package name; a null list counts as not
     * installed.
     */
    public static boolean isQqInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static class QqAuthListener implements IUiListener {
        private String openId;
        private String accessToken;
        private String expiresIn;
        private LoginManager.LoginRequest request;

        public QqAuthListener(LoginManager.LoginRequest request) {
            this.request = request;
        }

        @Override
        public void onComplete(Object o) {
            // openid is read with optString, which doesn't throw. access_token and expires_in use
            // getString, which throws JSONException when a key is missing; that ends in onFailure
            // with the exception message before any token is set.
            openId = ((JSONObject) o).optString("openid");
            try {
                accessToken = ((JSONObject) o).getString("access_token");
                expiresIn = ((JSONObject) o).getString("expires_in");
            } catch (JSONException e) {
                e.printStackTrace();
                request.callback.onFailure(request.loginType, e.getMessage());
                return;
            }
            QQToken qqToken = mTencent.getQQToken();
            // The openid and token go onto the shared Tencent instance before the user-info
            // request is made.
            mTencent.setOpenId(openId);
            mTencent.setAccessToken(accessToken, expiresIn);
            UserInfo info = new UserInfo(request.context.getApplicationContext(), qqToken);
            info.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    JSONObject object = (JSONObject) o;
                    String nickname = object.optString("nickname");
                    String avatarUrl = object.optString("figureurl_qq_2");
                    // The avatar comes from the figureurl_qq_2 field, and openId comes from the
                    // outer login response, not this one.
                    LoginParams params = new LoginParams(openId, nickname, avatarUrl);
                    request.callback.onSuccess(request.loginType, params);
                }

                @Override
                public void onError(UiError e) {
                    request.callback.onFailure(request.loginType, e.errorMessage);
                }

                @Override
                public void onCancel() {
                    request.callback.onFailure(request.loginType, "QQ\u767b\u5f55\u53d6\u6d88");
                }
            });
        }

        @Override
        public void onError(UiError e) {
            request.callback.onFailure(request.loginType, e.errorMessage);
        }

        @Override
        public void onCancel() {
            request.callback.onFailure(request.loginType, "QQ\u767b\u5f55\u53d6\u6d88");
        }
    }
}
