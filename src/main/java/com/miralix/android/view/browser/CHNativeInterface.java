package com.miralix.android.view.browser;

import android.webkit.JavascriptInterface;

/**
 * 
 *  js调用原生
 */
public interface CHNativeInterface {

	/**
	 * 显示网络错误页面。
	 */
	@JavascriptInterface
	public void showNetworkAnomaly();

	/**
	 * 更改标题。
	 */
	@JavascriptInterface
	public void changeTitle(String title);
	
	/**
	 * 获取音频播放状态。
	 */
	@JavascriptInterface
	public void getAudioStatus(String isPlaying);

	/**
	 * 上报网页的统计信息。
	 */
	@JavascriptInterface
	public void getHtmlBiInfo(String fieldId);

	/**
	 * 锁定当前视图。
	 */
	@JavascriptInterface
	public void lockTouchEvent();

}
