/*
 * Lets the user enter a mobile number and an SMS code to bind that number. Clicks send the trimmed
 * input to MobileBindPresenter, which reports back through MobileBindView. A successful bind saves
 * the number to the local user record and closes the screen with result 1. The get-code button is
 * locked during the countdown and unlocked when it ends.
 */
package com.miralix.android.view.mainpage.user.modify.bindmobile;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miralix.android.R;
import com.miralix.android.base.BaseMVPActivity;
import com.miralix.android.base.MvpPresenter;
import com.miralix.android.common.database.UserInfoDAO;

public class BindMobileActivity extends BaseMVPActivity implements MobileBindView {


    @BindView(R.id.et_input_mobile)
    EditText etInputMobile;
    @BindView(R.id.et_input_mobile_authcode)
    EditText etInputMobileAuthcode;
    @BindView(R.id.tv_get_auth_code)
    TextView tvGetAuthCode;
    /**
     * Read from the "code" extra and sent with every bind request; it is null if the extra is
     * absent.
     */
    private String verifyCode;
    private MobileBindPresenter presenter;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        verifyCode = intent.getStringExtra("code");
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void onMobileBound(String mobile) {
        // Saves the number the server accepted before finishing.
        UserInfoDAO userInfoDao = new UserInfoDAO(this);
        userInfoDao.updateMobile(this, mobile);
        finishWithResult();
    }

    @Override
    public void onBindFailure(String apiError) {
        showToast(apiError);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected MvpPresenter createPresenter() {
        return initPresenter();
    }

    @Override
    public void onCountdownTick(long seconds) {
        // Selected and non-clickable while counting down, so no second code can be requested from
        // here.
        tvGetAuthCode.setSelected(true);
        tvGetAuthCode.setClickable(false);
        tvGetAuthCode.setText(seconds + "秒后可重新发送");
    }

    @Override
    public void onCountdownFinished() {
        tvGetAuthCode.setSelected(false);
        tvGetAuthCode.setClickable(true);
        tvGetAuthCode.setText("重新获取");
    }

    protected MobileBindPresenter initPresenter() {
        presenter = new MobileBindPresenter(this, this);
        return presenter;
    }

    /**
     * Result code 1 marks a successful bind.
     */
    public void finishWithResult() {
        setResult(1);
        finish();
    }

    @OnClick({R.id.iv_back, R.id.tv_get_auth_code, R.id.tv_regist})
    public void onViewClicked(View view) {
        String mobile, mobileAuthCode;
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_get_auth_code:
                mobile = etInputMobile.getText().toString().trim();
                // The number is not checked here; the presenter receives it as typed, only
                // trimmed.
                presenter.sendAuthCode(true, mobile);

                break;
            case R.id.tv_regist:
                mobile = etInputMobile.getText().toString().trim();
                mobileAuthCode = etInputMobileAuthcode.getText().toString().trim();
                // verifyCode comes from the launching intent, not from the input fields.
                presenter.bindMobile(mobile, mobileAuthCode, verifyCode);
                break;
        }
    }
}
