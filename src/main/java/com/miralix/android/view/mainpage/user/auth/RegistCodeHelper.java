/*
 * Drives the send-code flow. checkRegisterInput validates the mobile, and showAuthCodeDialog
 * stores the mobile and the caller's callback and opens AuthCodeDialog. The dialog's submit sends
 * a CaptchaTask, whose reply either starts a 60-second CodeCountDownTimer and dismisses the
 * dialog, or shows the server's message. Dialog messages, ticks and the finish event all go to the
 * stored callback, which only showAuthCodeDialog sets, so that method must run before any of them.
 */
package com.miralix.android.view.mainpage.user.auth;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.BaseResponseBean;
import com.miralix.android.request.CaptchaTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.view.mainpage.user.countdown.CodeCountDownTimer;

public class RegistCodeHelper implements ResultCallback, AuthCodeDialog.AuthCodeCallback, CodeCountDownTimer.Callback {

    private FragmentActivity activity;
    private CodeCountDownTimer countDownTimer;
    private String mobile;
    private AuthCodeDialog dialog;
    private Callback callback;

    public RegistCodeHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showMessage(String message) {
        callback.showMessage(message);
    }

    @Override
    public void submit(boolean mobileHasRegist, String authCode) {
        // Uses the mobile saved by showAuthCodeDialog; the server's reply arrives in callBack.
        CaptchaTask captchaTask = new CaptchaTask();
        captchaTask.sendCaptchaWithCode(activity, mobile, authCode, mobileHasRegist);
        captchaTask.setCallback(this);
    }

    public void showAuthCodeDialog(boolean checkMobileHasRegist, String mobile, Callback callback){
        this.callback = callback;
        this.mobile = mobile;
        dialog = new AuthCodeDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("checkMobileHasRegist",checkMobileHasRegist);
        dialog.setArguments(bundle);
        // The callback is set after show: onCreateView does not use it, and clicks can only come
        // once the dialog is on screen.
        dialog.show(activity.getSupportFragmentManager(),"");
        dialog.setCallback(this);
    }

    /**
     * onFinish both cancels the timer and notifies the callback, so the caller sees the finished
     * state; nulling the field makes a second call do nothing.
     */
    public void cancelCountdown(){
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer = null;
        }
    }

    @Override
    public void callBack(Object resultObj) {
        if (resultObj instanceof BaseResponseBean){
            BaseResponseBean bean = (BaseResponseBean)resultObj;
            String code = String.valueOf(bean.getCode());
            // The code is compared as text, so a numeric 100 from getCode matches "100"; any other
            // value, or a non-BaseResponseBean result, takes no success path.
            if (code.equals("100")) {
                // Each successful send starts a new timer. The helper is its callback and passes
                // the whole-second ticks on to the caller.
                countDownTimer = new CodeCountDownTimer();
                countDownTimer.start();
                countDownTimer.setCallback(this);
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else {
                String message = bean.getMsg();
                callback.showMessage(message);
                // A failed send also ends any countdown still running from an earlier send, so the
                // caller receives onCountdownFinished.
                if (countDownTimer != null) {
                    countDownTimer.onFinish();
                }
            }
        }
    }

    @Override
    public void onCountdownTick(long millisUntilFinished) {
        callback.onCountdownTick(millisUntilFinished);
    }

    @Override
    public void onCountdownFinished() {
        callback.onCountdownFinished();
    }

    /**
     * 检查注册参数
     * @param mobile
     * @param authCode
     * @param callback 验证结果回调
     */
    public boolean checkRegisterInput(String mobile, String authCode, RegistCodeHelper.Callback callback) {
        // Checks run in order: empty mobile, then length 11 together with the AppUtils format
        // check, then empty code. The first failure's message goes to the given callback and false
        // is returned. For example, "1380013800" has ten chars and fails the format check.
        String message = null;
        if (TextUtils.isEmpty(mobile)) {
            message = "注册手机号码不能为空!";
        } else {
            boolean validNumber = AppUtils.isValidPhoneNumber(mobile);
            if (mobile.toCharArray().length != 11 || !validNumber) {
                message = "注册手机号码格式有误!";
            } else if (TextUtils.isEmpty(authCode)) {
                message = "注册验证码不能为空!";
            } else {
                return true;
            }
        }
        callback.showMessage(message);
        return false;
    }

    public interface Callback {
        void showMessage(String message);
        void onCountdownTick(long millisUntilFinished);
        void onCountdownFinished();
    }
}
