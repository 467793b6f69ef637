/*
 * Shows the wallet balance and routes taps to the card screens or to VIP pages. createPresenter
 * stores a WalletPresenter in walletPresenter, and initListeners then starts it. setBalance, from
 * the WalletView contract, writes the value shown. onViewClicked switches on the view id to launch
 * a screen, show a toast or call the presenter.
 */
package com.miralix.android.view.mainpage.mine.wallet.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miralix.android.R;
import com.miralix.android.base.BaseMVPActivity;
import com.miralix.android.base.BasePresenter2;
import com.miralix.android.view.mainpage.mine.wallet.WalletPresenter;
import com.miralix.android.view.mainpage.mine.wallet.WalletView;

public class WalletActivity extends BaseMVPActivity implements WalletView {


    @BindView(R.id.tv_change_num)
    TextView tvChangeNum;

    private WalletPresenter walletPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return initPresenter();
    }

    @Override
    public void setBalance(double value) {
        // Formats to two decimals in the default locale, rounding half up, so 3.456 becomes "3.46"
        // and 12 becomes "12.00".
        String balaceString = String.format("%.2f", value);
        tvChangeNum.setText(balaceString);
    }

    @OnClick({R.id.iv_back,R.id.tv_vip_card, R.id.tv_coupon_card, R.id.tv_gift_card, R.id.tv_open_vip, R.id.tv_open_mouth_vip})
    public void onViewClicked(View view) {
        // Only the coupon and VIP cases leave cls set and break. Every other case returns, so
        // launch never receives null.
        Class cls = null;
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.tv_coupon_card:
                cls = CouponCardActivity.class;
                break;
            case R.id.tv_vip_card:
                cls = VIPCardActivity.class;
                break;
            case R.id.tv_gift_card://尚未开发
                showToast("尚未开发");
                return;
            case R.id.tv_open_vip:
                walletPresenter.openVipPage();
                return;
            case R.id.tv_open_mouth_vip:
                walletPresenter.openVipExpirePage();
                return;
           default: return;
        }
        launch(cls);
        return;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // walletPresenter must already have been set by createPresenter, or start() here fails on
        // null.
        walletPresenter.start();
    }

    protected WalletPresenter initPresenter() {
        walletPresenter = new WalletPresenter(this);
        return walletPresenter;
    }
}
