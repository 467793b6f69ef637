/*
 * Holds one pending payment in static fields so it can be cancelled later from elsewhere.
 * setPayInfo and setServiceOrderId fill it in, and cancelIfReady sends a cancel only once the
 * activity, the pay order id and the service order id are all set. clear resets those three.
 */
package com.miralix.android.view.coupon.change.data;

import android.app.Activity;
import android.util.Log;

import com.miralix.android.request.ResponseCallback;

public class PaymentStore {

    private static Activity activity;

    private static String source; // 订单来源

    private static String payOrderId; // 支付订单 ID

    private static String serviceOrderId; // 服务端订单 ID

    public static void clear() {
        if (activity != null) {
            activity = null;
        }
        if (payOrderId != null) {
            payOrderId = null;
        }
        if (serviceOrderId != null) {
            serviceOrderId = null;
        }
    }

    public static void setServiceOrderId(String v) {
        Log.e("TAG","服务度订单ID："+v);
        serviceOrderId = v;
    }

    public static void setPayInfo(Activity a, String s, String id) {
        Log.e("TAG","从哪儿来："+s);
        Log.e("TAG","支付订单ID："+id);
        activity = a;
        source = s;
        payOrderId = id;
    }


    public static void cancelIfReady(int from) {
        Log.e("TAG","来源："+from);
        // The id sent to the cancel endpoint is the service order id; from is only logged.
        if (activity != null && payOrderId != null && serviceOrderId != null) {
            cancelPayment(activity, serviceOrderId);
        }
    }

    //取消支付
    public static void cancelPayment(Activity activity, String payOrderId) {
        CancelOrderRequest request = new CancelOrderRequest();
        // The response is only logged; the callback does nothing with the result.
        request.request(activity, payOrderId, new ResponseCallback() {
            @Override
            public void callBack(Object string) {
                Log.e("TAG", "取消支付");
            }
        });
    }

}
