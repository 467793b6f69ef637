/*
 * Shows the user's coupon cards in a list fed by a WalletCardLoader built with false.
 * createDataSource creates one CouponCardAdapter on the first delivery, registers this activity as
 * its action listener, and adds every later batch to it. An action click goes to a new
 * WalletPresenter, and the right title opens the history screen for coupons.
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

public class CouponCardActivity extends BaseRefreshActivity<CardBean.CouponListBean> implements CouponCardAdapter.CouponCardListener {
    private CouponCardAdapter adapter;

    @Override
    protected BaseRefreshPresenter createAdapter(Context context) {
        return new WalletCardLoader(false);
    }

    @Override
    protected Selectable createDataSource(boolean refresh, List<CardBean.CouponListBean> list) {
        if (adapter == null) {
            // Built on the first data delivery only. The false flag marks these as coupon cards,
            // as with the loader and the history screen, rather than VIP cards.
            adapter = new CouponCardAdapter(this, false, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
        adapter.addItems(refresh, list);
        return adapter;
    }

    @Override
    public void onActionClick(boolean isEnabled) {
        // A fresh presenter is built on each click, and the isEnabled argument is not read.
        new WalletPresenter(this).release();
    }

    @Override
    protected String getTitleText() {
        return "优惠券";
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected void onRightTitleClick() {
        super.onRightTitleClick();
        // Passing false makes CardHistoryActivity build its loader and adapter for coupon cards
        // rather than VIP ones.
        launchWithExtra(CardHistoryActivity.class, "isVipCard", false);
    }
}
