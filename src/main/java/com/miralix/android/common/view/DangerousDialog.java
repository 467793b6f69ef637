/*
 * Shows a dialog with a title, a subtitle, body text and a close icon. The constructor calls
 * show() at once, and that call runs onCreate, which inflates the layout and looks up the views.
 * The setters therefore work right after construction. A null or empty string leaves the layout's
 * own text in place. Tapping the close icon dismisses the dialog.
 */
package com.miralix.android.common.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;

/**
 * 带标题、副标题和内容的文字对话框
 */
public class DangerousDialog extends BaseDialog implements View.OnClickListener
{
	private TextView contentView; // 内容
	private TextView titleView; // 主标题
	private TextView subTitleView; // 副标题
	private ImageView closeView; // 关闭按钮

	public DangerousDialog(Context context)
	{
		super(context);
		// Showing here triggers onCreate, so the view fields are set before the constructor
		// returns.
		this.show();		
	}

	public void setTitleText(String text)
	{
		// Null or empty text is ignored rather than clearing the field.
		if (!TextUtils.isEmpty(text)) {
			titleView.setText(text);
		}
	}
	public void setSubTitle(String text)
	{
		if (!TextUtils.isEmpty(text)) {
			subTitleView.setText(text);
		}
	}
	public void setContentText(String text)
	{
		if (!TextUtils.isEmpty(text)) {
			contentView.setText(text);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The view only handles clicks from the close icon, because it is the only view registered
		// with this listener in onCreate.
		case R.id.cbc_text_dialog_close: // 关闭按钮
			if (this.isShowing())
				this.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbc_dangerous_dialog);

		titleView = (TextView) this.findViewById(R.id.cbc_text_dialog_title);
		subTitleView = (TextView) this.findViewById(R.id.cbc_text_dialog_sub_title);
		contentView = (TextView) this.findViewById(R.id.cbc_text_dialog_content);
		
		closeView = (ImageView) this.findViewById(R.id.cbc_text_dialog_close);
		closeView.setOnClickListener(this);
	}
}
