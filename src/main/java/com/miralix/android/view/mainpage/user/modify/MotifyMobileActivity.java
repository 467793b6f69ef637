/*
 * Shows the masked bound number and asks the auth presenter to send a code when next is tapped. It
 * opens the code-entry screen from the countdown callback. The result comes back through
 * onActivityResult: request 100 answered with result 1 makes this activity return 1 and finish.
 * mobile is read from the intent and shared by the display, the send request and the launched
 * screen.
 */
package com.miralix.android.view.mainpage.user.modify;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miralix.android.R;
import com.miralix.android.base.BasePresenter;
import com.miralix.android.base.BaseMVPActivity;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.view.mainpage.user.auth.AuthPresenter;
import com.miralix.android.view.mainpage.user.auth.AuthView;

public class MotifyMobileActivity extends BaseMVPActivity implements AuthView {
    private AuthPresenter authPresenter;


    @BindView(R.id.tv_band_mobile)
    TextView tvBandMobile;

    private String mobile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_motify_mobile;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenter();
    }

    /**
     * Keeps the presenter in a field as well as returning it, because the click handler and the
     * countdown callback call it directly.
     */
    protected AuthPresenter initPresenter() {
        authPresenter = new AuthPresenter(this);
        return authPresenter;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes or results are ignored, and the activity stays open.
        if (requestCode == 100 && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onCountdownTick(long millisUntilFinished) {
        // Targets the InputCodeActivity in the inputcode subpackage, not the one in this package,
        // and passes mobile under the same "mobile" key. The presenter is then detached from this
        // view.
        launchForResultWithExtra(com.miralix.android.view.mainpage.user.modify.inputcode.InputCodeActivity.class, 100, "mobile", mobile);
        authPresenter.detachView();
    }

    @Override
    public void onCountdownFinished() {

    }







    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        mobile = intent.getStringExtra("mobile");
        tvBandMobile.setText("(" + AppUtils.maskPhone(mobile) + ")");

    }

    @OnClick({R.id.iv_back, R.id.iv_band_mobile_next, R.id.tv_mobile_appeal})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_band_mobile_next: {
                authPresenter.sendAuthCode(false, mobile);


                break;
            }

        }
    }
}
