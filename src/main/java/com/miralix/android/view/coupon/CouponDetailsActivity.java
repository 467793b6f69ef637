/*
 * Shows one coupon or VIP card passed in through the starting Intent and offers two actions on it.
 * initView binds the views and routes both buttons to onClick, and initData then fills them from
 * the CouponListBean and creates the tab DAO that onClick needs. The share button builds a share
 * payload from the bean's activity fields and opens a bottom share dialog, whose results come back
 * through onActivityResult to ShareKeeper. The other button looks up a stored tab, starts a VIP
 * activation request when the item is a VIP card, and opens that tab's URL in the in-app browser.
 */
package com.miralix.android.view.coupon;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.login.model.UserInfo2;
import com.miralix.android.model.TabInfo;
import com.miralix.android.model.coupon.CardBean;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.coupon.request.ActivateVipCardTask;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.mainpage.homepager.news.NewsBottomShareDialog;
import com.miralix.tvgeek.business.share.ShareKeeper;

public class CouponDetailsActivity extends BaseActivity {

    /**
     * Set once in initData from the Intent and read by both click actions afterwards.
     */
    private CardBean.CouponListBean couponListBean;

    private TextView titleLeft;
    private TextView cardName;
    private TextView price;
    private TextView shareView;
    private TextView getIntoView;
    private TextView timeBeginView;
    private TextView timeOverView;

    TabInfoDAO tabInfoDAO;
    // Tab whose URL opens the membership page
    private final int tabId =6;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_details;
    }

    @Override
    protected void initView() {
        titleLeft = (TextView) findViewById(R.id.tv_title_left);
        cardName = (TextView) findViewById(R.id.tv_card_name);
        price = (TextView) findViewById(R.id.tv_price);
        shareView = (TextView) findViewById(R.id.tv_share);
        getIntoView = (TextView) findViewById(R.id.tv_get_into);
        timeBeginView = (TextView) findViewById(R.id.tv_time_begin);
        timeOverView = (TextView) findViewById(R.id.tv_time_over);

        // Both buttons report to this activity, so onClick tells them apart by view id.
        shareView.setOnClickListener(this);
        getIntoView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The starting Intent must carry a serialized CouponListBean under this key, because the
        // bean is dereferenced right away without a null check.
        couponListBean = (CardBean.CouponListBean) getIntent().getSerializableExtra("couponListBean");
        // Only the types coupon and couponVip are handled; any other type leaves title, name,
        // price and button text at their layout values, while the dates below are still set.
        if("coupon".equals(couponListBean.getCouponType())){
            titleLeft.setText("优惠券");
            cardName.setText(couponListBean.getCouponTitle());
            price.setText(couponListBean.getCouponContentNum()+couponListBean.getCouponContent());
            getIntoView.setText(R.string.string_coupon_details_get_into);
        }else if("couponVip".equals(couponListBean.getCouponType())){
            titleLeft.setText("VIP会员卡");
            cardName.setText(couponListBean.getCouponTitle());
            // For a VIP card the number is a day count, so a value of 30 is shown as 30天.
            price.setText(couponListBean.getCouponContentNum()+"天");
            getIntoView.setText(R.string.string_coupon_details_use_now);
        }
        // Start and end times arrive as strings holding a long value, and a non-numeric string
        // makes Long.parseLong throw; the suffix on the start text makes the two views read as one
        // range.
        timeBeginView.setText(AppUtils.formatDateTime(Long.parseLong(couponListBean.getStratTime()))+"至");
        timeOverView.setText(AppUtils.formatDateTime(Long.parseLong(couponListBean.getEndTime())));
        // Created last in initData; onClick reads it for the membership tab lookup.
        tabInfoDAO = new TabInfoDAO(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to ShareKeeper, which handles the results of QQ or native
        // sharing started from the share dialog.
        ShareKeeper.getInstance().performQQOrNativeShareResult(
                requestCode, resultCode, data);
    }


    public void onClickButtonBack(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                // The share link is the app address joined with the coupon's activity path, and
                // the share text is left empty.
                String  url = CommonUtils.joinPath(AppUtils.getAddress(),couponListBean.getActivityUrl());
                String imageStr =couponListBean.getActivityPicture();
                String title =couponListBean.getActivityTitle();
                String content ="" ;
                CommonUtils.buildShareItems(url, imageStr, title, content);
                UserInfo2 info = new UserInfo2(url,imageStr,title,content) ;
                NewsBottomShareDialog dialog = new NewsBottomShareDialog(CouponDetailsActivity.this,info);
                dialog.show();
                break;
            case R.id.tv_get_into:
                // When no tab is found nothing opens and only an error is logged.
                TabInfo tabInfo = tabInfoDAO.findById(6);
                if(tabInfo!=null){
                    if("couponVip".equals(couponListBean.getCouponType())){
                        // The callback does nothing with its result, so opening the browser below
                        // neither waits for nor depends on the activation outcome.
                        new ActivateVipCardTask().activate(CouponDetailsActivity.this, couponListBean.getId(), new ResultCallback() {
                            @Override
                            public void callBack(Object o) {
                            }
                        });
                    }
                    String tabUrl = tabInfo.getTabUrl();
                    // An empty tab URL leaves the user on this screen with nothing opened.
                    if(!AppUtils.isEmpty(tabUrl)){
                        Intent intent = new Intent(CouponDetailsActivity.this, MainBrowserActivity.class);
                        intent.setData(Uri.parse(tabUrl));
                        startActivity(intent);
                        // Finishing removes the details screen, so going back from the browser
                        // does not return here.
                        CouponDetailsActivity.this.finish();
                    }
                }else{
                    CommonUtils.logError("没有找到开通会员的URL");
                }
                break;
        }
    }
}
