/*
 * Shows the masked phone number passed in under the "mobile" extra and closes on the back button.
 * The next and send-again views also route to the same click handler.
 */
package com.miralix.android.view.mainpage.user.modify;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miralix.android.R;
import com.miralix.android.base.BaseMVPActivity;
import com.miralix.android.common.util.AppUtils;

public class InputCodeActivity extends BaseMVPActivity {

    private String mobile;
    @BindView(R.id.et_auth_code)
    PhoneCode etAuthCode;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;


    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        mobile = intent.getStringExtra("mobile");
        tvMobile.setText("您的手机号：+86 " + AppUtils.maskPhone(mobile));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_code;
    }




    @OnClick({R.id.iv_back, R.id.tv_next, R.id.tv_send_again})
    public void onViewClicked(View view) {
        // Any id other than iv_back returns here without acting, so only the back view reacts.
        if (view.getId() != R.id.iv_back) {
            return;
        }
        onBackPressed();
    }
}
