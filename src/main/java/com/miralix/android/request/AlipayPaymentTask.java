/*
 * Runs an Alipay purchase in two stages: submitPayment posts the order details to the server, then
 * parserData reads the reply's alipay object. It records serverOrderId and either opens the return
 * page at once, when the server reports the order already paid, or returns the payInfo string.
 * requestSuccess hands a non-null payInfo to the SDK's PayTask on a new thread. The handler gets
 * the SDK's result string back on its own thread and then notifies the caller, opens the return
 * page or shows a toast. serverOrderId is shared between parserData and the handler, and both
 * append it to returnUrl.
 */
package com.miralix.android.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.ijkplayer.FlagHolder;
import com.miralix.android.ijkplayer.util.RxBus2;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.pay.PayResult;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.coupon.change.data.PaymentStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayPaymentTask extends LoginAwareTask implements
		RequestCallback {

	private Activity activity;
	static final String ALIPAY_API_URL = AppUtils.getAddress()
			+ "/api/alipay/";
	private final int MSG_PAY_RESULT = 1; // 支付回调信息
	private final int MSG_CHECK_RESULT = 2;
	private CallBackInterface callback;
	/**
	 * Used by plain string concatenation, so it should already hold a query: for example
	 * "page?x=1" becomes "page?x=1&serverOrderId=A7".
	 */
	private String returnUrl;
	private String serverOrderId;
	private String videoId;

	public AlipayPaymentTask(Activity activity, String returnUrl,
			CallBackInterface callBack) {
		this.activity = activity;
		this.callback = callBack;
		this.returnUrl = returnUrl;
	}

	public void submitPayment(String videoMoney, String videoId,
			String vedioType, String couponRecordId, String userMoney,
			String originalAmount) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("money", videoMoney);
		params.put("id", videoId);
		params.put("type", vedioType);
		params.put("couponRecordId", couponRecordId);

		params.put("userMoney", userMoney);
		params.put("originalAmount", originalAmount);

		this.videoId = videoId;
		onStartTaskPost(activity, this, ALIPAY_API_URL, params);
	}

	@Override
	public boolean handleCode(int responseCode, String responseMessage) {
		// Returns true only when LoginAwareTask took the code (121, which opens the login screen);
		// every other code gives false.
		boolean result = super.handleCode(responseCode, responseMessage);
		if (result) {
			return result;
		}
		return false;
	}

	public Object parserData(JSONObject jObject) throws JSONException {
		if (responseCode == 100) {
			JSONObject datas = jObject.getJSONObject("alipay");
			serverOrderId = datas.getString("serverOrderId");
			// Stored in PaymentStore before the success check, so it is recorded even for orders
			// the server reports as already paid.
			PaymentStore.setServiceOrderId(serverOrderId);
			String isPayed = datas.getString("success");
			// Compares against the string "true". For an already-paid order the SDK is skipped,
			// the return page opens if returnUrl is set, and null is returned. The
			// CallBackInterface is not called on this path.
			if (String.valueOf(true).equals(isPayed)) {
				if (!TextUtils.isEmpty(returnUrl)) {
					// Plain substring test: a returnUrl containing "&vip=true" triggers autoLogin
					// before the page opens, but "?vip=true" as the first parameter does not
					// match.
					if (returnUrl.contains("&vip=true")) {
						CommonUtils.autoLogin();
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString(MainBrowserActivity.urlKey, returnUrl
							+ "&serverOrderId=" + serverOrderId);
					intent.putExtra(MainBrowserActivity.class.getName(), bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainBrowserActivity.class);
					activity.startActivity(intent);
				}
				return null;
			}
			String payInfo = datas.getString("payInfo");
			return payInfo;
		}
		return null;
	}

	@Override
	public void uploadProgress(long loaded, long total) {

	}

	@Override
	public void requestCancel() {

	}

	@Override
	public boolean requestFailed(Exception exception) {
		return false;
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object obj) {

	}

	@Override
	public void requestSuccess(Object obj) {
		// A null result, from a non-100 code or an already-paid order, starts no payment.
		if (obj != null) {
			final String payInfo = (String) obj;
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					PayTask alipay = new PayTask(activity);
					String result = alipay.pay(payInfo, true);
					Message msg = new Message();
					msg.what = MSG_PAY_RESULT;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};
			// 在后台线程中发起支付
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}

	}

	/**
	 * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
	 * that constructs this task, and handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast toast = null;
			switch (msg.what) {
			case MSG_CHECK_RESULT:
				toast = Toast.makeText(activity,
						"检查结果为：" + msg.obj, 0);
				break;
			case MSG_PAY_RESULT: {
				PayResult payResult = new PayResult(
						(String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {// 支付成功
					
					// The callback is told first, so it hears of success even when returnUrl is
					// empty and no page opens; it is only ever called with true.
					if (callback!=null) {
						callback.callBack(true);
					}
					if (!TextUtils.isEmpty(returnUrl)) {
						if (returnUrl.contains("&vip=true")) {
							CommonUtils.autoLogin();
						}
						RxBus2.getDefault().post(new FlagHolder(true));//通知完全支付完成
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString(MainBrowserActivity.urlKey, returnUrl
								+ "&serverOrderId=" + serverOrderId);
						intent.putExtra(MainBrowserActivity.class.getName(), bundle);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(activity, MainBrowserActivity.class);
						activity.startActivity(intent);
					}
					// Returning here skips the toast at the end, so a successful payment shows no
					// message.
					return;
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						toast = Toast.makeText(activity,
								"支付结果确认中", Toast.LENGTH_SHORT);
					} else {
						// The server order is cancelled only here, not for the pending "8000" case.
						PaymentStore.cancelIfReady(2);
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						toast = Toast.makeText(activity,
								"您已取消支付，请重试！", Toast.LENGTH_SHORT);
					}
				}
			}
				break;
			default:
				break;
			}
			if (toast != null) {
				toast.show();
			}
		}
	};

}
