/*
 * Shows a progress dialog with an optional message. The constructor only stores the message and
 * the cancel flag, and onCreate applies them when the dialog is first shown. Passing needWindow as
 * true shows the dialog right away.
 */
package com.miralix.android.common.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.miralix.android.R;

/**
 * 
 * 进度条对话框
 * 
 * 
 */
public class ProgressDialog extends BaseDialog
{
	// 显示的消息内容
	private String message = null;
	/**
	 * Read only in onCreate; changing it afterwards has no effect on the dialog.
	 */
	private boolean cancelable = false;
	TextView messageView;

	
	/**
	 * @param context 	 当前上下文
	 * @param message 	 对话框里显示的消息内容
	 * @param cancelable 是否可以取消
	 * @param needWindow 是否立即显示
	 */
	public ProgressDialog(Context context, String message,boolean cancelable,boolean needWindow){
		super(context,R.style.TANCStyle);
		this.message = message;
		this.cancelable = cancelable;
		if(needWindow){
			this.show();
		}
	}
	/**
	 * Only works after onCreate; before that, the message passed to the constructor is the one
	 * shown.
	 */
	public void setMessage(String text){
		if (messageView!=null) {
			messageView.setText(text);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touches outside never close the dialog, whatever the cancelable flag is.
		setCanceledOnTouchOutside(false);
		setCancelable(cancelable);
		setContentView(R.layout.dialog_progress_layout);

		messageView = (TextView) findViewById(R.id.dialog_progress_layout_tv_message);

		// A null or empty message keeps the layout's default text.
		if (null != message && !"".equals(message))
		{
			messageView.setText(message);
		}
	}
}
