package com.tint.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;

/**
 * Stand-in for the dialog tint library: shows a dialog with its window's status bar tinted in the
 * set colour and alpha.
 */
public class DialogTintManager {

	private static final DialogTintManager instance = new DialogTintManager();

	private int alpha = 255;
	private int color = Color.TRANSPARENT;

	public static DialogTintManager getInstance() {
		return instance;
	}

	public void prepare(Activity activity, DialogTintCallback callback) {
		if (activity != null && !activity.isFinishing() && callback != null) {
			callback.onReady();
		}
	}

	public DialogTintManager setAlpha(int alpha) {
		this.alpha = alpha;
		return this;
	}

	public DialogTintManager setColor(int color) {
		this.color = color;
		return this;
	}

	public void show(Dialog dialog) {
		dialog.show();
		Window window = dialog.getWindow();
		if (window != null && Build.VERSION.SDK_INT >= 21) {
			window.setStatusBarColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
		}
	}
}
