/*
 * Asks the server to send an SMS verification code to a phone number and hands the parsed reply to
 * a callback. The two send methods post to the same endpoint and differ only in whether an image
 * captchaCode is included. The reply is mapped by Gson into BaseResponseBean and passed to the
 * callback set through setCallback. That callback must be set before the reply arrives for the
 * caller to see it.
 */
package com.miralix.android.request;

import android.app.Activity;
import android.util.Log;

import com.miralix.android.R;
import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.BaseResponseBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 执行发送手机验证码请求操作
 */
public class CaptchaTask extends AsyncRequest implements RequestCallback {

    ResponseCallback callback;

    public void sendCaptchaWithCode(Activity activity, String userphone, String code, boolean isCheckUnbind) {

        String address = AppUtils.getAddress() + "/api/captcha/send/";
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", userphone);
        params.put("captchaCode", code);
        // The flag is sent as the literal string "true" or "false".
        params.put("isCheckUnBind", isCheckUnbind?"true":"false");
        // Assigned before onStartTaskPost so the text is already in place when the task starts.
        dialogMessage = AppUtils.getString(R.string.mobile_code_request);
        super.onStartTaskPost(activity, this, address, params);
    }
    
    public void sendCaptcha(Activity activity, String userphone, boolean isCheckUnbind) {
        String address = AppUtils.getAddress() + "/api/captcha/send/";
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", userphone);
        params.put("isCheckUnBind", isCheckUnbind?"true":"false");
        dialogMessage = AppUtils.getString(R.string.mobile_code_request);
        super.onStartTaskPost(activity, this, address, params);
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleCode(int code, String message) {

        return false;
    }

    @Override
    public Object parserData(JSONObject json) {

        // The full reply is logged at error level under the tag "TAG" on every response.
        Log.e("TAG", "图形验证码：" + json.toString());
        Gson gson = new Gson();

        // The JSON is turned back into text and re-read by Gson; reply fields that
        // BaseResponseBean does not declare are ignored.
        return gson.fromJson(json.toString(), BaseResponseBean.class);

    }

    @Override
    public void requestCancel() {
    }

    @Override
    public boolean requestFailed(Exception e) {
        return false;
    }

    @Override
    public void requestParserFinishedOnAysncTask(Object obj) {
    }

    @Override
    public void requestSuccess(Object data) {
        // With no callback set, the parsed reply is dropped.
        if (callback != null) {
            callback.callBack(data);
        }
    }

    @Override
    public void uploadProgress(long current, long total) {
    }
}
