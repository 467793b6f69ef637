/*
 * Contract for painting a window's status bar a given color; StatusBarKitkatImpl implements it.
 */
package com.miralix.tvgeek.common.statusbar;

import android.view.Window;

interface IStatusBar {
	public void setStatusBarColor(Window window, int statusColor);
}
