/*
 * Sends third-party account data to the server with LoginTask and turns the reply into a callback.
 * A UserInfo reply becomes onLoginSuccess, a BaseResponseBean reply becomes onFailure with its
 * message, and any other object gives no callback. The caller's loginType is passed back
 * unchanged.
 */
package com.miralix.android.view.mainpage.user.login;

import android.support.v4.app.FragmentActivity;

import com.miralix.android.login.LoginParams;
import com.miralix.android.model.BaseResponseBean;
import com.miralix.android.model.UserInfo;
import com.miralix.android.request.LoginTask;
import com.miralix.android.request.ResultCallback;

public class LoginRequester {

    private FragmentActivity activity;

    public LoginRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    public interface Callback{
        void onLoginSuccess(int loginType, UserInfo userInfo);
        void onFailure(int loginType, String msg);
    }

    /**
     * 登录请求
     * @param loginType
     * @param loginParams
     * @param callback
     */
    public void requestLogin(final int loginType, LoginParams loginParams, final Callback callback) {
        String loginTypeStr;
        // Maps the caller's type to the server's: 2 sends "1" and every other value sends "2"; for
        // example, type 4 sends "2".
        if (loginType == 2){
            loginTypeStr = "1";
        }else{
            loginTypeStr = "2";
        }
        // loginParams must not be null; its open id, avatar URL and user name are passed as they are.
        new LoginTask(activity, loginParams.getOpenId(), loginParams.getAvatarUrl(),
                loginParams.getUserName(), loginTypeStr, new ResultCallback() {
            @Override
            public void callBack(Object o) {
                // loginType and callback are final so that this anonymous callback can use them.
                if (o instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) o;
                    callback.onLoginSuccess(loginType, userInfo);
                }else if (o instanceof BaseResponseBean) {
                    BaseResponseBean bean = (BaseResponseBean) o;
                    String message = bean.getMsg();
                    callback.onFailure(loginType, message);
                }
            }
        });
    }
}
