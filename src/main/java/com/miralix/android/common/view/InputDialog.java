/*
 * Shows a dialog with a title, a text input and two buttons. Unlike the self-showing dialogs, the
 * constructor does not call show(), and every view field stays null until show() runs onCreate.
 * Before that, the setters do nothing, getInputText returns an empty string and setInputVisible
 * has no effect. Callers should show the dialog first, then set the title and buttons, then read
 * the input when a button listener fires.
 */
package com.miralix.android.common.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miralix.android.R;

/**
 * 
 * 带输入框的Dialog 框
 * 
 */
public class InputDialog extends BaseDialog
{
	private EditText inputEdit;
	private TextView titleView; // 标题
	private Button leftButton; // 左侧按钮
	private Button rightButton; // 右侧按钮
	private LinearLayout inputLayout;

	
	public InputDialog(Context context)
	{
		// Uses the TANCStyle theme instead of the default dialog theme.
		super(context,R.style.TANCStyle);
	}

	/**
	 * Returns "" rather than null when the dialog has not been created yet.
	 */
	public String getInputText(){
		if (null!=inputEdit) {
			return inputEdit.getText().toString();
		}else {
			return "";
		}
	}
	
	/**
	 * Takes View visibility constants; GONE hides the whole input row, not just the edit box.
	 */
	public void setInputVisible(int visibility){
		if(inputLayout!=null){
			inputLayout.setVisibility(visibility);
		}
	}
	
	public void setTitleText(String text)
	{
		if (null!=titleView) {
			titleView.setText(text);
		}
	}
	

	/**
	 * The text and the listener are set together, and both are skipped if the button is not
	 * inflated yet.
	 */
	public void setLeftButton(String text, android.view.View.OnClickListener listener)
	{
		if (null!=leftButton) {
			leftButton.setText(text);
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input_textview_layout);

		inputEdit = (EditText) findViewById(R.id.dialog_input_textview_layout_tv_content);
		titleView = (TextView) findViewById(R.id.dialog_input_textview_layout_tv_title);
		leftButton = (Button) findViewById(R.id.dialog_input_textview_layout_btn_1);
		rightButton = (Button) findViewById(R.id.dialog_input_textview_layout_btn_2);
		inputLayout = (LinearLayout)findViewById(R.id.input_ll);
	}
	
}
