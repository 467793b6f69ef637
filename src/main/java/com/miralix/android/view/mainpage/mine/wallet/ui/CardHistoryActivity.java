/*
 * Lists past wallet cards, VIP or coupon, as picked by the isVipCard extra that the launching
 * screen passes. handleIntent stores that flag, and createAdapter hands it to a WalletCardLoader.
 * Each data delivery then goes through createDataSource into one InvalidCardAdapter, which is
 * created on first use.
 */
package com.miralix.android.view.mainpage.mine.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.miralix.android.base.refresh.BaseRefreshActivity;
import com.miralix.android.base.refresh.BaseRefreshPresenter;
import com.miralix.android.base.refresh.Selectable;
import com.miralix.android.model.coupon.CardBean;
import com.miralix.android.view.mainpage.mine.wallet.card.InvalidCardAdapter;
import com.miralix.android.view.mainpage.mine.wallet.WalletCardLoader;

import java.util.List;

public class CardHistoryActivity extends BaseRefreshActivity<CardBean.CouponListBean> {
    /**
     * Set from the intent. It stays false when no intent arrives and reads true when an intent
     * lacks the extra.
     */
    private boolean isVip;
    private InvalidCardAdapter adapter;

    @Override
    protected BaseRefreshPresenter createAdapter(Context context) {
        // Reads isVip, so the loader sees the intent's value only if handleIntent has already run.
        return new WalletCardLoader(isVip, false);
    }

    @Override
    protected Selectable createDataSource(boolean refresh, List<CardBean.CouponListBean> list) {
        // list.size() is called before anything else, so list must be non-null here.
        Log.e("TAG", "数据——" + list.size());
        if (adapter == null) {
            adapter = new InvalidCardAdapter(this, isVip);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
        adapter.addItems(refresh, list);
        return adapter;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null)
            isVip = intent.getBooleanExtra("isVipCard", true);
    }

    @Override
    protected String getTitleText() {
        return "历史记录";
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected int getRightTitleVisibility() {
        return View.GONE;
    }
}
