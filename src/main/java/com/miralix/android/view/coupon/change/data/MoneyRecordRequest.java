/*
 * Posts a page number to the balance-record endpoint and passes the parsed ChangeDetailBean, or
 * null, to one ResponseCallback. Code handling matches the cancel request: code 100 is parsed, and
 * other codes are shown as a toast.
 */
package com.miralix.android.view.coupon.change.data;

import android.app.Activity;
import android.util.Log;

import com.miralix.android.request.LoginAwareTask;
import com.miralix.android.request.ResponseCallback;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.view.coupon.change.bean.ChangeDetailBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 零钱明细
 */
public class MoneyRecordRequest extends LoginAwareTask implements RequestCallback {
    static final String url = AppUtils.getAddress() + "/api/user/money_record/";
    private ResponseCallback callback;

    public void request(Activity a, int pageNum, ResponseCallback callback) {
        this.callback = callback;
        Map<String, String> p = new HashMap<String, String>();
        // Page numbers start at 1; the loader sends 1 for refresh and the next page for load-more.
        p.put("pageNum", Integer.toString(pageNum));
        onStartTaskPost(a, this, url, p);
    }

    @Override
    public boolean handleCode(int code, String message) {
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
        // For any other code the callback gets null, and the loader then skips everything except
        // onLoadFinished.
        if (responseCode == 100) {
            Log.e("TAG","零钱："+jsonObject.toString());
            return JsonUtil.fromJson(jsonObject.toString(), ChangeDetailBean.class);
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
            // Sends null rather than the exception, so the loader only stops the spinner.
            callback.callBack(null);
        }
        return true;
    }
}
