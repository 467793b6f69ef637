/*
 * Shows a dialog with a title, scrollable content text, two buttons and an optional check box. The
 * constructor calls show(), which runs onCreate and looks up every view, so all setters work right
 * after construction. Text can be given as a String or as a string resource id, and each button
 * setter also attaches its click listener. setTitle(int) is redirected to the layout's own title
 * view, because BaseDialog removes the window title.
 */
package com.miralix.android.common.view;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miralix.android.R;

/**
 *
 * 两按钮对话框
 * 
 * 
 */
public class TextDialog extends BaseDialog
{
	private TextView titleView; // 标题
	private TextView contentView; // 内容
	private Button leftButton; // 左侧按钮
	private Button rightButton; // 右侧按钮
	/**
	 * Assigned in onCreate, which the constructor triggers through show(); callers read it
	 * directly.
	 */
	public CheckBox checkBox; //checkbox
	private boolean	showCheckBox = false;


	
	public TextDialog(Context context)
	{
		super(context,R.style.TANCStyle);
		this.show();
	}

	/**
	 * Looks up the title container on each call, so it works only once the layout is set, which
	 * the constructor ensures.
	 */
	public void setTitleVisible(int visible){
		findViewById(R.id.custem_dialog_title_layout).setVisibility(visible);
	}
	public void setTitleText(String text)
	{
		if (null!=titleView) {
			titleView.setText(text);
		}
	}
	/**
	 * Overridden so that resource titles go to the custom title TextView, since BaseDialog
	 * requests no window title.
	 */
	@Override
	public void setTitle(int titleId)
	{
		setTitleText(getContext().getString(titleId));
	}
	public void setContentText(String text)
	{
		if (null!=contentView) {
			contentView.setText(text);
		}
	}
	public void setLeftButton(String text, android.view.View.OnClickListener listener)
	{
		if (null!=leftButton) {
			leftButton.setText(text);
			leftButton.setOnClickListener(listener);
		}
	}
	/**
	 * Resource overload of setContentText; the id is resolved by the TextView itself.
	 */
	public void setContentText(int resId)
	{
		if (null!=contentView) {
			contentView.setText(resId);
		}
	}
	public void setLeftButton(int resId, android.view.View.OnClickListener listener)
	{
		if (null!=leftButton) {
			leftButton.setText(resId);
			leftButton.setOnClickListener(listener);
		}
	}

	public void setRightButton(String text, android.view.View.OnClickListener listener)
	{
		if (null!=rightButton) {
			rightButton.setText(text);
			rightButton.setOnClickListener(listener);
		}
	}
	public void setRightButton(int resId, android.view.View.OnClickListener listener)
	{
		if (null!=rightButton) {
			rightButton.setText(resId);
			rightButton.setOnClickListener(listener);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_textview_layout);
		checkBox = (CheckBox) this.findViewById(R.id.checkbox);
		// The check box keeps the layout's visibility unless this flag is true when onCreate runs.
		if (showCheckBox){
			checkBox.setVisibility(View.VISIBLE);
		}
		contentView = (TextView) this.findViewById(R.id.dialog_textview_layout_tv_content);
		// Lets long content scroll inside the TextView instead of stretching the dialog.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		leftButton = (Button) this.findViewById(R.id.dialog_textview_layout_btn_1);
		rightButton = (Button) this.findViewById(R.id.dialog_textview_layout_btn_2);
		titleView = (TextView) this.findViewById(R.id.dialog_textview_layout_tv_title);
	}
	
}
