/*
 * Shows the user's VIP cards, with the data supplied by a WalletCardLoader built with true. The
 * first delivery to createDataSource creates the one CouponCardAdapter that later batches are
 * added to. This activity is that adapter's listener, so an action click opens the VIP page
 * through a new WalletPresenter, and the right title opens the history screen for VIP cards.
 */
package com.miralix.android.view.mainpage.mine.wallet.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.miralix.android.base.refresh.BaseRefreshActivity;
import com.miralix.android.base.refresh.BaseRefreshPresenter;
import com.miralix.android.base.refresh.Selectable;
import com.miralix.android.model.coupon.CardBean;
import com.miralix.android.view.mainpage.mine.wallet.card.CouponCardAdapter;
import com.miralix.android.view.mainpage.mine.wallet.WalletCardLoader;
import com.miralix.android.view.mainpage.mine.wallet.WalletPresenter;

import java.util.List;

public class VIPCardActivity extends BaseRefreshActivity<CardBean.CouponListBean> implements CouponCardAdapter.CouponCardListener {
    private CouponCardAdapter adapter;


    @Override
    protected BaseRefreshPresenter createAdapter(Context context) {
        return new WalletCardLoader(true);
    }

    @Override
    protected Selectable createDataSource(boolean refresh, List<CardBean.CouponListBean> list) {
        if (adapter == null) {
            // Uses the two-argument constructor, unlike the coupon screen, which passes an
            // explicit false flag.
            adapter = new CouponCardAdapter(this, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
        adapter.addItems(refresh, list);
        return adapter;
    }

    @Override
    public void onActionClick(boolean isEnabled) {
        new WalletPresenter(this).openVipPage();
    }

    @Override
    protected String getTitleText() {
        return "会员卡";
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected void onRightTitleClick() {
        super.onRightTitleClick();
        // True matches the history screen's own default for a missing extra.
        launchWithExtra(CardHistoryActivity.class, "isVipCard", true);
    }
}
