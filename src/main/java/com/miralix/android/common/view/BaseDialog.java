package com.miralix.android.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.miralix.android.R;

/**
 * 
 * Dialog基类
 * 
 * 
 */
public class BaseDialog extends Dialog {
	private View contentView = null;

	// 子Activity时使用其父Activity作为上下文
	private static Context unwrapContext(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isChild()) {
				return unwrapContext(activity.getParent());
			}
			return activity;
		}
		return context;
	}
	
	/**
	 * @param context the context to use.
	 */
	public BaseDialog(Context context) {
		super(unwrapContext(context));
		getWindow().setBackgroundDrawableResource(R.drawable.blank);
	}

	/**
	 * @param context the context to use.
	 * @param theme the resource for the theme to use.
	 */
	public BaseDialog(Context context, int theme) {
		super(unwrapContext(context), theme);
		getWindow().setBackgroundDrawableResource(R.drawable.blank);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// -- don't draw the Dialog default title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (contentView!=null) {
			setContentView(contentView);
		}
	}
}
