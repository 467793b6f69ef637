/*
 * Posts an empty parameter map to the user balance endpoint and hands the outcome to one
 * ResponseCallback. On success the callback gets the parsed ChangeNum; on failure it gets the
 * exception itself, so the receiver must check the object's type.
 */
package com.miralix.android.view.coupon.change.data;

import android.app.Activity;

import com.miralix.android.request.LoginAwareTask;
import com.miralix.android.request.ResponseCallback;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.view.coupon.change.bean.ChangeNum;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * cbc余额
 */
public class BalanceRequest extends LoginAwareTask implements RequestCallback {
    static final String url = AppUtils.getAddress() + "/api/user/money/";
    private ResponseCallback callback;

    public void request(Activity a, ResponseCallback callback) {
        // Stored before the post starts so the result methods can reach it. A second request on
        // the same instance replaces it.
        this.callback = callback;
        HashMap<String, String> p = new HashMap<String, String>();
        onStartTaskPost(a, this, url, p);
    }

    @Override
    public boolean handleCode(int i, String s) {
        return false;
    }


    @Override
    public void uploadProgress(long arg0, long arg1) {
    }

    @Override
    public void requestCancel() {
    }

    @Override
    public void requestParserFinishedOnAysncTask(Object arg0) {

    }

    @Override
    public Object parserData(JSONObject jsonObject) {
        // Maps the whole response regardless of its code, whereas the other requests here parse
        // only on code 100.
        return JsonUtil.fromJson(jsonObject.toString(), ChangeNum.class);
    }

    @Override
    public void requestSuccess(Object result) {
        if (callback != null) {
            callback.callBack(result);
        }
    }

    /**
     * Failures are passed to the callback as the exception, so the BalanceCallback can report
     * onBalanceError.
     */
    @Override
    public boolean requestFailed(Exception e) {
        if (callback != null) {
            callback.callBack(e);
        }
        return false;
    }


}
