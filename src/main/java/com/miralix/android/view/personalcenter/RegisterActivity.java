/*
 * Registers an account from a phone number, SMS code, password and optional nickname. The get-code
 * button sends a captcha request; on success a one-second Timer starts, and its ticks pass through
 * countdownHandler to the main thread to show the remaining seconds. A countdown equal to
 * MAX_COUNTDOWN marks the idle state, which afterTextChanged and onClick check before touching the
 * button. Confirm runs validateInput, which also hashes the password, then sends the registration;
 * on success it saves the user globally and opens the main activity.
 */
package com.miralix.android.view.personalcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.view.mainpage.user.login.LoginActivity;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.common.view.TextDialog;
import com.miralix.android.model.UserInfo;
import com.miralix.android.request.AccountRequest;
import com.miralix.android.request.CaptchaTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.view.mainpage.MiraLixMainActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面
 */
@SuppressLint("NewApi")
public class RegisterActivity extends BaseActivity implements TextWatcher {

	/**
	 * 121 rather than 120 because each tick pre-decrements, so the first tick shows 120 and the
	 * last nonzero tick shows 1.
	 */
	private static int MAX_COUNTDOWN = 120 + 1;
	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText passwordEdit;
	private EditText nickNameEdit;
	private Button confirmButton;
	private Button getCodeButton;// 获取验证码的按钮

	private String phone;
	private String code;
	private String password;
	private String nickName;

	/**
	 * 显示验证码有效时间倒数秒数
	 */
	private int countdown = MAX_COUNTDOWN;// 设置倒计时的初始时间为120秒
	/**
	 * 验证码倒计时的定时器
	 */
	private Timer countdownTimer;

