/*
 * Sends one mobile-bind request and turns its reply into a success or failure callback. The number
 * and callback are stored in fields because the reply arrives through this object's callBack, so a
 * new bindMobile before the reply overwrites them.
 */
package com.miralix.android.view.mainpage.user.modify.bindmobile;

import android.app.Activity;

import com.miralix.android.model.BaseResponseBean;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.request.UnbindMobileTask;

public class MobileBindModel implements ResultCallback {

    private final Activity activity;
    private MobileBindCallback callback;
    private String mobile;

    public MobileBindModel(Activity activity) {

        this.activity = activity;
    }

    public void bindMobile(
            String mobile,
            String mobileAuthCode,
            String verifyCode,
            MobileBindCallback callback) {

        this.mobile = mobile;
        this.callback = callback;

        // The task is given this object as its result callback.
        new UnbindMobileTask(activity, mobile, mobileAuthCode, verifyCode, this);
    }

    @Override
    public void callBack(Object obj) {
        if (obj instanceof BaseResponseBean) {
            BaseResponseBean resp = (BaseResponseBean) obj;
            // Code 100 is success and returns the stored number; other replies pass on their
            // message, and replies that are not a BaseResponseBean are ignored.
            if (resp.getCode() == 100) {
                callback.onSuccess(mobile);
            } else {
                callback.onFailure(resp.getMsg());
            }
        }
    }

    public interface MobileBindCallback {
        void onSuccess(String mobile);

        void onFailure(String apiError);
    }
}
