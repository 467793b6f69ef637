/*
 * Login presenter built on RegistPresenter. Mobile login goes through submitRegister. Third-party
 * login asks LoginManager for the account data, sends it to the server through LoginRequester,
 * downloads the head photo, and then reports success to the view on the UI thread. Failures from
 * either the third-party step or the server land in onFailure and go on to the view's onBindError.
 */
package com.miralix.android.view.mainpage.user.login;

import android.support.v4.app.FragmentActivity;

import com.miralix.android.login.LoginCallback;
import com.miralix.android.login.LoginManager;
import com.miralix.android.login.LoginParams;
import com.miralix.android.model.UserInfo;
import com.miralix.android.view.mainpage.user.regist.regist.RegistPresenter;
import com.miralix.android.view.mainpage.user.regist.regist.RegistView;

public class LoginPresenter extends RegistPresenter implements LoginCallback, LoginRequester.Callback {

    private LoginRequester requester;
    private RegistView loginView;

    public LoginPresenter(FragmentActivity activity, RegistView v) {
        super(activity, v);
        this.loginView = v;
        this.requester = new LoginRequester(this.activity);
    }

    @Override
    public void onSuccess(int loginType, LoginParams params) {
        /*获取到第三方信息后请求登录*/
        requester.requestLogin(loginType, params, this);
    }

    @Override
    public void onFailure(int loginType, String msg){
        loginView.onBindError(loginType, msg);
    }

    @Override
    public void onLoginSuccess(final int loginType, final UserInfo userInfo) {
        downloadHeadPhoto(loginType, userInfo, this); //登录成功就开始下载头像
    }

    @Override
    public void onHeadReady(final int loginType, final UserInfo userInfo) {
        // runOnUiThread puts the view update on the main thread, whichever thread calls
        // onHeadReady.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginView.onBindSuccess(loginType, userInfo);
            }
        });
    }

    public void login(int loginType, String mobile, String authCode) {
        // Type 1 goes to submitRegister with false. Every other type starts a LoginManager request
        // with this presenter as callback, and its result comes back in onSuccess or onFailure.
        if(loginType == 1){
            //手机登录
            this.submitRegister(mobile, authCode, false);
        }else{
            LoginManager.getInstance().createRequest(this.activity)
                    .setLoginType(loginType)
                    .setCallback(this)
                    .login();
        }
    }
}