	/**
	 * 更新获取验证码按钮的倒计时显示
	 */
	Handler countdownHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what carries the decremented countdown: values 120 down to 1 update the label, and
			// the tick that reaches 0 restores the button.
			if (msg.what > 0) {// 如果倒数没有结束，则复显示当前的倒数时间
				getCodeButton.setText(msg.what
						+ getString(R.string.apply_later));
			} else {// 倒数结束，则按钮状态恢复，并取消定时器
				// The button is re-enabled only if the last stored phone is valid, and resetting
				// countdown to MAX_COUNTDOWN returns to the idle state so edits and clicks work
				// again.
				getCodeButton.setEnabled(AppUtils.isValidPhoneNumber(phone));
				getCodeButton.setText(R.string.catch_message_code);
				countdown = MAX_COUNTDOWN;
				countdownTimer.cancel();
			}
		}
	};

	/**
	 * 检测用户输入信息是否合法
	 */
	private boolean validateInput() {
		code = codeEdit.getEditableText().toString();
		phone = phoneEdit.getText().toString();
		// The number with the country code stripped is what gets checked, sent and saved.
		phone = AppUtils.stripCountryCode(phone);
		password = passwordEdit.getEditableText().toString();
		nickName = nickNameEdit.getText().toString();//用户昵称

		// Checks run in the order phone, code, password, and only the first failure is shown; the
		// nickname is optional and is not checked.
		String promptText = null;
		if (AppUtils.isEmpty(phone)) {
			promptText = AppUtils.getString(R.string.register_prompt_phoneNumber_null);
		} else if (AppUtils.isEmpty(code)) {
			promptText = AppUtils.getString(R.string.register_prompt_code_null);
		} else if (!CommonUtils.isValidAccount(password)) {
			promptText = AppUtils.getString(R.string.register_prompt_invalid_password);
		}

		if (!AppUtils.isEmpty(promptText)) {
			AppUtils.showToast(RegisterActivity.this, promptText, true);
			return false;
		}

		// 提交前转换密码
		password = CommonUtils.saltedMd5(password);
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.register_activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// While a countdown runs, the button stays disabled whatever is typed; this check uses the
		// raw text, without stripCountryCode.
		if (countdown == MAX_COUNTDOWN) {// 表示没有倒数的状态
			String phone = s.toString();
			getCodeButton.setEnabled(AppUtils.isValidPhoneNumber(phone));
		}
	}

	@Override
	protected void initView() {
		findViewById(R.id.sub_title_button_back).setOnClickListener(this);//返回按钮

		// 输入验证码按钮
		getCodeButton = (Button) findViewById(R.id.register_input_code_button);
		getCodeButton.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.sub_title_tv);
		titleView.setTextSize(18);
		titleView.setText(R.string.register_title);
		//确认注册的按钮
		confirmButton = (Button) findViewById(R.id.register_confirm_button);
		//右侧按钮
		findViewById(R.id.sub_title_button_right).setVisibility(View.GONE);
		//确认注册的按钮设置点击监听器
		confirmButton.setOnClickListener(this);

		// 注册的昵称
		nickNameEdit = (EditText) findViewById(R.id.register_input_nick_name);

		// 注册的手机号
		phoneEdit = (EditText) findViewById(R.id.register_input_cell_phone_num);
		phoneEdit.addTextChangedListener(this);

		// 注册的验证码
		codeEdit = (EditText) findViewById(R.id.register_input_code);

		// 注册的密码
		passwordEdit = (EditText) findViewById(R.id.register_set_password);
		
		//验证码的输入长度
		AppUtils.limitInputLength(codeEdit, 6);
	}

	@Override
	protected void initData() {
		UserInfo userinfo = ApplicationData.globalContext.getUserManager()
				.getUserInfo();
		if (!AppUtils.isEmpty(userinfo.getNickname())) {
			nickNameEdit.setText(userinfo.getNickname());
		}
		phone = phoneEdit.getText().toString();
		// Sets the button's starting state, since afterTextChanged only fires on later edits.
		getCodeButton.setEnabled(AppUtils.isValidPhoneNumber(phone));
	}

	@Override
	public void onBackPressed() {
		// Result code 1 is set only for the system back key; the title-bar back button finishes
		// without setting it.
		setResult(1);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks and drops queued messages so nothing updates the button after the
		// activity is destroyed.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 处理界面上的点击事件
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.sub_title_button_back) {
			AppUtils.hideKeyboard(this);
			finish();
			return;
		}
		
		//获取验证码的事件处理
		else if (view.getId() == R.id.register_input_code_button) {
			//不在倒数状态时才发送请求
			if (countdown == MAX_COUNTDOWN) {
				//发送短信验证码的请求结果回调
				CaptchaTask captchaTask = new CaptchaTask();
				captchaTask.setCallback(new ResultCallback() {
					@Override
					public void callBack(Object object) {
						// The captcha callback delivers an Integer status: 100 starts the
						// countdown, 103 offers a login dialog, and other values change nothing.
						int result = (Integer) object;
						if (result == 100) {
							//每秒倒数一次
							TimerTask timerTask = new TimerTask() {
								@Override
								public void run() {
									Message msg = new Message();
									msg.what = --countdown;
									countdownHandler.sendMessage(msg);
								}
							};
							// Any earlier timer is cancelled first, so two timers never decrement
							// countdown together.
							if (countdownTimer != null) {
								countdownTimer.cancel();
							}
							// A daemon timer with the first tick after one second and then one per
							// second, so the label counts 120 down to 1 over about two minutes.
							countdownTimer = new Timer(true);
							//获取验证码时间倒数
							countdownTimer.schedule(timerTask, 1000, 1000);

							//注册时发送短信验证码的请求成功
							AppUtils.showToast(RegisterActivity.this, AppUtils.buildResourcePath("words_phone_code_send", R.string.mobile_code_request_suc), true);
							// Disabled here and re-enabled by the handler when the countdown
							// reaches 0.
							getCodeButton.setEnabled(false);
						} else if (result == 103) {
							// 手机号已绑定，提示去登录
							final TextDialog textDialog = new TextDialog(RegisterActivity.this);
							textDialog.setContentText(R.string.register_mobile_binded_notes);
							textDialog.setLeftButton(R.string.certain_login, new OnClickListener() {
								public void onClick(View arg0) {
									textDialog.cancel();
									Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
									startActivity(intent);
								}
							});
							textDialog.setRightButton(R.string.cancel, new OnClickListener() {
								public void onClick(View arg0) {
									textDialog.cancel();
								}
							});
						}
					}
				});
				//发送短信验证码的界面操作和请求
				phone = phoneEdit.getText().toString();
				phone = AppUtils.stripCountryCode(phone);
				captchaTask.sendCaptcha(this, phone, true);
			}
		}
		//确认注册的处理
		else if (view.getId() == R.id.register_confirm_button) {
			if (!validateInput()) {
				return;
			}

			AccountRequest httpTask = new AccountRequest();
			httpTask.setCallback(new ResultCallback() {

				@Override
				public void callBack(Object object) {
					// The registration callback delivers a Boolean; on false nothing is shown and
					// the user stays on this screen.
					boolean isloginsuc = (Boolean) object;
					//注册成功
					if(isloginsuc){
						UserInfo userinfo = ApplicationData.globalContext.getUserManager().getUserInfo();
						userinfo.setMobile(phone);
						// Stores the hashed password produced by validateInput, not the typed one.
						userinfo.setPassword(password);
						// An empty nickname keeps whatever nickname the stored user info already
						// had.
						if (!AppUtils.isEmpty(nickName)) {
							userinfo.setNickname(nickName);
						}
						ApplicationData.globalContext.getUserManager().saveUser(userinfo);
						Intent intent = new Intent();
						intent.setClass(RegisterActivity.this, MiraLixMainActivity.class);
						startActivity(intent);
						AppUtils.showToast(RegisterActivity.this, getString(R.string.register_prompt_suc), true);
						finish();
					}					
				}
			});
			//发送注册请求
			httpTask.registerUser(this, nickName, phone, code, password);
		}
	}
}
