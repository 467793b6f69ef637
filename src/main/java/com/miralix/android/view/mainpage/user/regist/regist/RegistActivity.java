/*
 * Screen for entering a mobile number and auth code, used either to bind a mobile or to register
 * and log in, as set by the "mIsBindMobile" extra. Clicks go to RegistPresenter, which reports
 * back through RegistView. The countdown callbacks lock the get-code button. On success the
 * returned user is stored, and then the screen either goes back (bind mode) or opens
 * NickNameActivity for a result. Any result from that screen closes this one with result code 1.
 */
package com.miralix.android.view.mainpage.user.regist.regist;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miralix.android.R;
import com.miralix.android.base.BaseMVPActivity;
import com.miralix.android.base.BasePresenter2;
import com.miralix.android.common.database.UserInfoDAO;
import com.miralix.android.model.UserInfo;
import com.miralix.android.view.mainpage.user.regist.nicknake.NickNameActivity;

public class RegistActivity extends BaseMVPActivity implements RegistView {
    private RegistPresenter mPresenter;
    private boolean mIsBindMobile;
    @BindView(R.id.et_input_mobile)
    EditText etInputMobile;
    @BindView(R.id.et_input_mobile_authcode)
    EditText etInputMobileAuthcode;
    @BindView(R.id.tv_get_auth_code)
    TextView tvGetAuthCode;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The default of false means that without the extra the screen runs in register and login
        // mode.
        this.mIsBindMobile = intent.getBooleanExtra("mIsBindMobile", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return initPresenter();
    }

    @Override
    public void onCountdownTick(long timeLeft) {
        this.tvGetAuthCode.setSelected(true);
        this.tvGetAuthCode.setClickable(false);
        this.tvGetAuthCode.setText(timeLeft + "秒后可重新发送");
    }

    @Override
    public void onCountdownFinished() {
        this.tvGetAuthCode.setSelected(false);
        this.tvGetAuthCode.setClickable(true);
        this.tvGetAuthCode.setText("重新获取");
    }

    /**
     * mPresenter is assigned only here, so onViewClicked relies on createPresenter having run
     * first.
     */
    protected RegistPresenter initPresenter() {
        this.mPresenter = new RegistPresenter(this, this);
        return this.mPresenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode, resultCode and data are all ignored, so even a cancelled nickname screen
        // closes this one with result 1.
        setResult(1);
        finish();
    }

    @Override
    public void onBindSuccess(int bindType, UserInfo result) {
        showToast("绑定成功!");
        new UserInfoDAO(this).updateUserInfo(result);
        if (this.mIsBindMobile) {
            onBackPressed();
        } else {
            // Request code 100 sends the nickname screen's result back to onActivityResult above.
            launchForResult(NickNameActivity.class, 100);
        }
    }

    @Override
    public void onBindError(int bindType, String msg) {
        showToast(msg);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @OnClick
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id != R.id.tv_get_auth_code) {
            if (id == R.id.tv_regist) {
                mPresenter.submitRegister(
                        this.etInputMobile.getText().toString().trim(),
                        this.etInputMobileAuthcode.getText().toString().trim(),
                        this.mIsBindMobile);

            }
        } else {
            // The presenter gets the inverse of the bind flag: true in register mode and false in
            // bind mode.
            mPresenter.sendAuthCode(!this.mIsBindMobile,
                    this.etInputMobile.getText().toString().trim());
        }
    }
}
