/*
 * Shows one coupon category, chosen by the "type" extra, either "couponVip" or "coupon". The
 * title, right-button icon, empty-state text and later reloads all branch on that value. The first
 * list arrives serialised in the "list" extra, so no request is made on entry. Tapping an item
 * opens CouponDetailsActivity for a result. Returning from any started activity re-requests all
 * coupons and refills the shared list with the current category only. The right button opens
 * InvalidActivity with the same type.
 */
package com.miralix.android.view.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.coupon.request.CouponListTask;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.model.coupon.CardBean;
import com.miralix.android.view.coupon.adapter.CouponCardAdapter;
import com.miralix.android.view.widget.PullToRefreshBase;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity {

    private TextView titleView;
    private ImageButton rightButton;
    private PullToRefreshListView listView;
    private RelativeLayout noNetLayout;
    private TextView lineTopView;
    private ImageView networkImage;
    private TextView lineBottomView;
    private Button flushButton;

    private CouponCardAdapter adapter;

    private List<CardBean.CouponListBean> coupons = new ArrayList<>();

    /**
     * Holds the "type" extra. Any other value leaves the title, icon and empty text unchanged, and
     * makes a successful reload produce an empty list, because neither addAll branch runs after
     * clear().
     */
    private String couponType = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    public void setContentVisible(boolean visible) {
        if (visible) {
            listView.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
            // The empty-state text depends on the category; for other types the layout's own text
            // stays.
            if ("couponVip".equals(couponType)) {
                lineTopView.setText("您还未办理会员卡！");
            } else if ("coupon".equals(couponType)) {
                lineTopView.setText("您还没有相关优惠券！");
            }
        }
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.tv_title_left);
        rightButton = (ImageButton) findViewById(R.id.sub_title_button_right);
        listView = (PullToRefreshListView) findViewById(R.id.pl_coupon_list);
        noNetLayout = (RelativeLayout) findViewById(R.id.rl_no_net_work);
        lineTopView = (TextView) findViewById(R.id.line_top);
        networkImage = (ImageView) findViewById(R.id.neywork_img);
        lineBottomView = (TextView) findViewById(R.id.line_bottom);
        flushButton = (Button) findViewById(R.id.app_flush_btn);
    }

    @Override
    protected void initData() {
        couponType = getIntent().getStringExtra("type");
        if ("couponVip".equals(couponType)) {
            titleView.setText("会员卡");
            rightButton.setBackgroundResource(R.drawable.image_invalid_card_logo);
        } else if ("coupon".equals(couponType)) {
            titleView.setText("优惠券");
            rightButton.setBackgroundResource(R.drawable.image_invalid_coupon_logo);
        }
        rightButton.setVisibility(View.VISIBLE);
        // size() is read straight away, so the "list" extra must be present as a serialised list
        // of CouponListBean.
        coupons = (List<CardBean.CouponListBean>) getIntent().getSerializableExtra("list");
        if (coupons.size() == 0) {
            setContentVisible(false);
        } else {
            setContentVisible(true);
        }
        // loadCoupons later refills this same list in place and then calls notifyDataSetChanged,
        // which relies on the adapter reading from the list given here.
        adapter = new CouponCardAdapter(this, coupons);
        listView.setAdapter(adapter);
        // Pull-to-refresh is off, so reloads happen only through onActivityResult and onFlush.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped bean is passed whole as a Serializable under "couponListBean";
                // request code 0 is not checked when the result comes back.
                CardBean.CouponListBean bean = (CardBean.CouponListBean) parent.getAdapter().getItem(position);
                Intent intent = new Intent(CouponActivity.this, CouponDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("couponListBean", bean);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });
    }

    private void loadCoupons() {
        new CouponListTask().requestCoupons(this, "all", true, new ResultCallback() {
            @Override
            public void callBack(Object result) {
                if (result != null) {
                    setContentVisible(true);
                    CardBean bean = (CardBean) result;
                    // Clears the list before refilling so the adapter shows only the fresh data
                    // for this category.
                    coupons.clear();
                    if ("couponVip".equals(couponType)) {
                        coupons.addAll(bean.getCouponVipList());
                    } else if ("coupon".equals(couponType)) {
                        coupons.addAll(bean.getCouponList());
                    }
                    adapter.notifyDataSetChanged();
                    // A successful response with nothing in this category still ends on the empty
                    // state.
                    if (coupons.size() == 0) {
                        setContentVisible(false);
                    }
                } else {
                    // On a null result this shows the no-network layout: the top line gets the
                    // no-network text, and the image, bottom line and refresh button are made
                    // visible.
                    listView.setVisibility(View.GONE);
                    noNetLayout.setVisibility(View.VISIBLE);
                    lineTopView.setVisibility(View.VISIBLE);
                    lineTopView.setText(R.string.no_net_line_top);
                    networkImage.setVisibility(View.VISIBLE);
                    lineBottomView.setVisibility(View.VISIBLE);
                    flushButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after any return, whatever the request or result code.
        super.onActivityResult(requestCode, resultCode, data);
        loadCoupons();

    }

    @Override
    public void onClick(View v) {
    }

    public void onClickButtonBack(View view) {
        finish();
    }

    public void onClickButtonRight(View view) {
        // The type is forwarded only for the two known values; for any other value InvalidActivity
        // gets no "type" extra.
        Intent intent = new Intent(this, InvalidActivity.class);
        if ("couponVip".equals(couponType)) {
            intent.putExtra("type", "couponVip");
        } else if ("coupon".equals(couponType)) {
            intent.putExtra("type", "coupon");
        }
        startActivity(intent);
    }

    public void onFlush(View view) {
        loadCoupons();
    }
}
