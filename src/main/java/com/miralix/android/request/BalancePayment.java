/*
 * Posts a balance payment for one order and acts on the server's answer. pay keeps the return page
 * and sends the order fields. parserData stores the server order id in PaymentStore and yields it
 * only when the server marks the payment successful. requestSuccess then opens the return page
 * with that id appended and passes the result to any callback. requestFailed passes null to the
 * same callback.
 */
package com.miralix.android.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.coupon.change.data.PaymentStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays an order from the user's change balance (cbcpay payType 1). The order goes to the server with the same
 * fields as the other pay tasks; when the server reports it paid, the pay result page opens in
 * MainBrowserActivity. The callback gets the server order id, or null when the payment failed.
 */
public class BalancePayment extends LoginAwareTask implements RequestCallback {

	static final String BALANCE_PAY_URL = AppUtils.getAddress() + "/api/balance_pay/";

	private final Activity activity;
	private final CallBackInterface callback;
	/**
	 * Set by pay and read in requestSuccess; a second pay made before the first answer arrives
	 * replaces it.
	 */
	private String returnUrl;

	public BalancePayment(Activity activity, CallBackInterface callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void pay(String videoMoney, String videoId, String videoType, String returnUrl,
			String couponRecordId, String userMoney, String originalAmount) {
		this.returnUrl = returnUrl;
		Map<String, String> params = new HashMap<String, String>();
		params.put("money", videoMoney);
		params.put("id", videoId);
		params.put("type", videoType);
		params.put("couponRecordId", couponRecordId);
		params.put("userMoney", userMoney);
		params.put("originalAmount", originalAmount);
		// Passes this object as the handler, so the overrides below receive the reply.
		onStartTaskPost(activity, this, BALANCE_PAY_URL, params);
	}

	@Override
	public Object parserData(JSONObject json) throws JSONException {
		// responseCode is inherited; any code other than 100 yields null, so no result page opens.
		if (responseCode != 100) {
			return null;
		}
		JSONObject pay = json.getJSONObject("balancepay");
		String serverOrderId = pay.getString("serverOrderId");
		// The id is stored before the success check, so PaymentStore holds it even when the server
		// does not confirm the payment.
		PaymentStore.setServiceOrderId(serverOrderId);
		// success is compared as the string "true"; any other value, "1" included, makes the
		// result null.
		return "true".equals(pay.getString("success")) ? serverOrderId : null;
	}

	@Override
	public void requestSuccess(Object serverOrderId) {
		if (serverOrderId != null && !TextUtils.isEmpty(returnUrl)) {
			// A VIP purchase, whose return address contains "&vip=true", first triggers an
			// automatic login.
			if (returnUrl.contains("&vip=true")) {
				CommonUtils.autoLogin();
			}
			Bundle bundle = new Bundle();
			// Example: returnUrl "pay/result?vip=false" with id 55 becomes
			// "pay/result?vip=false&serverOrderId=55".
			bundle.putString(MainBrowserActivity.urlKey, returnUrl + "&serverOrderId=" + serverOrderId);
			Intent intent = new Intent(activity, MainBrowserActivity.class);
			intent.putExtra(MainBrowserActivity.class.getName(), bundle);
			// CLEAR_TOP closes the activities above an existing MainBrowserActivity in the task
			// instead of stacking a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
		if (callback != null) {
			callback.callBack(serverOrderId);
		}
	}

	@Override
	public boolean requestFailed(Exception e) {
		if (callback != null) {
			callback.callBack(null);
		}
		return false;
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object result) {
	}

	@Override
	public void requestCancel() {
	}

	@Override
	public void uploadProgress(long currentSize, long totalSize) {
	}
}
