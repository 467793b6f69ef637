/*
 * Runs QQ and WeChat login through one singleton. A caller builds a LoginRequest with
 * createRequest, sets type and callback, and calls login, which checks that the context is a live
 * Activity and routes the request to QqLoginHelper or WeChatLoginHelper. The request is kept in
 * pendingRequest so results that come back later, through onActivityResult for QQ and
 * onWeChatResponse for WeChat, can reach its callback. The host code must call both entry points
 * for a login to finish.
 */
package com.miralix.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.Serializable;

/**
 * 第三方登录管理类
 */
public class LoginManager {

    /**
     * Holds the most recent request; each new login replaces it and nothing clears it, so a late
     * result goes to the latest caller.
     */
    private LoginRequest pendingRequest = null;

    private LoginManager() {
    }

    /**
     * 静态内部类延迟加载
     */
    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched, which is the first getInstance call; class
         * loading makes this thread-safe without locks.
         */
        private static LoginManager INSTANCE = new LoginManager();
    }

    public static LoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void dispatchLogin(Activity activity, LoginRequest request) {
        // Stored before the switch, so an unknown type is still kept even though no login starts
        // and no callback fires.
        pendingRequest = request;
        switch (request.loginType) {
            case 2:    // 腾讯QQ
                QqLoginHelper.startQqLogin(activity, request);
                break;
            case 4:    // 微信
                WeChatLoginHelper.startWeChatLogin(activity, request);
                break;
            default:
                break;
        }
    }

    private void launchLogin(LoginRequest request) {
        if (request == null) {
            return;
        }
        LoginCallback callback = request.callback;
        Context context = request.context;
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            if (callback != null) {
                callback.onFailure(request.loginType, "\u767b\u5f55\u6240\u5728Activity\u5df2\u7ecf\u88ab\u9500\u6bc1");
            }
            return;
        }
        // isDestroyed is checked only above SDK 17; at 17 and below only isFinishing is tested. A
        // dead activity ends in onFailure instead of a login.
        if (Build.VERSION.SDK_INT > 17) {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                if (callback != null) {
                    callback.onFailure(request.loginType, "\u767b\u5f55\u6240\u5728Activity\u5df2\u7ecf\u88ab\u9500\u6bc1");
                }
                return;
            }
        } else {
            if (activity == null || activity.isFinishing()) {
                if (callback != null) {
                    callback.onFailure(request.loginType, "\u767b\u5f55\u6240\u5728Activity\u5df2\u7ecf\u88ab\u9500\u6bc1");
                }
                return;
            }
        }
        dispatchLogin(activity, request);
    }

    public LoginManager.LoginRequest createRequest(Context context) {
        return new LoginRequest(context);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns early only for a non-OK result with another request code. Request code 11101
        // always goes on, so even a cancelled QQ login reaches Tencent.handleResultData with the
        // listener from QqLoginHelper.
        if (resultCode != Activity.RESULT_OK && requestCode != 11101) {
            return;
        }
        if (pendingRequest != null) {
            IUiListener listener = QqLoginHelper.getListener();
            switch (requestCode) {
                case 11101:    // QQ登录请求码
                    Tencent.handleResultData(data, listener);
                    break;
                default:
                    break;
            }
        }
    }

    public void onWeChatResponse(Activity activity, BaseResp resp) {
        if (pendingRequest == null) {
            return;
        }
        LoginCallback callback = pendingRequest.callback;
        // Maps the WeChat error code. OK passes the auth code to fetchUserInfo, which reports to
        // the callback itself. Cancel, denial and send failure each report their own failure
        // message, and other codes leave the callback uncalled.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 用户同意
                WeChatLoginHelper.fetchUserInfo(((SendAuth.Resp) resp).code, pendingRequest);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                if (callback != null) {
                    callback.onFailure(pendingRequest.loginType, "\u5fae\u4fe1\u767b\u5f55\u53d6\u6d88");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 用户拒绝授权
                if (callback != null) {
                    callback.onFailure(pendingRequest.loginType, "\u5fae\u4fe1\u767b\u5f55\u88ab\u62d2\u7edd");
                }
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                // 发送失败
                if (callback != null) {
                    callback.onFailure(pendingRequest.loginType, "\u5fae\u4fe1\u767b\u5f55\u5931\u8d25");
                }
                break;
            default:
                break;
        }
    }

    public void release(Context context) {
        QqLoginHelper.logout(context);
        WeChatLoginHelper.logout(context);
    }

    /**
     * Inner rather than static, so login() can call launchLogin on the enclosing manager. Setters
     * return this for chaining: createRequest(activity).setLoginType(4).setCallback(cb).login()
     * starts WeChat login, and without setLoginType the type stays 2, which is QQ.
     */
    public final class LoginRequest implements Serializable {

        public LoginCallback callback;
        public int loginType = 2;
        public Context context;

        LoginRequest(Context context) {
            this.context = context;
        }

        public LoginRequest setLoginType(int type) {
            this.loginType = type;
            return this;
        }

        public LoginRequest setCallback(LoginCallback callback) {
            this.callback = callback;
            return this;
        }

        public void login() {
            launchLogin(this);
        }
    }
}
