/*
 * Runs the screen where the user types a verification code sent to their mobile number, which is
 * shown masked. The activity forwards Next and Resend clicks to InputCodePresenter, which talks to
 * InputCodeModel and reports back through the InputCodeView callbacks. A successful check arrives
 * as goToBindMobile, which opens BindMobileActivity for a result. That result is then passed back
 * to this screen's caller as 1 or 0, and the screen closes.
 */
package com.miralix.android.view.mainpage.user.modify.inputcode;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miralix.android.R;
import com.miralix.android.base.BaseMVPActivity;
import com.miralix.android.base.BasePresenter2;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.view.mainpage.user.modify.VerifyCodeView;
import com.miralix.android.view.mainpage.user.modify.bindmobile.BindMobileActivity;

public class InputCodeActivity extends BaseMVPActivity implements VerifyCodeView.InputCompleteListener, InputCodeView {

    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tv_send_again)
    TextView tvSendAgain;
    @BindView(R.id.et_auth_code)
    VerifyCodeView etAuthCode;

    private String mobile;
    private InputCodePresenter presenter;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The number comes only from the "mobile" extra; Next starts disabled and stays so until
        // enableNext is called.
        mobile = intent.getStringExtra("mobile");
        disableNext();
        tvMobile.setText("您的手机号：+86 " + AppUtils.maskPhone(mobile));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_code;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return initPresenter();
    }

    @Override
    protected void initData() {
        super.initData();
        // Registers this activity to be told when the code input is complete.
        etAuthCode.setInputCompleteListener(this);
    }

    /**
     * Keeps the presenter in a field so the click handler can reach the same instance that
     * createPresenter hands to the base class.
     */
    protected InputCodePresenter initPresenter() {
        presenter = new InputCodePresenter(this, this);
        return presenter;
    }

    @OnClick({R.id.iv_back, R.id.tv_next, R.id.tv_send_again})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_next:
                // Sends the number with whatever the code view holds now; the answer returns
                // through goToBindMobile or, on failure, onCodeSent.
                presenter.verifyCode(mobile, etAuthCode.getEditContent());
                break;
            case R.id.tv_send_again:
                // Asks for a new code for the same number; the flag is passed through as false.
                presenter.sendAuthCode(false, mobile);
                break;
        }
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    /**
     * Used both for a sent-code message and, through the presenter's onError, for verification
     * errors; either way the resend button becomes visible and clickable.
     */
    @Override
    public void onCodeSent(String msg) {
        showToast(msg);
        tvSendAgain.setVisibility(View.VISIBLE);
        tvSendAgain.setClickable(true);
    }


    @Override
    public void onCountdownTick(long secondsLeft) {
        // Resend stays unclickable for the whole countdown; only onCountdownFinished makes it
        // clickable again.
        tvSendAgain.setClickable(false);
        tvSendAgain.setText("重新发送(" + secondsLeft + "s)");
    }

    @Override
    public void onCountdownFinished() {
        tvSendAgain.setClickable(true);
        tvSendAgain.setText("重新发送");
    }


    @Override
    public void enableNext() {
        // Selected and clickable state are always changed together, here and in disableNext.
        tvNext.setSelected(true);
        tvNext.setClickable(true);
    }

    @Override
    public void goToBindMobile(String authCode) {
        // Request code 100 is the one onActivityResult checks for.
        launchForResultWithExtra(BindMobileActivity.class, 100, "code", authCode);
    }

    @Override
    public void disableNext() {
        tvNext.setSelected(false);
        tvNext.setClickable(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int code = 0;
        switch (requestCode) {
            case 100:
                // Only request 100 with resultCode 1 gives 1; for example, a resultCode of 0, or
                // any other request code, leaves the result at 0.
                code = resultCode == 1 ? 1 : 0;
                break;
        }
        setResult(code);
        finish();
    }

}
