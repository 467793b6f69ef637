/*
 * Feedback form. The user enters feedback text and optional contact details, and can submit once
 * the text field is non-empty. On submit, text shorter than five characters after trimming is
 * rejected with a toast. Otherwise it is sent through AccountRequest with the contact text and the
 * current network-state tag, and the screen closes on success. Typing in either field, going back
 * and submitting each post an analytics event. A touch-down that no child view handles hides the
 * soft keyboard.
 */
package com.miralix.android.view.personalcenter;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.request.AccountRequest;
import com.miralix.android.request.RequestCallBack;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.view.BaseActivity;

//用户反馈
public class UserFeedBackActivity extends BaseActivity implements TextWatcher, View.OnClickListener
{
    // 标题
    private TextView titleText;
    // 提示文字
    private TextView tipText;

    // 标题图标
    private ImageView rightButton;
    // 联系方式
    private EditText  contactEdit;
    // 反馈内容
    private EditText  contentEdit;
    // 确定提交按钮
    private Button    submitButton;
    // 输入管理器
    private InputMethodManager inputMethodManager;

    @Override
    protected int getLayoutId()
    {
        return R.layout.user_feedback;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView()
    {
        titleText = (TextView) findViewById(R.id.sub_title_tv);
        tipText = (TextView) findViewById(R.id.feedback_tip);
        rightButton = (ImageView) findViewById(R.id.sub_title_button_right);
        contactEdit = (EditText) findViewById(R.id.dialog_feedback_layout_et_contact);
        // This watcher exists only for analytics. beforeTextChanged runs on every edit, so each
        // keystroke in the contact field posts an event.
        contactEdit.addTextChangedListener(new TextWatcher()
        {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				AnalyticsUtil.postEvent("analytics_event", UserFeedBackActivity.class.getName(), "EVENT_SETTING_INFO_CONTACT_WAY");
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
        
        contentEdit = (EditText) findViewById(R.id.dialog_feedback_layout_et_content);
        // The activity itself watches the content field, which drives both the submit button state
        // and the analytics event.
        contentEdit.addTextChangedListener(this);

        tipText.setTextSize(15.0f);
        tipText.setTextColor(getResources().getColor(R.color.cbc_black));
        tipText.setText(R.string.menu_feedback_tip1);

        titleText.setTextSize(18.0f);
        titleText.setText(R.string.menu_feedback);

        rightButton.setVisibility(View.GONE);

        findViewById(R.id.sub_title_button_back).setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.dialog_feedback_layout_btn_sure);
        
        submitButton.setOnClickListener(this);
        // Submit starts disabled and is enabled by onTextChanged once the content field has text.
        submitButton.setEnabled(false);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initData()
    {
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		AnalyticsUtil.postEvent("analytics_event", UserFeedBackActivity.class.getName(), "EVENT_SETTING_INFO_CONTENT");
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Uses the raw length, whitespace included. For example, "   " enables the button but
		// trims to length 0 and is rejected on submit.
		submitButton.setEnabled(s.length() > 0 ? true : false);
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
	}
	
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.sub_title_button_back)
		{
			AnalyticsUtil.postEvent("analytics_event", UserFeedBackActivity.class.getName(), "EVENT_SETTING_INFO_BACK");
			finish();
		}
		else if (v.getId() == R.id.dialog_feedback_layout_btn_sure)
		{
			// 统计
			AnalyticsUtil.postEvent("analytics_event", UserFeedBackActivity.class.getName(), "EVENT_SETTING_INFO_SUBMIT");
			String content = contentEdit.getText().toString().trim();
			// At least five characters are required after trimming. For example, "ok!!" (4) shows
			// the "menu_feedback_null" toast, while "great" (5) is sent.
			if (null != content && content.length() >= 5) 
			{
				AccountRequest accountRequest = new AccountRequest();
				accountRequest.setCallback(new RequestCallBack()
				{
					@Override
					public void callBack(Object result)
					{
						// The callback result is a Boolean success flag. Only on success does the
						// screen close, so the typed text is kept for a retry after a failure.
						if ((Boolean) result)
						{
							AppUtils.showToast(UserFeedBackActivity.this, getString(R.string.feedback_suc), true);
							finish();
						}
						else
						{
							AppUtils.showToast(UserFeedBackActivity.this, getString(R.string.feedback_fail), true);
						}
					}
				});
				// The contact text is sent untrimmed and may be empty. The network-state tag goes
				// along with it.
				accountRequest.submitFeedback(this, content, contactEdit.getText().toString(), AppUtils.getNetworkState().getTag());

			} else {
				AppUtils.showToast(UserFeedBackActivity.this, getString(R.string.menu_feedback_null), true);
			}
		}
		
	}
	
	/*
	 * 按下时若触摸未被输入框等控件处理,则隐藏键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Both null checks are needed because nothing may hold focus, or the focused view may not
		// be attached to a window.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& this.getCurrentFocus() != null
				&& this.getCurrentFocus().getWindowToken() != null)
		{
			// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
			inputMethodManager
					.hideSoftInputFromWindow(
							this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

		}
		return super.onTouchEvent(event);
	}
}
