/*
 * Posts an order id to the order-cancel endpoint and reports back through a ResponseCallback. A
 * code of 100 gives the raw response JSON as a string, and any other code is shown as a global
 * toast. Failures deliver null to the callback.
 */
package com.miralix.android.view.coupon.change.data;

import android.app.Activity;

import com.miralix.android.request.LoginAwareTask;
import com.miralix.android.request.ResponseCallback;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CancelOrderRequest extends LoginAwareTask implements RequestCallback {
    static final String url = AppUtils.getAddress() + "/api/order/cancel/one/";
    private ResponseCallback callback;

    public void request(Activity a, String orderId, ResponseCallback callback) {
        this.callback = callback;
        Map<String, String> p = new HashMap<String, String>();
        p.put("orderId", orderId);
        onStartTaskPost(a, this, url, p);
    }

    @Override
    public boolean handleCode(int code, String message) {
        // Base handling goes first, and if it claims the code its answer is returned unchanged.
        // Otherwise any code other than 100 shows the server message and counts as handled.
        boolean b = super.handleCode(code, message);
        if (b) {
            return b;
        }
        if (code != 100) {
            AppUtils.showGlobalToast(message, true);
            return true;
        }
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
        // responseCode is the inherited code of this response. Only 100 yields the JSON text;
        // anything else yields null.
        if (responseCode == 100) {
            return jsonObject.toString();
        }
        return null;
    }

    @Override
    public void requestSuccess(Object result) {
        if (callback != null) {
            callback.callBack(result);
        }
    }

    @Override
    public boolean requestFailed(Exception e) {
        if (callback != null) {
            callback.callBack(null);
        }
        return true;
    }
}
