/*
 * Logs a user in with a phone number and an SMS code. The send-code button asks AccountRequest to
 * send a code. On success a daemon Timer posts a falling counter to the Handler once per second;
 * the Handler shows the seconds left and, at zero, re-enables the button, resets the counter and
 * cancels the timer. The confirm button checks both fields and starts a LoginTask. A UserInfo
 * result refreshes the main activity and closes the dialog. The counter s sits at resendSeconds
 * when idle, and taps and typing are ignored while it differs.
 */
package com.miralix.android.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.view.BaseDialog;
import com.miralix.android.model.UserInfo;
import com.miralix.android.request.AccountRequest;
import com.miralix.android.request.LoginTask;
import com.miralix.android.request.ResponseCallback;
import com.miralix.android.view.mainpage.MiraLixMainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MobileLoginDialog extends BaseDialog implements TextWatcher,
		View.OnClickListener {
	/**
	 * Length of the countdown in seconds; s starts at this value and is reset to it.
	 */
	private static int resendSeconds = 60;
	private Timer timer;
	private int s = resendSeconds;
	private EditText phoneInput;
	private EditText codeInput;
	private Button sendCodeButton;
	private Button confirmButton;
	private ImageView closeButton;
	private String phone;
	private String code;
	private MiraLixMainActivity mainActivity;

	/**
	 * Bound to the looper of the thread that builds the dialog, so ticks posted from the timer's
	 * thread update the button on that thread.
	 */
	Handler h = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Example: the first tick sends 59, shown as 59 followed by the apply_later text; the
			// sixtieth sends 0 and takes the reset branch.
			if (msg.what > 0) {
				sendCodeButton.setText(msg.what + AppUtils.getString(R.string.apply_later));
			} else {
				// At zero the button comes back only if the number last saved in phone is valid.
				sendCodeButton.setEnabled(AppUtils.isValidPhoneNumber(phone));
				sendCodeButton.setText(R.string.catch_message_code);
				s = resendSeconds;
				timer.cancel();
			}
		}
	};

	public MobileLoginDialog(MiraLixMainActivity activity) {
		super(activity, R.style.Translucent_NoTitle);
		this.mainActivity = activity;
	}

	private void bindListeners() {
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirmButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		// Sets the button's first enabled state from whatever the phone box holds when the dialog
		// is created.
		phone = phoneInput.getText().toString();
		sendCodeButton.setEnabled(AppUtils.isValidPhoneNumber(phone));
		phoneInput.addTextChangedListener(this);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (timer != null)
					timer.cancel();
				// showFullWidth and the login success callback dereference mainActivity, so it is
				// kept for as long as the dialog object lives.
			}
		});
	}

	private boolean isInputValid() {
		code = codeInput.getEditableText().toString();
		// The phone is checked after stripCountryCode, and the code only needs to be non-empty;
		// both stay in fields for the LoginTask.
		phone = AppUtils.stripCountryCode(phoneInput.getText().toString());
		if (!AppUtils.isValidPhoneNumber(phone)) {
			return false;
		}
		if (AppUtils.isEmpty(code)) {
			return false;
		}
		return true;
	}

	public void showFullWidth() {
		show();
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int height = mainActivity.getWindowManager().getDefaultDisplay()
				.getHeight();
		int width = mainActivity.getWindowManager().getDefaultDisplay()
				.getWidth();
		// Five sixths of the display width, e.g. 900 pixels on a 1080-pixel display; the height
		// stays as the layout sets it.
		lp.width = width * 5 / 6;
		window.setAttributes(lp);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// While a countdown runs, s differs from resendSeconds, so typing cannot re-enable the
		// button mid-countdown.
		if (this.s == resendSeconds)
			sendCodeButton.setEnabled(AppUtils.isValidPhoneNumber(s.toString()));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.mobile_login_input_code_button) { // 读秒按钮
			if (s != resendSeconds)
				return;
			AccountRequest request = new AccountRequest();
			ResponseCallback callback = new ResponseCallback() {

				@Override
				public void callBack(Object obj) {
					if (Boolean.TRUE.equals(obj)) {
						TimerTask task = new TimerTask() {

							@Override
							public void run() {
								Message message = new Message();
								message.what = (--s);
								h.sendMessage(message);
							}
						};
						timer = new Timer(true);
						timer.schedule(task, 1000L, 1000L);
						AppUtils.showGlobalToast(
								AppUtils.buildResourcePath(
										"words_phone_code_send",
										R.string.mobile_code_request_suc), true);
						// Stays disabled until the Handler's zero tick re-enables it.
						sendCodeButton.setEnabled(false);
					} else {
						// A failed send restores the button from the current phone box, so the
						// user can retry at once.
						sendCodeButton.setEnabled(AppUtils.isValidPhoneNumber(phoneInput.getText().toString()));
					}
				}
			};
			request.setCallback(callback);
			phone = phoneInput.getText().toString();
			phone = AppUtils.stripCountryCode(phone);
			// Disabled before the request goes out, so a second tap cannot send again while the
			// first is pending.
			sendCodeButton.setEnabled(false);
			request.sendMobileCode(mainActivity, phone);

		} else if (v.getId() == R.id.mobile_login_confirm_button) { // 确认按钮
			if (isInputValid()) {
				LoginTask task = new LoginTask(null, phone, code,
						new ResponseCallback() {

							@Override
							public void callBack(Object obj) {
								// A UserInfo means the login succeeded. Anything else (a refusal or
								// null) shows the error text and keeps the dialog open.
								if (obj instanceof UserInfo) {// 登陆成功
									AppUtils.showGlobalToast(
											AppUtils.getString(R.string.login_suc),
											false);
									mainActivity.loadCouponInfo();
									mainActivity.refreshSpaceFragment();
									dismiss();
								} else { // 输出 验证码错误
									View errorText = findViewById(R.id.mobile_login_error_txt);
									errorText.setVisibility(View.VISIBLE);
								}
							}
						});
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_mobile_login_layout);
		phoneInput = (EditText) findViewById(R.id.mobile_login_input_cell);
		codeInput = (EditText) findViewById(R.id.mobile_login_input_code);
		sendCodeButton = (Button) findViewById(R.id.mobile_login_input_code_button);
		confirmButton = (Button) findViewById(R.id.mobile_login_confirm_button);
		closeButton = (ImageView) findViewById(R.id.mobile_login_close_pop);
		bindListeners();
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
