/*
 * Shows the user's gift packs fetched by GiftTask in a list, with one panel serving both the
 * no-network and the empty state. initData sets up the title bar, disables pull-to-refresh, starts
 * loadData and records in preferences that the page was opened. loadData fills a GiftAdapter on
 * success, shows a no-gifts message when the list is empty, and calls showContent(false) on a null
 * result. The list is fetched again from onFlush and whenever an activity started from here
 * returns a result.
 */
package com.miralix.android.view.coupon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.model.coupon.PresentBean;
import com.miralix.android.coupon.request.GiftTask;
import com.miralix.android.view.coupon.adapter.GiftAdapter;
import com.miralix.android.view.widget.PullToRefreshBase;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PresentActivity extends BaseActivity{

    private RelativeLayout noNetworkLayout;
    private TextView lineTop;
    /**
     * The layout's own lineTop text, saved so showContent(false) can restore it after loadData has
     * set the no-gifts message.
     */
    private CharSequence lineTopText;
    private TextView lineBottom;
    private TextView titleText;
    private Button flushButton;
    private ImageView networkImage;
    private PullToRefreshListView  listView;
    private ImageButton rightButton;
    private List<PresentBean.GiftListBean>  giftList = new ArrayList<>();
    private GiftAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_present;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * True shows the list; false shows the panel with retry button, image, both lines and the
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
        titleText = (TextView) findViewById(R.id.sub_title_tv);
        rightButton = (ImageButton) findViewById(R.id.sub_title_button_right);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_net_work);
        networkImage = (ImageView) findViewById(R.id.neywork_img);
        lineBottom = (TextView) findViewById(R.id.line_bottom);
        lineTop = (TextView) findViewById(R.id.line_top);
        lineTopText = lineTop.getText();
        flushButton = (Button) findViewById(R.id.app_flush_btn);
        listView = (PullToRefreshListView)findViewById(R.id.pl_present_list);
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.string_title_present);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(R.drawable.image_customer_logo);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        loadData();
        // Remember that the gift page has been opened
        SharedPreferences.Editor  editor =  PreferenceUtil.getPreferences().edit();
        editor.putBoolean("presentTouch",true);
        // commit writes to storage synchronously and returns whether it succeeded; that return
        // value is not checked here.
        editor.commit();
    }

    private void loadData() {
        new GiftTask().requestGift(PresentActivity.this, new ResultCallback() {
            @Override
            public void callBack(Object obj) {
                if(obj!=null){
                    showContent(true);
                    PresentBean bean = (PresentBean)obj;
                    giftList = bean.getGiftList();
                    // An empty gift list reuses the no-network panel as an empty state with its
                    // own message, while the retry button and image keep their current visibility.
                    if(giftList.size()>0){
                        adapter = new GiftAdapter(PresentActivity.this, giftList);
                        listView.setAdapter(adapter);
                        listView.setVisibility(View.VISIBLE);
                        noNetworkLayout.setVisibility(View.GONE);
                    }else{
                        listView.setVisibility(View.GONE);
                        noNetworkLayout.setVisibility(View.VISIBLE);
                        lineTop.setText("没有礼包！");
                    }

                }else{
                    // A null result is treated as a failed request.
                    showContent(false);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity triggers a reload, whatever the request and result codes are.
        loadData();

    }

    public void onClickButtonBack(View v) {
        finish();
    }

    /**
     * Opens customer service through CommonUtils.openQqService.
     */
    public void onClickButtonRight(View v){
            CommonUtils.openQqService(this);
    }
    /**
     * Reruns the gift request, for example after the offline panel has appeared.
     */
    public void onFlush(View v){
        loadData();
    }
}
