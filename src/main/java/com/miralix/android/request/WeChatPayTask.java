/*
 * Requests WeChat Pay parameters from the server and hands them to the WeChat app through the SDK.
 * startPay posts the order values, and parserData returns the "wxpay" object for code 100.
 * requestSuccess saves serverOrderId to PaymentStore and the WeChat manager's return URL. If the
 * server reports success "true", it opens the return page at once. Otherwise it builds a PayReq,
 * notifies the callback with true, and sends the request only if WeChat is installed, the
 * arguments check out and registration and API support succeed. Each failed check shows its own
 * toast.
 */
package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.view.coupon.change.data.PaymentStore;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行微信支付工具类
 */
public class WeChatPayTask extends LoginAwareTask implements RequestCallback {

    /**
     * 对应的支付服务器端地址
     */
    static final String payBaseUrl = AppUtils.getAddress() + "/api/wxpay/";

    /**
     * 应用的上下文环境
     */
    private Activity activity;

    /**
     * 微信Api接口对象
     */
    private IWXAPI wxApi;

    /**
     * WebView 支付完成后的返回页面 Html5页面
     */
    private String returnUrl;
    
    private String orderId;

    /**
     * 支付参数就绪时的回调接口
     */
    private CallBackInterface callback;

    /**
     * 初始化各个关键数据
     * 
     * @param activity
     *            应用的上下文环境信息
     */
    public WeChatPayTask(Activity activity, String returnUrl, CallBackInterface callback) {
        this.activity = activity;
        this.returnUrl = returnUrl;
        this.callback = callback;
        String appId = "WECHAT_APP_ID";
        // The API object is made once per task, tied to the activity passed in.
        wxApi = WXAPIFactory.createWXAPI(activity, appId);
    }

    /**
     * 提交后台，获取微信支付参数
     */
    public void startPay(String money, String id, String type, String couponRecordId, String userMoney, String originalAmount) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("money", money);
        params.put("id", id);
        params.put("type", type);
        params.put("couponRecordId", couponRecordId);
        params.put("userMoney", userMoney);
        params.put("originalAmount", originalAmount);
        super.onStartTaskPost(activity, this, payBaseUrl, params);
    }

    @Override
    public boolean handleCode(int code, String message) {
        // Both branches return the same value as super.handleCode, so code handling is decided by
        // LoginAwareTask.
        boolean result = super.handleCode(code, message);
        if (result) {
            return result;
        }
        return false;
    }

    @Override
    public Object parserData(JSONObject json) throws JSONException {
        // A non-100 code yields null, which makes requestSuccess do nothing.
        if (responseCode == 100) {
            return json.getJSONObject("wxpay");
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
            PayReq req = new PayReq();
            try {
                String success = ((JSONObject) obj).getString("success");

                // 保存返回的订单号
                orderId = ((JSONObject) obj).getString("serverOrderId");
                PaymentStore.setServiceOrderId(orderId);
                // Set before the success check, so both branches use the same return URL. For
                // example, "pay.html?x=1" with order id "42" becomes
                // "pay.html?x=1&serverOrderId=42".
                ApplicationData.globalContext.getWeChatManager().setReturnUrl(returnUrl + "&serverOrderId=" + orderId);
                if ("true".equals(success)) {
                    ApplicationData.globalContext.getWeChatManager().openReturnPage(activity);
                    // Returning here skips building and sending a PayReq, since the server already
                    // marked the order paid.
                    return;
                }else{

                req.appId = ((JSONObject) obj).getString("appId");
                req.partnerId = ((JSONObject) obj).getString("partnerId");
                req.prepayId = ((JSONObject) obj).getString("prepayId");
                // The server keys "noncestr" and "timestamp" are lower-case, unlike the PayReq
                // fields they fill.
                req.nonceStr = ((JSONObject) obj).getString("noncestr");
                req.timeStamp = ((JSONObject) obj).getString("timestamp");
                req.packageValue = ((JSONObject) obj).getString("packageValue");
                req.sign = ((JSONObject) obj).getString("sign");
                req.extData = "app data";
                // The callback gets true once the PayReq is filled, before the install and
                // argument checks below, so it fires even when a toast follows.
                if (callback != null) {
                    callback.callBack(true);
                }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The checks run in this order: app installed, request arguments valid, then
            // registration together with API support.
            if (wxApi.isWXAppInstalled()) {
                if (req.checkArgs()) {
                    String appId = "WECHAT_APP_ID";
                    if (wxApi.registerApp(appId) && wxApi.isWXAppSupportAPI()) {
                        // 跳转到微信支付Activity.
                        wxApi.sendReq(req);
                    } else {
                        AppUtils.showGlobalToast(activity.getString(R.string.wechatVersion_noMatching),
                                false);
                    }
                } else {
                    AppUtils.showGlobalToast(activity.getString(R.string.wechat_sendException), false);
                }
            } else {
                AppUtils.showGlobalToast(activity.getString(R.string.message_noWeChat), false);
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
