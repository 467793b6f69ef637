/*
 * A styled dialog with a title, scrolling content text, a progress bar and two buttons, whose
 * texts, listeners and visibility the caller sets through public setters. The constructor calls
 * show(), which runs onCreate, so the views exist once the constructor returns and the setters
 * take effect from then on. Every setter checks its view for null first, so an earlier call does
 * nothing instead of failing. getProgressBar hands out the bar itself for the caller to update.
 */
package com.miralix.android.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.view.BaseDialog;

public class UpdateDialog extends BaseDialog {

	private TextView titleView;
	private TextView contentTextView;
	private ProgressBar progressBar;
	private Button confirmButton;
	private Button cancelButton;

	public UpdateDialog(Context context) {
		super(context, R.style.TANCStyle);
		show();
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * Takes a string resource id, while setContentText takes literal text; both write the same
	 * view.
	 */
	public void setContent(int resId) {
		if (this.contentTextView != null)
			this.contentTextView.setText(resId);
	}

	public void setConfirmButton(int resId, View.OnClickListener confirmListener) {
		if (this.confirmButton != null) {
			this.confirmButton.setText(resId);
			this.confirmButton.setOnClickListener(confirmListener);

		}
	}

	public void setTitleText(String text) {
		if (titleView != null)
			titleView.setText(text);
	}

	/**
	 * Same as setConfirmButton, but with literal text instead of a resource id.
	 */
	public void setConfirmButtonText(String text,
			View.OnClickListener confirmListener) {
		if (this.confirmButton != null) {
			this.confirmButton.setText(text);
			this.confirmButton.setOnClickListener(confirmListener);

		}
	}

	/**
	 * GONE rather than INVISIBLE, so the bar gives up its space in the layout.
	 */
	public void setProgressVisible(boolean visible) {
		if (visible) {
			if (progressBar == null)
				return;
			progressBar.setVisibility(View.VISIBLE);
		} else {
			if (progressBar == null)
				return;
			progressBar.setVisibility(View.GONE);
		}
	}

	public void setCancelButton(int resId, View.OnClickListener cancelListener) {
		if (this.cancelButton != null) {
			this.cancelButton.setText(resId);
			this.cancelButton.setOnClickListener(cancelListener);
		}
	}

	public void setContentText(String text) {
		if (contentTextView != null) {
			contentTextView.setText(text);
		}
	}

	public void setConfirmVisible(boolean visible) {
		if (visible) {
			if (confirmButton == null)
				return;
			confirmButton.setVisibility(View.VISIBLE);
		} else {
			if (confirmButton == null)
				return;
			confirmButton.setVisibility(View.GONE);
		}
	}

	public void setCancelVisible(boolean visible) {
		if (visible) {
			if (cancelButton == null)
				return;
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			if (cancelButton == null)
				return;
			cancelButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_layout);
		this.titleView = (TextView) findViewById(R.id.dialog_update_layout_tv_title);
		this.contentTextView = (TextView) findViewById(R.id.dialog_update_layout_tv_content);
		// Lets content longer than the view scroll inside it.
		contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.progressBar = (ProgressBar) findViewById(R.id.dialog_update_layout_pb);
		this.confirmButton = (Button) findViewById(R.id.dialog_update_layout_btn_1);
		this.cancelButton = (Button) findViewById(R.id.dialog_update_layout_btn_2);
	}

	/**
	 * Puts the resource text into the layout's own title view.
	 */
	@Override
	public void setTitle(int resid) {
		if (titleView != null)
			titleView.setText(resid);
	}

}
