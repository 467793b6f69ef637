/*
 * Asks the server for BC payment parameters and then opens BcPayBrowserActivity in one of two
 * ways. In both cases the server order id is first saved to PaymentStore. If the server reports
 * success "true", parserData opens the browser on the return URL with the order id appended.
 * Otherwise the formHtml string goes to requestSuccess, which loads it as local HTML, or shows a
 * toast when it is empty.
 */
package com.miralix.android.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miralix.android.R;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.view.browser.BcPayBrowserActivity;
import com.miralix.android.view.coupon.change.data.PaymentStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行BC支付工具类
 */
public class BcPayTask extends LoginAwareTask implements RequestCallback {

    /**
     * 对应的支付服务器端地址
     */
    static final String bcPayBaseUrl = AppUtils.getAddress() + "/api/bcpay/v1/";

    /**
     * 应用的上下文环境
     */
    private Activity activity;
    
    private String orderId;

    /**
     * WebView 支付完成后的返回页面 Html5页面
     */
    private String returnUrl;

    /**
     * 回调接口
     */
    private CallBackInterface callback;

    /**
     * 初始化各个关键数据
     * 
     * @param activity
     *            应用的上下文环境信息
     */
    public BcPayTask(Activity activity, String returnUrl, CallBackInterface callback) {
        this.activity = activity;
        this.callback = callback;
        this.returnUrl = returnUrl;
    }

    /**
     * 提交后台，获取BC支付参数
     */
    public void startPay(String money, String id, String type, String couponRecordId, String userMoney, String originalAmount) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("money", money);
        params.put("id", id);
        params.put("type", type);
        params.put("couponRecordId", couponRecordId);
        params.put("userMoney", userMoney);
        params.put("originalAmount", originalAmount);
        super.onStartTaskPost(activity, this, bcPayBaseUrl, params);
    }

    @Override
    public boolean handleCode(int code, String message) {
        // Both branches return the same value as super.handleCode, so login-related code handling
        // is decided entirely by LoginAwareTask.
        boolean result = super.handleCode(code, message);
        if (result) {
            return result;
        }
        return false;
    }

    @Override
    public Object parserData(JSONObject json) throws JSONException {
        // Any responseCode other than 100 yields null, so requestSuccess opens nothing.
        if (responseCode == 100) {
            JSONObject bcpay = json.getJSONObject("bcpay");
            orderId = bcpay.getString("serverOrderId");
            PaymentStore.setServiceOrderId(orderId);
            String success = bcpay.getString("success");
            if ("true".equals(success)) {
                // For example, returnUrl "done.html?from=app" and order id "42" give
                // "done.html?from=app&serverOrderId=42". The "&" assumes returnUrl already carries
                // a query string.
                String url = returnUrl + "&serverOrderId=" + orderId;
                Intent intent = new Intent();
                Bundle bundle= new Bundle();
                bundle.putString(BcPayBrowserActivity.EXTRA_URL, url);
                intent.putExtra(BcPayBrowserActivity.class.getName(), bundle);
                intent.setClass(activity, BcPayBrowserActivity.class);
                activity.startActivity(intent);
                // Returning null after starting the activity makes requestSuccess skip its branch,
                // so the browser is not opened twice.
                return null;
            } else {
                // formHtml is returned as is, with JSON null as an empty string. requestSuccess casts it to String.
                return JSONObject.NULL.equals(bcpay.get("formHtml")) ? "" : bcpay.get("formHtml");
            }
            
        } else {
            return null;
        }
    }

    @Override
    public void requestCancel() {
    }

    @Override
    public boolean requestFailed(Exception e) {
        return false;
    }

    @Override
    public void requestSuccess(Object obj) {
        if (obj != null) {
            String formHtml = (String) obj;
            // An empty string, including the JSON null that parserData maps to "", leads to the
            // error toast instead of an empty page.
            if (!AppUtils.isEmpty(formHtml)) {
                Intent intent = new Intent();
                Bundle bundle= new Bundle();
                bundle.putString(BcPayBrowserActivity.EXTRA_LOCAL_HTML, formHtml);
                intent.putExtra(BcPayBrowserActivity.class.getName(), bundle);
                intent.setClass(activity, BcPayBrowserActivity.class);
                activity.startActivity(intent);
            } else {
                AppUtils.showGlobalToast(activity.getString(R.string.wechat_sendException), false);
            }
        }
    }

    @Override
    public void uploadProgress(long uploadSize, long totalSize) {
    }

    @Override
    public void requestParserFinishedOnAysncTask(Object obj) {
    }
}
