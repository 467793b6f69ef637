package com.miralix.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miralix.android.view.browser.MainBrowserActivity;

/**
 * Keeps the page to return to after a WeChat payment and opens it in the browser screen.
 */
public class PayResultNavigator {

	private String returnUrl;

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	/**
	 * Opens the return page, when one is set, as the browser screen on top of the app's stack.
	 */
	public void openReturnPage(Activity activity) {
		if (returnUrl == null || activity == null) {
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString(MainBrowserActivity.urlKey, returnUrl);
		intent.putExtra(MainBrowserActivity.class.getName(), bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(activity, MainBrowserActivity.class);
		activity.startActivity(intent);
	}
}
