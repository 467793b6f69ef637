/*
 * Shows which mobile, QQ and WeChat accounts are bound and lets the user change them. Taps on the
 * QQ and WeChat rows ask the presenter to flip the current state. The presenter reports back
 * through the ModifyAccountView methods, which update the selector buttons and the local
 * qqBound/wechatBound flags that decide the next flip. Mobile taps open another screen. The bind
 * state is reloaded from the stored user record in handleIntent and on resume after a mobile bind.
 */
package com.miralix.android.view.mainpage.user.modify.bindacount;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miralix.android.R;
import com.miralix.android.base.BaseMVPActivity;
import com.miralix.android.base.MvpPresenter;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.login.LoginManager;
import com.miralix.android.view.mainpage.user.modify.MotifyMobileActivity;
import com.miralix.android.view.mainpage.user.regist.regist.RegistActivity;
import com.miralix.tvgeek.widget.customview.SelectorButton;

public class ModifyAcountActivity extends BaseMVPActivity implements ModifyAccountView {


    @BindView(R.id.tv_band_mobile)
    TextView tvBandMobile;
    @BindView(R.id.tv_band_wechat)
    SelectorButton tvBandWechat;
    @BindView(R.id.tv_band_qq)
    SelectorButton tvBandQq;

    /**
     * Mirror what the presenter last reported; onViewClicked inverts them to choose between bind
     * and unbind.
     */
    private boolean qqBound;
    private boolean wechatBound;
    private boolean mobileBound;
    /**
     * Set only while a mobile is bound; handed to the modify-mobile screen.
     */
    private String mobileNumber;
    @BindView(R.id.tv_user_wechat)
    TextView tvUserWechat;
    @BindView(R.id.tv_user_qq)
    TextView tvUserQq;
    private ModifyAccountPresenter presenter;
    /**
     * True after opening registration to bind a mobile, so the state is reloaded on every later
     * resume until a bound mobile is tapped.
     */
    private boolean bindMobileRequested;

    @Override
    protected void onResume() {
        super.onResume();
        if (bindMobileRequested) {
            presenter.refreshBindState();
        }
    }

    @Override
    public void onBindSuccess(int bindModel, int bindState) {
        showToast("绑定成功");
        // bindModel here is the view code: 2 is QQ, and anything else (4) is WeChat.
        if (bindModel == 2) {
            tvBandQq.setSelectedMode(true);
            qqBound = true;
        } else {
            tvBandWechat.setSelectedMode(true);
            wechatBound = true;
        }
    }

    @Override
    public void onBindFailure(int bindModel, String apiWrong) {
        showToast(apiWrong);
    }

    @Override
    public void disableBindClicks() {
        // Locks the row views that receive clicks, not the selector buttons.
        tvUserWechat.setClickable(false);
        tvUserQq.setClickable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_acount;
    }

    @Override
    public void onUnbindSuccess(int bindModel, int bindState) {
        showToast("解绑成功");
        if (bindModel == 2) {
            tvBandQq.setSelectedMode(false);
            qqBound = false;
        } else {
            tvBandWechat.setSelectedMode(false);
            wechatBound = false;
        }
    }

    @Override
    public void onUnbindFailure(int bindModel, String apiWrong) {
        showToast(apiWrong);
    }

    @Override
    public void showBindState(String mobile,
                              boolean mobileBound, boolean qqBound, boolean wechatBound) {
        this.mobileBound = mobileBound;
        // Only a bound number is masked and kept; otherwise the placeholder text is shown as is.
        if (mobileBound) {
            mobileNumber = mobile;
            tvBandMobile.setText(AppUtils.maskPhone(mobile));
        } else {
            tvBandMobile.setText(mobile);
        }
        this.qqBound = qqBound;
        this.wechatBound = wechatBound;
        tvBandQq.setSelectedMode(this.qqBound);
        tvBandWechat.setSelectedMode(this.wechatBound);
    }

    @Override
    protected MvpPresenter createPresenter() {
        return initPresenter();
    }

    /**
     * Keeps the presenter in a field because click, resume and intent handling call it directly.
     */
    protected ModifyAccountPresenter initPresenter() {
        presenter = new ModifyAccountPresenter(this);
        return presenter;
    }


    @Override
    public void enableBindClicks() {
        tvUserWechat.setClickable(true);
        tvUserQq.setClickable(true);
    }

    @OnClick({R.id.iv_back, R.id.tv_user_mobile, R.id.tv_user_qq, R.id.tv_user_wechat})
    public void onViewClicked(View view) {
        // Back, the bound-mobile branch and unknown ids return before the analytics post, so only
        // the other taps are counted.
        String tab_id = "";
        String key = "";
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.tv_user_mobile:
                key = ModifyAcountActivity.class.getName();
                tab_id = "EVENT_SETTING_BINDING_SURE";
                if (mobileBound) {
                    bindMobileRequested = false;
                    // Request code 100 is what onActivityResult checks before closing this screen.
                    launchForResultWithExtra(MotifyMobileActivity.class,
                            100, "mobile", mobileNumber);
                    return;
                } else {
                    bindMobileRequested = true;
                    launchWithExtra(RegistActivity.class, "mIsBindMobile", true);
                }
                break;
            case R.id.tv_user_qq:
                key = ModifyAcountActivity.class.getName();
                tab_id = "EVENT_SETTING_BINDING_QQ";
                // QQ uses code 2 and WeChat 4; passing the negated flag means tapping a bound
                // account unbinds it.
                presenter.toggleThirdBind(2, !qqBound);
                break;
            case R.id.tv_user_wechat:
                key = ModifyAcountActivity.class.getName();
                tab_id = "EVENT_SETTING_BINDING_WX";
                presenter.toggleThirdBind(4, !wechatBound);
                break;
            default:
                return;
        }
        AnalyticsUtil.postEvent("analytics_event", key, tab_id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the mobile number was changed: close this screen too and pass the result on
        if (requestCode == 100) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            }
        }
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void handleIntent(Intent data) {
        super.handleIntent(data);
        // Loads the initial state and, through the presenter, creates the DAO that its bind
        // callbacks write to.
        presenter.refreshBindState();
    }
}
