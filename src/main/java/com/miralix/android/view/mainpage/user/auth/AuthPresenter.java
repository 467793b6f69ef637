/*
 * Validates a mobile number, opens the captcha dialog through RegistCodeHelper, and relays
 * messages and countdown events from the helper to the attached AuthView. The countdown is stopped
 * when the view detaches.
 */
package com.miralix.android.view.mainpage.user.auth;

import android.support.v4.app.FragmentActivity;

import com.miralix.android.base.BasePresenter;
import com.miralix.android.view.mainpage.user.countdown.CodeCountDownTimer;

/**
 * 请求发送验证码
 */

public class AuthPresenter extends BasePresenter<AuthView> implements RegistCodeHelper.Callback, CodeCountDownTimer.Callback {

    protected RegistCodeHelper codeHelper;
    protected FragmentActivity activity;




    public AuthPresenter(FragmentActivity activity) {
        this.activity = activity;
        this.codeHelper = new RegistCodeHelper(activity);
    }

    @Override
    public void onCountdownTick(long millisUntilFinished) {
        getView().onCountdownTick(millisUntilFinished);
    }

    @Override
    public void onCountdownFinished() {
        getView().onCountdownFinished();
    }

    public void sendAuthCode(boolean checkMobileHasRegist, String mobile){
        // The fixed code is non-empty and passes the code check, so only the mobile checks can
        // fail here; their message comes back through showMessage.
        boolean pass = codeHelper.checkRegisterInput(mobile, "1111", this);
        if (pass) {
            codeHelper.showAuthCodeDialog(checkMobileHasRegist, mobile, this);
        }
    }

    @Override
    public void showMessage(String message) {
        getView().showMessage(message);
    }

    @Override
    public void detachView() {
        // The countdown is cancelled before super.detachView, so the finish notification still
        // reaches the view.
        codeHelper.cancelCountdown();
        super.detachView();
    }
}
