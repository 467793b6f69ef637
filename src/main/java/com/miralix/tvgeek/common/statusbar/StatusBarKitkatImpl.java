/*
 * Colors the status bar through a tagged view placed at the top of the window's decor view, after
 * making the system status bar translucent. The view is created once per decor view and then found
 * again by its tag. The color change ends by asking StatusBarCompat to fit system windows.
 */
package com.miralix.tvgeek.common.statusbar;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

class StatusBarKitkatImpl implements IStatusBar{


	/**
	 * view的tag
	 */
	private static final String STATUS_BAR_VIEW_TAG = "ghStatusBarView";

	/**
	 * 4.4以上 高版本版本的实现方案
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setStatusBarColor(Window window, int statusColor) {
		// The translucent flag lets the colored view below the system status bar show through it.
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ViewGroup decorView = (ViewGroup) window.getDecorView();
		// Looking the view up by tag means a repeated call reuses it instead of stacking another
		// view.
		View statusBarView = decorView.findViewWithTag(STATUS_BAR_VIEW_TAG);
		if (statusBarView == null) {
			statusBarView = new StatusBarView(window.getContext());
			statusBarView.setTag(STATUS_BAR_VIEW_TAG);

			// With full width, wrap-content height and TOP gravity, the view sits as a strip along
			// the top of the decor FrameLayout.
			ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			((FrameLayout.LayoutParams) lp).gravity = Gravity.TOP;

			statusBarView.setLayoutParams(lp);
			decorView.addView(statusBarView);
		}
		statusBarView.setBackgroundColor(statusColor);
		// Runs on every call, whether the view was just made or reused.
		StatusBarCompat.internalSetFitsSystemWindows(window, true);
	}

}
