package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay client SDK's payment call (a billing service, not available here).
 * Every order is answered unpaid, as if the user left the cashier: resultStatus 6001. Only a
 * test's own call to setNextResultStatus changes the next answer.
 */
public class PayTask {

	public static final String UNPAID = "6001";

	private static String nextResultStatus;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Blocks like the SDK does; returns "resultStatus={..};result={..};memo={..}".
	 */
	public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
		String status = nextResultStatus != null ? nextResultStatus : UNPAID;
		nextResultStatus = null;
		String result = UNPAID.equals(status) ? "" : orderInfo;
		return "resultStatus={" + status + "};result={" + result + "};memo={}";
	}

	public static void setNextResultStatus(String resultStatus) {
		nextResultStatus = resultStatus;
	}
}
