/*
 * Runs the phone verification screen for three flows chosen by an intent extra: binding a phone
 * together with a real name and ID number (optionally followed by an immediate payment), unbinding
 * the current phone, and verifying a phone before a password reset. The get-code button requests
 * an SMS code. On success a Timer counts down the shared countdownValue through countdownHandler,
 * which relabels the button and restores it at zero. The confirm button runs validateInput, then
 * sends the request for the current flow and applies its result to the stored user, a payment task
 * or the password screen. Nearly every edit and click also posts an analytics event whose name
 * depends on isPaymentAction.
 */
package com.miralix.android.view.personalcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.request.AlipayPaymentTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.request.BalancePayment;
import com.miralix.android.request.WeChatPayTask;
import com.miralix.android.request.AccountRequest;
import com.miralix.android.base.BaseMVPActivity;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.model.UserInfo;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.mainpage.user.auth.AuthPresenter;
import com.miralix.android.view.mainpage.user.auth.AuthView;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class PhoneCodeSendActivity extends BaseMVPActivity<AuthPresenter> implements TextWatcher, View.OnClickListener, AuthView {
    private EditText phoneEditText, codeEditText, usernameEditText, identityEditText;
    private Button getCodeButton, confirmButton;
    private TextView titleView;
    /**
     * Refreshed from the inputs by validateInput and by the get-code click, and read later inside
     * the request callbacks, so they hold the values that were actually sent.
     */
    private String phoneNumber, smsCode;
    private String username, identityNumber;
    /**
     * Equals COUNTDOWN_SECONDS only while no countdown runs. The get-code click and
     * afterTextChanged both test for that value, so a running countdown blocks new code requests
     * and phone-driven button updates.
     */
    private int countdownValue = COUNTDOWN_SECONDS;
    /**
     * Bit 0x100 is set while the phone field holds a valid number (see afterTextChanged and
     * isPhoneFilled); no other bit is used in this class.
     */
    private int inputFlags = 0;
    /**
     * Set from the "mobile_bundling" extra in handleIntent; selects the visible fields, the title,
     * the code request and the confirm request.
     */
    private int bundlingType = WORDS_BANDING_PHONE;// 记录当前所处的业务。
    private Timer countdownTimer;
    /**
     * When true, analytics use the EVENT_AUTHENTICATION_* names, and a successful binding goes on
     * to start a payment from the intent extras.
     */
    private boolean isPaymentAction;//是否实名认证
    //支付参数
    private String videoId;
    private String videoMoney;
    private String payType;
    private String payResultUrl;
    private String videoType;
    private String couponRecordId;
    private String userMoney;
    private String originalAmount;

    private final static int WORDS_BANDING_PHONE = 0;// 绑定手机
    private final static int WRODS_CANCEL_BINDING = 1;// 解除绑定
    private final static int WORDS_RESET_PSW = 2;// 重置密码
    /**
     * The first tick decrements before sending, so the button shows 120 down to 1 and the handler
     * resets on the 121st tick, which carries 0.
     */
    private static int COUNTDOWN_SECONDS = 121;
    /**
     * Result code 1, returned to the caller on back, on unbinding success, and on binding success
     * without payment.
     */
    private int resultOk = 0x01;

    @SuppressLint("HandlerLeak")
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A positive value shows the seconds left; zero ends the countdown: the button is
            // enabled only if the last read phoneNumber is valid, the counter goes back to 121,
            // and the timer is stopped so no further ticks arrive.
            if (msg.what > 0) {
                getCodeButton.setText(msg.what + getString(R.string.apply_later));
            } else {
                getCodeButton.setEnabled(AppUtils.isValidPhoneNumber(phoneNumber));
                getCodeButton.setText(R.string.catch_message_code);
                countdownValue = COUNTDOWN_SECONDS;
                countdownTimer.cancel();
            }
        }
    };

    @Override
    public void showMessage(String message) {
        AppUtils.showGlobalToast(message, true);
    }

    /**
     * 验证手机号码和验证码是否输入合理合法的。
     *            <pre>
     *            从最基础的输入框中获取数据。在进行合法性校验工作。
     *            </pre>
     * @return 校验结果码：1 姓名不合法，16 身份证号不合法，256 手机号不合法，-1 验证码为空，273 全部合法。
     */
    private int validateInput() {
        smsCode = codeEditText.getEditableText().toString();
        phoneNumber = phoneEditText.getText().toString();
        // The country code is stripped before checking, the same way the get-code click does, so
        // the validated number is the one that gets sent.
        phoneNumber = AppUtils.stripCountryCode(phoneNumber);
        // Name and ID number are checked only in the binding flow; unbinding and reset skip
        // straight to the phone check.
        if (bundlingType == WORDS_BANDING_PHONE) {
            username = usernameEditText.getText().toString();
            identityNumber = identityEditText.getText().toString();
            if (!AppUtils.isChineseOnly(username)) {
                return 1;
            }
            if (!AppUtils.isValidIdCard(identityNumber)) {
                return 16;
            }
        }
        // 对输入的数据进行合法性的检测。
        if (!AppUtils.isValidPhoneNumber(phoneNumber)) {
            return 256;
        }
        if (AppUtils.isEmpty(smsCode)) {
            return -1;
        }
        // 273 is 1 + 16 + 256 (0x111), meaning every check passed. The first failing check wins:
        // in the binding flow a bad ID number with a bad phone returns 16.
        return 273;
    }

    /**
     * 检测手机号码是否已经输入，并返回是否有效的标志。
     *            <pre>
     *            根据标志位，进行按位与。如果是1代表此时这个输入框有内容。
     *            </pre>
     * @return 是否已经录入手机号，如果符合录入的基本规则。
     */
    private boolean isPhoneFilled() {
        return (inputFlags & 0x100) == 0x100;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A missing extra falls back to the binding flow.
        bundlingType = intent.getIntExtra("mobile_bundling", WORDS_BANDING_PHONE);
        isPaymentAction = getIntent().getBooleanExtra("isPaymentAction", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.miralix_band_cellphone_activity;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.sub_title_button_back).setOnClickListener(this);// 返回按钮。
        getCodeButton = (Button) findViewById(R.id.input_code_button);// 获取验证码的按钮。
        getCodeButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.sub_title_tv);
        confirmButton = (Button) findViewById(R.id.confirm_button);// 确定按钮
        findViewById(R.id.sub_title_button_right).setVisibility(View.GONE);
        titleView.setTextSize(18);
        confirmButton.setOnClickListener(this);
        phoneEditText = (EditText) findViewById(R.id.input_cell_phone_num);// 输入的手机号码
        // The activity itself watches the phone field; see beforeTextChanged and afterTextChanged
        // below.
        phoneEditText.addTextChangedListener(this);// 为输入框添加监听
        usernameEditText = (EditText) findViewById(R.id.input_username_etx);
        identityEditText = (EditText) findViewById(R.id.input_identity_num_etx);
        codeEditText = (EditText) findViewById(R.id.input_code);// 输入的验证码
        // The name, ID and code watchers only post an analytics event before each change, with the
        // event name chosen by isPaymentAction.
        usernameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (isPaymentAction) {
                    AnalyticsUtil.postEvent("analytics_event", PhoneCodeSendActivity.class.getName(), "EVENT_AUTHENTICATION_NAME");
                } else {
                    AnalyticsUtil.postEvent("analytics_event", PhoneCodeSendActivity.class.getName(), "EVENT_SETTING_BINDING_NAME");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        identityEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (isPaymentAction) {
                    AnalyticsUtil.postEvent("analytics_event", PhoneCodeSendActivity.class.getName(), "EVENT_AUTHENTICATION_IDCARD");
                } else {
                    AnalyticsUtil.postEvent("analytics_event", PhoneCodeSendActivity.class.getName(), "EVENT_SETTING_BINDING_IDCARD");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        codeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (isPaymentAction) {
                    AnalyticsUtil.postEvent("analytics_event", PhoneCodeSendActivity.class.getName(), "EVENT_AUTHENTICATION_CODE");
                } else {
                    AnalyticsUtil.postEvent("analytics_event", PhoneCodeSendActivity.class.getName(), "EVENT_SETTING_BINDING_CODE");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Limits the SMS code field to 6 characters.
        AppUtils.limitInputLength(codeEditText, 6);
    }

    @Override
    public void onBackPressed() {
        // Set before super so the caller receives code 1 when back finishes the activity.
        this.setResult(resultOk);
        super.onBackPressed();
    }

    @Override
    protected void initListeners() {
        // Binding shows the name and ID fields and prefills a number from AppUtils.getPhoneNumber;
        // unbinding fixes the field to the stored user's mobile and disables editing; reset only
        // sets the title.
        switch (bundlingType) {
            case WORDS_BANDING_PHONE:
                usernameEditText.setVisibility(View.VISIBLE);
                identityEditText.setVisibility(View.VISIBLE);
                titleView.setText(isPaymentAction ? R.string.cell_phone_identity_title : R.string.cell_phone_band);
                phoneEditText.setText(AppUtils.getPhoneNumber());
                break;
            case WRODS_CANCEL_BINDING:
                UserInfo user = ApplicationData.globalContext.getUserManager().getUserInfo();
                phoneEditText.setText(user.getMobile());
                phoneEditText.setEnabled(false);
                titleView.setText(R.string.cell_phone_unband);
                break;
            case WORDS_RESET_PSW:
                titleView.setText(R.string.cell_phone_reset_psw);
                break;
        }
        phoneNumber = phoneEditText.getText().toString();
        // The get-code button starts enabled only when the prefilled number is valid.
        getCodeButton.setEnabled(AppUtils.isValidPhoneNumber(phoneNumber));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sub_title_button_back) {
            if (isPaymentAction) {
                AnalyticsUtil.postEvent("analytics_event", PhoneCodeSendActivity.class.getName(), "EVENT_AUTHENTICATION_BACK");
            }
            AppUtils.hideKeyboard(PhoneCodeSendActivity.this);
            setResult(resultOk);
            finish();
        } else if (v.getId() == R.id.input_code_button) {
            if (isPaymentAction) {
                AnalyticsUtil.postEvent("analytics_event", PhoneCodeSendActivity.class.getName(), "EVENT_AUTHENTICATION_GET_CODE");
            } else {
                AnalyticsUtil.postEvent("analytics_event", PhoneCodeSendActivity.class.getName(), "EVENT_SETTING_BINDING_GET_CODE");
            }
            // A code is requested only when no countdown runs; clicks during a countdown just post
            // the analytics event.
            if (countdownValue == COUNTDOWN_SECONDS) {
                AccountRequest request = new AccountRequest();

                request.setCallback(new ResultCallback() {

                    @Override
                    public void callBack(Object result) {
                        // The result is cast to Boolean; only true starts the countdown, and false
                        // leaves the button untouched.
                        boolean isSuccess = (Boolean) result;// 数据有效，请求成功。
                        if (isSuccess) {
                            TimerTask countdownTask = new TimerTask() {

                                @Override
                                public void run() {
                                    Message msg = new Message();
                                    msg.what = --countdownValue;
                                    countdownHandler.sendMessage(msg);
                                }
                            };
                            // Any earlier timer is cancelled before it is replaced, so only one
                            // timer decrements countdownValue.
                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                            }
                            // Daemon timer: the first tick comes after 1 s, then one every 1 s.
                            countdownTimer = new Timer(true);
                            countdownTimer.schedule(countdownTask, 1000, 1000);
                            AppUtils.showGlobalToast(AppUtils.buildResourcePath("words_phone_code_send", R.string.mobile_code_request_suc), true);
                            // The button stays disabled until the handler re-enables it at zero.
                            getCodeButton.setEnabled(false);
                        }
                    }
                });
                phoneNumber = phoneEditText.getText().toString();
                phoneNumber = AppUtils.stripCountryCode(phoneNumber);
                // 2 is WORDS_RESET_PSW; that flow uses sendMobileCodeCheckBind with true, and the
                // other two flows use sendMobileCode.
                if (bundlingType == 2) {
                    request.sendMobileCodeCheckBind(this, phoneNumber, true);
                } else {
                    request.sendMobileCode(this, phoneNumber);
                }
            }
        } else if (v.getId() == R.id.confirm_button) {
            if (isPaymentAction) {
                AnalyticsUtil.postEvent("analytics_event", PhoneCodeSendActivity.class.getName(), "EVENT_AUTHENTICATION_SURE");
            } else {
                AnalyticsUtil.postEvent("analytics_event", PhoneCodeSendActivity.class.getName(), "EVENT_SETTING_BINDING_SURE");
            }
            // Inputs are re-read and validated here; only 273 sends a network request.
            int code = validateInput();
            if (code == 273) {
                AccountRequest request = new AccountRequest();
                switch (bundlingType) {
                    case WORDS_BANDING_PHONE:
                        request.setCallback(new ResultCallback() {
                            @Override
                            public void callBack(Object result) {
                                boolean isSuccess = (Boolean) result;// 数据有效，请求成功。
                                if (isSuccess) {
                                    UserInfo user = ApplicationData.globalContext.getUserManager().getUserInfo();
                                    // phoneNumber is the stripped number that validateInput read
                                    // and bindPhone sent.
                                    user.setMobile(phoneNumber);
                                    ApplicationData.globalContext.getUserManager().saveUser(user);
                                    AppUtils.showGlobalToast(getString(R.string.bundling_mobile_suc), true);
                                    if (isPaymentAction) {//如果是实名认证完成后立即支付
                                        videoId = getIntent().getStringExtra("videoId");
                                        videoMoney = getIntent().getStringExtra("videoMoney");
                                        payType = getIntent().getStringExtra("payType");
                                        payResultUrl = getIntent().getStringExtra("payResultUrl");
                                        videoType = getIntent().getStringExtra("videoType");
                                        couponRecordId = getIntent().getStringExtra("couponRecordId");
                                        userMoney = getIntent().getStringExtra("userMoney");
                                        originalAmount = getIntent().getStringExtra("originalAmount");
                                        CallBackInterface callback = null;
                                        // Video types "4", "5" and "6" get a callback that sets
                                        // BaseActivity.isRunning to true; every other type passes
                                        // null to the payment task.
                                        if ("4".equals(videoType) || "5".equals(videoType) || "6".equals(videoType)) {
                                            callback = new CallBackInterface() {

                                                @Override
                                                public Object callBack(Object obj) {
                                                    BaseActivity.isRunning = true;
                                                    return null;
                                                }
                                            };
                                        }
                                        // payType "1" pays from balance, "2" through Alipay and
                                        // "3" through WeChat. Each runs only if
                                        // MainBrowserActivity.getInstance() is non-null and uses
                                        // that activity as host; any other payType starts no
                                        // payment.
                                        if ("1".equals(payType)) {
                                            if (MainBrowserActivity.getInstance() != null) {
                                                MainBrowserActivity mainActivity = MainBrowserActivity.getInstance();
                                                BalancePayment payment = new BalancePayment(mainActivity, callback);
                                                payment.pay(videoMoney, videoId, videoType, payResultUrl, couponRecordId, userMoney, originalAmount);
                                            }
                                        } else if ("2".equals(payType)) {
                                            if (MainBrowserActivity.getInstance() != null) {
                                                MainBrowserActivity mainActivity = MainBrowserActivity.getInstance();
                                                AlipayPaymentTask payment = new AlipayPaymentTask(mainActivity, payResultUrl, callback);
                                                payment.submitPayment(videoMoney, videoId, videoType, couponRecordId, userMoney, originalAmount);
                                            }
                                        } else if ("3".equals(payType)) {
                                            if (MainBrowserActivity.getInstance() != null) {
                                                MainBrowserActivity mainActivity = MainBrowserActivity.getInstance();
                                                WeChatPayTask payment = new WeChatPayTask(mainActivity, payResultUrl, callback);
                                                payment.startPay(videoMoney, videoId, videoType, couponRecordId, userMoney, originalAmount);
                                            }
                                        }
                                    } else {
                                        // A result is set only on the non-payment path; the
                                        // payment path finishes without setting one.
                                        PhoneCodeSendActivity.this.setResult(resultOk);
                                    }
                                    // Finishes after a successful binding on both paths.
                                    PhoneCodeSendActivity.this.finish();
                                }
                            }
                        });
                        request.bindPhone(this, phoneNumber, smsCode, username, identityNumber);
                        break;
                    case WRODS_CANCEL_BINDING:
                        request.setCallback(new ResultCallback() {
                            @Override
                            public void callBack(Object result) {
                                boolean isSuccess = (Boolean) result;
                                if (isSuccess) {
                                    UserInfo user = ApplicationData.globalContext.getUserManager().getUserInfo();
                                    user.setMobile("");
                                    // The nickname is cleared too when it equals the unbound
                                    // number.
                                    if (user.getNickname().equals(phoneNumber)) {
                                        user.setNickname("");
                                    }
                                    ApplicationData.globalContext.getUserManager().saveUser(user);
                                    AppUtils.showGlobalToast(getString(R.string.unbundling_mobile_suc), true);
                                    PhoneCodeSendActivity.this.setResult(resultOk);
                                    PhoneCodeSendActivity.this.finish();
                                }
                            }
                        });
                        request.setPhoneBinding(this, phoneNumber, smsCode, false);
                        break;
                    case WORDS_RESET_PSW:
                        request.setCallback(new ResultCallback() {
                            @Override
                            public void callBack(Object result) {
                                boolean isSuccess = (Boolean) result;// 请求成功。
                                if (isSuccess) {
                                    // Opens ChangePWDActivity without the old-password field,
                                    // passing the verified number. This activity is not finished.
                                    Intent intent = new Intent();
                                    intent.setClass(PhoneCodeSendActivity.this, ChangePWDActivity.class);
                                    intent.putExtra("show_old_pws", false);
                                    intent.putExtra("find_pws_by_mobile", phoneNumber);
                                    startActivity(intent);
                                }
                            }
                        });
                        request.verifyCaptcha(this, phoneNumber, smsCode);
                        break;
                    default:
                        break;
                }
            } else {// 只有当输入的数据不合法时，才会提示，不会进行网络的请求工作。
                // The tip is chosen by the validateInput code, and isnetwork stays false for every
                // invalid case.
                String tip = null;
                boolean isnetwork = false;

                // 判断错误信息是用户名还是手机号，还是安全码的错误
                if (code == 1) {
                    tip = AppUtils.getString(R.string.error_name_code_request);
                } else if (code == 16) {
                    tip = AppUtils.getString(R.string.error_identify_code_request);
                } else if (code == 256) {
                    tip = AppUtils.getString(R.string.error_phone_code_request);
                } else if (code == -1) {
                    tip = AppUtils.getString(R.string.error_security_code_request);
                }

                AppUtils.showGlobalToast(tip, isnetwork);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Posts an analytics event before each edit of the phone field.
        if (isPaymentAction) {
            AnalyticsUtil.postEvent("analytics_event", PhoneCodeSendActivity.class.getName(), "EVENT_AUTHENTICATION_PHONE");
        } else {
            AnalyticsUtil.postEvent("analytics_event", PhoneCodeSendActivity.class.getName(), "EVENT_SETTING_BINDING_PHONE_NUM");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs only while no countdown runs. A valid number sets bit 0x100 and enables the button;
        // an invalid one clears the bit and disables it. During a countdown the flag and button
        // are left alone.
        if (countdownValue == COUNTDOWN_SECONDS) {
            inputFlags = AppUtils.isValidPhoneNumber(s.toString()) ? (inputFlags | 0x100) : (inputFlags & ~0x100);
            getCodeButton.setEnabled(isPhoneFilled());
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onCountdownTick(long millisUntilFinished) {
    }

    @Override
    public void onCountdownFinished() {
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and drops queued tick messages so no tick reaches the button after the
        // activity is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
