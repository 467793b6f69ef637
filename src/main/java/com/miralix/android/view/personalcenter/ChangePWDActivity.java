/*
 * Password screen with two modes, chosen by the "show_old_pws" extra, which defaults to true.
 * Change mode may ask for the old password and calls resetPassword. Reset mode (extra false) takes
 * the mobile from "find_pws_by_mobile", calls resetPasswordByMobile, then logs in with the new
 * password and opens Home or Login. Both modes read the fields through validateInputs, which
 * stores the texts in instance fields. The caller replaces newPassword with its salted MD5 before
 * sending, so the request callbacks see the hashed value. The "hasModifyPsw" preference decides
 * the title and whether the old-password field is shown.
 */
package com.miralix.android.view.personalcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.view.mainpage.user.login.LoginActivity;
import com.miralix.android.request.AccountRequest;
import com.miralix.android.request.LoginTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PreferenceUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.model.UserInfo;
import com.miralix.android.view.mainpage.HomeActivity;
import com.miralix.android.view.widget.MyEditText;

/**
 * 修改密码
 */
@SuppressLint("NewApi")
@SuppressWarnings("AccessStaticViaInstance")
public class ChangePWDActivity extends BaseActivity {
    // 控件
    private MyEditText oldPasswordInput;
    private TextView completeButton;
    private ImageView rightButton;
    private TextView titleView;
    // 数据
    String oldPassword, newPassword;
    String confirmPassword;
    /**
     * Set once in initData; validateInputs uses it to decide whether the old password is required
     * and checked.
     */
    boolean showOldPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.miralix_changepwd_activity;
    }

    @Override
    protected void initView() {
        //返回键
        findViewById(R.id.sub_title_button_back).setOnClickListener(this);
        //标题
        titleView = (TextView) findViewById(R.id.sub_title_tv);
        //完成按钮
        completeButton = (TextView) findViewById(R.id.complete_operation);
        //右侧按钮
        rightButton = (ImageView) findViewById(R.id.sub_title_button_right);
        //旧密码输入框
        oldPasswordInput = (MyEditText) findViewById(R.id.input_old_password);

        //对控件的处理
        titleView.setTextSize(18);
        // After a successful change has been recorded, the title reads change_password; before
        // that it reads initialize_password.
        titleView.setText(PreferenceUtils.getBoolean("hasModifyPsw", false) ? R.string.change_password : R.string.initialize_password);
        rightButton.setVisibility(View.GONE);
        completeButton.setVisibility(View.VISIBLE);
        completeButton.setText(R.string.certain);
        completeButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both conditions must hold, so before any recorded change the old-password field is
        // hidden and its check is skipped.
        showOldPassword = getIntent().getBooleanExtra("show_old_pws", true) &&
                PreferenceUtils.getBoolean("hasModifyPsw", false);
        oldPasswordInput.setVisibility(showOldPassword ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sub_title_button_back) { //返回键
            AppUtils.hideKeyboard(ChangePWDActivity.this);
            AnalyticsUtil.postEvent("analytics_event", ChangePWDActivity.class.getName(), "EVENT_SETTING_EDIT_PASSWORD_BACK");
            finish();
        } else if (v.getId() == R.id.complete_operation) { //完成
            // All three events are posted on every confirm tap, before any validation.
            AnalyticsUtil.postEvent("analytics_event", ChangePWDActivity.class.getName(), "EVENT_SETTING_EDIT_PASSWORD_SURE");
            AnalyticsUtil.postEvent("analytics_event", ChangePWDActivity.class.getName(), "EVENT_SETTING_EDIT_PASSWORD_NEW_PASSWORD");
            AnalyticsUtil.postEvent("analytics_event", ChangePWDActivity.class.getName(), "EVENT_SETTING_EDIT_PASSWORD_AGAIN");
            // A missing extra counts as true, which selects the normal change path.
            if (!getIntent().getBooleanExtra("show_old_pws", true)) {
                resetPasswordByMobile();
            } else {
                submitPasswordChange(); //服务器修改密码
            }
        }
    }

    //服务器修改密码
    private void submitPasswordChange() {
        // 创建网络请求
        final AccountRequest request = new AccountRequest();
        // 设置回调函数
        request.setCallback(new ResultCallback() {

            @Override
            public void callBack(Object jsonObj) {
                // The unboxing cast assumes the request reports a Boolean.
                boolean isSuccess = (boolean) jsonObj;
                if (isSuccess) {
                    UserInfo userInfo = ApplicationData.globalContext.getUserManager().getUserInfo();
                    if (newPassword != null) {
                        // newPassword already holds the salted MD5 from below, so the saved user
                        // keeps the hash that validateInputs compares against.
                        userInfo.setPassword(newPassword);
                        ApplicationData.globalContext.getUserManager().saveUser(userInfo);
                        AppUtils.showGlobalToast(getString(R.string.reset_passwrod_success), false);
                        // Recording the change makes later visits show the old-password field and
                        // the change_password title.
                        PreferenceUtils.putBoolean("hasModifyPsw", true);

                        if (!getIntent().getBooleanExtra("show_old_pws", true)) {
                            Intent intent = new Intent(ChangePWDActivity.this, HomeActivity.class);
                            intent.putExtra("current_page", 3);
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        // This is reached only if newPassword was never set, which the hashing
                        // step below normally prevents.
                        CommonUtils.logError("reset pw error, critical issue!!");
                    }
                }
            }
        });
        // 发出网络请求
        if (validateInputs()) {
            newPassword = CommonUtils.saltedMd5(newPassword);
            request.resetPassword(ChangePWDActivity.this, oldPassword, newPassword);
        }

    }

    //使用手机号修改密码
    private void resetPasswordByMobile() {
        // 创建网络请求
        final AccountRequest request = new AccountRequest();
        final String mobile = getIntent().getStringExtra("find_pws_by_mobile");
        // 设置回调函数
        request.setCallback(new ResultCallback() {

            @Override
            public void callBack(Object jsonObj) {
                boolean isSuccess = (boolean) jsonObj;
                if (isSuccess) {
                    // Logs in with the hashed new password. A null result counts as failure and
                    // leads to LoginActivity; any other result opens Home on page 3.
                    new LoginTask(ChangePWDActivity.this, mobile, newPassword, false, new ResultCallback() {

                        @Override
                        public void callBack(Object jsonObj) {
                            Intent intent;
                            if (jsonObj == null) {
                                intent = new Intent(ChangePWDActivity.this, LoginActivity.class);
                            } else {
                                intent = new Intent(ChangePWDActivity.this, HomeActivity.class);
                                intent.putExtra("current_page", 3);
                            }
                            startActivity(intent);
                            finish();
                        }
                    });
                } else {
                    CommonUtils.logError("forget pw error, critical issue!!");
                }
            }
        });
        // 发出网络请求
        if (validateInputs() && !AppUtils.isEmpty(mobile)) {
            newPassword = CommonUtils.saltedMd5(newPassword);
            request.resetPasswordByMobile(ChangePWDActivity.this, mobile, newPassword);
        }

    }

    // 数据校验
    private boolean validateInputs() {
        // The new-password views are looked up on each call; only the old-password input is kept
        // as a field.
        MyEditText newPasswordInput = (MyEditText) findViewById(R.id.input_new_password);
        MyEditText confirmPasswordInput = (MyEditText) findViewById(R.id.input_new_again);
        oldPassword = oldPasswordInput.getText().toString();
        newPassword = newPasswordInput.getText().toString();
        confirmPassword = confirmPasswordInput.getText().toString();
        UserInfo userInfo = ApplicationData.globalContext.getUserManager().getUserInfo();
        // This default message is shown when the two new passwords match but isValidAccount
        // rejects them.
        int msgResourceId = R.string.new_password_invalid;
        if (showOldPassword) {
            if (AppUtils.isEmpty(oldPassword)
                    || AppUtils.isEmpty(newPassword)
                    || AppUtils.isEmpty(confirmPassword)) {
                msgResourceId = R.string.modify_password_null;
                AppUtils.showGlobalToast(getString(msgResourceId), true);
                return false;
            }
            // The entered old password is hashed the same way as the stored one before the two are
            // compared.
            oldPassword = CommonUtils.saltedMd5(oldPassword);
            if (!oldPassword.equals(userInfo.getPassword())) {
                msgResourceId = R.string.old_password_inconsistent;
                AppUtils.showGlobalToast(getString(msgResourceId), true);
                return false;
            }
        }
        // Mismatched entries show password_inconsistent; matching entries pass only if
        // isValidAccount accepts the plain new password, and the caller hashes it afterwards.
        if (!newPassword.equals(confirmPassword)) {
            msgResourceId = R.string.password_inconsistent;
        } else if (CommonUtils.isValidAccount(newPassword)) {
            return true;
        }
        AppUtils.showGlobalToast(getString(msgResourceId), true);
        return false;
    }
}
