/*
 * Sends the number and typed code through UnbindMobileTask and turns its response into a callback.
 * A success response yields the auth code, and a base response yields its message as an error.
 */
package com.miralix.android.view.mainpage.user.modify.inputcode;

import android.app.Activity;

import com.miralix.android.model.BaseResponseBean;
import com.miralix.android.model.UnbindBean;
import com.miralix.android.request.ResponseCallback;
import com.miralix.android.request.UnbindMobileTask;

public class InputCodeModel implements ResponseCallback {


    private final Activity activity;
    /**
     * Replaced on each unbindMobile call, so only the latest caller receives responses.
     */
    private UnbindCallback callback;

    public InputCodeModel(Activity activity) {
        this.activity = activity;
    }

    public void unbindMobile(String mobile, String code, UnbindCallback callback) {
        this.callback = callback;
        // Nothing else is called on the task; this model is its ResponseCallback.
        new UnbindMobileTask(activity, mobile, code, this);
    }

    @Override
    public void callBack(Object o) {
        // UnbindBean is tested first, so a success response goes to onCodeReceived; objects of any
        // other type are ignored.
        if (o instanceof UnbindBean) {
            UnbindBean bean = (UnbindBean) o;
            callback.onCodeReceived(bean.getData().getCode());
        } else if (o instanceof BaseResponseBean) {
            BaseResponseBean bean = (BaseResponseBean) o;
            callback.onError(bean.getMsg());
        }
    }

    /**
     * Reports either an error message or the auth code returned for the number.
     */
    public interface UnbindCallback {
        void onError(String error);

        void onCodeReceived(String authCode);
    }
}
