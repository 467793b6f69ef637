/*
 * Shows the user's balance and sends taps to card lists or VIP pages. The base activity calls
 * createPresenter(), which builds the WalletPresenter and keeps it in a field. initListeners()
 * then starts it, and the presenter later calls setBalance() through WalletView with a fetched or
 * cached amount. The generated binding wires the clicks to onViewClicked().
 */
package com.miralix.android.view.mainpage.mine.wallet;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miralix.android.R;
import com.miralix.android.base.BaseMVPActivity;
import com.miralix.android.base.BasePresenter2;
import com.miralix.android.view.mainpage.mine.wallet.ui.CouponCardActivity;
import com.miralix.android.view.mainpage.mine.wallet.ui.GiftCardActivity;
import com.miralix.android.view.mainpage.mine.wallet.ui.VIPCardActivity;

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
        // walletPresenter is assigned only in initPresenter(). initListeners() therefore works only
        // after createPresenter() has run.
        return initPresenter();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Starting the presenter sends the balance request, so setBalance() may run at any time
        // afterwards.
        walletPresenter.start();
    }

    @Override
    public void setBalance(double balance) {
        // Rounds to two decimals using the default locale, e.g. 3.456 becomes 3.46.
        String strBalance = String.format("%.2f", balance);
        tvChangeNum.setText(strBalance);
    }

    protected WalletPresenter initPresenter() {
        walletPresenter = new WalletPresenter(this);
        return walletPresenter;
    }

    @OnClick({R.id.iv_back, R.id.tv_vip_card, R.id.tv_coupon_card, R.id.tv_gift_card,
            R.id.tv_open_vip, R.id.tv_open_mouth_vip
    })
    public void onViewClicked(View view) {
        // The card entries set target and fall through to launch(target); back and the two VIP
        // entries return early, so target is never read while unassigned.
        Class<?> target;
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.tv_vip_card:
                target = VIPCardActivity.class;
                break;
            case R.id.tv_coupon_card:
                target = CouponCardActivity.class;
                break;
            case R.id.tv_gift_card:
                target = GiftCardActivity.class;
                break;
            case R.id.tv_open_vip:
                walletPresenter.openVipPage();
                return;
            case R.id.tv_open_mouth_vip:
                walletPresenter.openVipExpirePage();
                return;
            default:
                return;
        }
        launch(target);
    }
}
