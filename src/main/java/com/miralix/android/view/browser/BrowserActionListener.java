/*
 * Callback contract a browser view uses to report page loading starting and finishing.
 */
package com.miralix.android.view.browser;

public interface BrowserActionListener {
	

	/**
	 * 页面开始加载
	 */
	public void onActionStart();


	/**
	 * 页面结束加载
	 */
	public void onActionEnd();
}
