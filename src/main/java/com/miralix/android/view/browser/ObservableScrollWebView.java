/*
 * A web view that reports every scroll change, with new and old offsets, to one optional callback.
 */
package com.miralix.android.view.browser;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class ObservableScrollWebView extends WebView {

	private ScrollCallback scrollCallback;

	public ObservableScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollWebView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Calls the callback after the base handling, only when one is set.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (null != scrollCallback) {
			scrollCallback.onScrolled(l, t, oldl, oldt);
		}
	}

	/**
	 * Replaces any earlier callback; null stops reporting.
	 */
	public void setOnScrollChagedCallbak(ScrollCallback callback) {
		this.scrollCallback = callback;
	}

	/**
	 * Receives new and old horizontal and vertical scroll offsets.
	 */
	public interface ScrollCallback {
		void onScrolled(int l, int t, int oldl, int oldt);
	}

}
