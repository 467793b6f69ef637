/*
 * Lists the user's coupons and membership cards, fetched through CouponListTask with the "all"
 * filter. The same load runs on first display, on pull-to-refresh, on return from any started
 * activity, and from onFlush. A non-null result installs a new adapter over the VIP and regular
 * lists. A null result hides the list and shows the no-network layout. Opening the screen also
 * stores the cardTouch flag as true in shared preferences.
 */
package com.miralix.android.view.coupon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.coupon.request.CouponListTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.model.coupon.CardBean;
import com.miralix.android.view.coupon.adapter.CouponListAdapter;
import com.miralix.android.view.widget.PullToRefreshBase;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CardActivity extends BaseActivity {
    private TextView titleView;
    private ImageButton rightButton;
    private RelativeLayout noNetLayout;
    private Button flushButton;
    private PullToRefreshListView listView;

    private CouponListAdapter adapter;

    private List<CardBean.CouponListBean> couponList = new ArrayList<>();
    private List<CardBean.CouponListBean> couponVipList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card;
    }

    /**
     * Shows exactly one of the list and the no-network layout.
     */
    public void setContentVisible(boolean visible) {
        if (visible) {
            listView.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.sub_title_tv);
        rightButton = (ImageButton) findViewById(R.id.sub_title_button_right);
        noNetLayout = (RelativeLayout) findViewById(R.id.rl_no_net_work);
        flushButton = (Button) findViewById(R.id.app_flush_btn);
        listView = (PullToRefreshListView) findViewById(R.id.pl_card_list);

    }

    @Override
    protected void initData() {
        titleView.setText(R.string.string_title_card);
        // The right button gets an icon but stays hidden on this screen, and its handler does
        // nothing.
        rightButton.setVisibility(View.GONE);
        rightButton.setBackgroundResource(R.drawable.image_customer_logo);

        // Only a pull down from the top triggers a reload.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCards();
            }
        });
        loadCards();
        // Sets cardTouch to true each time this screen is opened; commit writes it synchronously.
        SharedPreferences preferences = PreferenceUtil.getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("cardTouch", true);
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadCards();
    }

    private void loadCards() {
        new CouponListTask().requestCoupons(this, "all", true, new ResultCallback() {
            @Override
            public void callBack(Object result) {
                Log.e("TAG","有没有数据");
                if (result != null) {
                    Log.e("TAG","有没有数据");
                    setContentVisible(true);
                    // A new adapter is built on every successful load instead of updating the old
                    // one, with the VIP list passed before the regular list.
                    CardBean bean = (CardBean) result;
                    couponList = bean.getCouponList();
                    couponVipList = bean.getCouponVipList();
                    adapter = new CouponListAdapter(CardActivity.this, couponVipList, couponList);
                    listView.setAdapter(adapter);
                } else {
                    Log.e("TAG","有没有数据22");
                    setContentVisible(false);
                }
                // Ends the refresh animation on both paths, so a failed load also stops the
                // spinner.
                listView.onRefreshComplete();
            }
        });
    }


    @Override
    public void onClick(View v) {
    }

    @SuppressWarnings("unused")
    public void onClickButtonBack(View view) {
        finish();
    }

    @SuppressWarnings("unused")
    public void onClickButtonRight(View view) {
    }

    @SuppressWarnings("unused")
    public void onFlush(View v) {
        loadCards();
    }
}
