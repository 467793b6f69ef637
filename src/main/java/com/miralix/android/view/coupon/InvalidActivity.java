/*
 * Lists the user's invalid coupons or VIP cards, chosen by the type string in the starting Intent.
 * initData sets the title from that type, disables pull-to-refresh and calls loadData, which
 * fetches the list and either fills a CouponStatusAdapter or shows the shared no-network panel.
 * The same panel serves both cases: loadData writes an empty-list message into lineTop, and
 * showContent(false) restores the layout's original text saved in initView. onFlush repeats the
 * request.
 */
package com.miralix.android.view.coupon;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.coupon.request.CouponListTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.model.coupon.CardBean;
import com.miralix.android.view.coupon.adapter.CouponStatusAdapter;
import com.miralix.android.view.widget.PullToRefreshBase;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class InvalidActivity extends BaseActivity {

    /**
     * Replaced by the list matching couponType on each successful load; if the type matches
     * neither branch it keeps its previous contents.
     */
    private List<CardBean.CouponListBean> couponList=new ArrayList<>();
    /**
     * Either couponVip or coupon; it decides the title, which list of the response is shown and
     * what the adapter receives.
     */
    private String couponType="";

    private TextView titleText;
    private ImageButton rightButton;
    private PullToRefreshListView listView;
    private RelativeLayout noNetworkLayout;
    private TextView lineTop;
    /**
     * The layout's own lineTop text, kept because loadData overwrites lineTop with an empty-list
     * message.
     */
    private CharSequence lineTopText;
    private TextView lineBottom;
    private Button flushButton;
    private ImageView networkImage;
    private CouponStatusAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * True shows the list; false shows the panel with its retry button, image, both lines and the
     * original message.
     */
    public void showContent(boolean isHasNet){
        if(isHasNet){
            listView.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
        }else{
            listView.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
            lineTop.setVisibility(View.VISIBLE);
            lineTop.setText(lineTopText);
            flushButton.setVisibility(View.VISIBLE);
            networkImage.setVisibility(View.VISIBLE);
            lineBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.tv_title_left);
        rightButton = (ImageButton) findViewById(R.id.sub_title_button_right);
        listView = (PullToRefreshListView) findViewById(R.id.pl_coupon_list);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_net_work);
        lineTop = (TextView) findViewById(R.id.line_top);
        lineTopText = lineTop.getText();
        flushButton = (Button) findViewById(R.id.app_flush_btn);
        networkImage = (ImageView) findViewById(R.id.neywork_img);
        lineBottom = (TextView) findViewById(R.id.line_bottom);


    }

    @Override
    protected void initData() {
        couponType =getIntent().getStringExtra("type");
        rightButton.setVisibility(View.GONE);
        // With pull-to-refresh off, reloading happens only through onFlush.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        if("couponVip".equals(couponType)){
            titleText.setText("失效卡");
        }else if("coupon".equals(couponType)){
            titleText.setText("优惠券");
        }
        loadData();

    }

    private void loadData() {
        new CouponListTask().requestCoupons(InvalidActivity.this, couponType, false, new ResultCallback() {
            @Override
            public void callBack(Object obj) {
                // A null result is treated as a network failure.
                if(obj!=null){
                    showContent(true);
                    CardBean  bean = (CardBean) obj;
                    if("couponVip".equals(couponType)){
                        couponList = bean.getCouponVipList();
                        lineTop.setText("没有失效会员卡！");
                    }else if("coupon".equals(couponType)){
                        couponList = bean.getCouponList();
                        lineTop.setText("没有失效优惠券！");
                    }
                    // A null or empty list shows the panel as an empty state with the message set
                    // above, while the retry button and image keep whatever visibility they
                    // already had.
                    if(couponList!=null && couponList.size()>0){
                        adapter = new CouponStatusAdapter(InvalidActivity.this, couponList,couponType);
                        listView.setAdapter(adapter);
                        listView.setVisibility(View.VISIBLE);
                        noNetworkLayout.setVisibility(View.GONE);
                    }else{
                        listView.setVisibility(View.GONE);
                        noNetworkLayout.setVisibility(View.VISIBLE);
                    }

                }else{
                    showContent(false);
                }
            }
        });
    }

    public void onClickButtonBack(View v) {
        finish();
    }
    /**
     * Reruns loadData with the same type.
     */
    public void onFlush(View v){
        loadData();
    }
}
