/*
 * Shows a shipment's tracking status for the id and image passed in the starting Intent. initData
 * shows the image and id, sets up the title bar with a customer-service button, and starts one
 * request through LogisticsTask. On success the status and source texts are filled and the flow
 * entries go to a LogisticsAdapter; on a null result the list is swapped for the no-network panel.
 * The data is loaded only once, since pull-to-refresh is disabled and no retry method exists.
 */
package com.miralix.android.view.coupon;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.ImageLoader;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.model.coupon.LogisticsBean;
import com.miralix.android.coupon.request.LogisticsTask;
import com.miralix.android.view.coupon.adapter.LogisticsAdapter;
import com.miralix.android.view.widget.PullToRefreshBase;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LogisticsActivity extends BaseActivity {


    /**
     * The tracking id from the Intent; it is both sent with the request and shown as the number.
     */
    private String logisticsId;
    private String imageUrl;
    /**
     * Replaced by the response's flow list on each successful load.
     */
    private List<LogisticsBean.FlowListBean> flowList = new ArrayList<>();

    private RelativeLayout noNetworkLayout;
    private TextView lineTop;
    private TextView statusText;
    private TextView infoText;
    private TextView numberText;
    private TextView titleText;
    private ImageView imageView;
    private ImageButton  rightButton;
    private PullToRefreshListView listView;

    private ImageLoader imageLoader;
    private LogisticsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logistics;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The offline branch only makes lineTop visible and leaves its text as the layout gives it.
     */
    public void showContent(boolean isHasNet){
        if(isHasNet){
            listView.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
        }else{
            listView.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
            lineTop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.tv_title_left);
        rightButton = (ImageButton) findViewById(R.id.sub_title_button_right);
        listView = (PullToRefreshListView) findViewById(R.id.pl_logistics_list);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_net_work);
        lineTop = (TextView) findViewById(R.id.line_top);
        infoText = (TextView) findViewById(R.id.tv_info);
        numberText = (TextView) findViewById(R.id.tv_num);
        statusText = (TextView) findViewById(R.id.tv_status);
        imageView = (ImageView) findViewById(R.id.iv_image);
    }

    @Override
    protected void initData() {
        logisticsId = getIntent().getStringExtra("id");
        imageUrl = getIntent().getStringExtra("image");
        imageLoader = new ImageLoader();
        // Displays the item image from the Intent's URL, passing the drawable as ImageLoader's
        // default image.
        imageLoader.display(imageUrl, imageView,R.drawable.image_falute_present,null );
        titleText.setText("物流状态");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(R.drawable.image_customer_logo);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        numberText.setText(logisticsId);
        loadLogistics();
    }

    private void loadLogistics() {
        new LogisticsTask().requestLogistics(LogisticsActivity.this, logisticsId, new ResultCallback() {
            @Override
            public void callBack(Object obj) {
                // A null result counts as a failed request and shows the offline panel.
                if(obj!=null){
                    showContent(true);
                    LogisticsBean bean = (LogisticsBean) obj;
                    statusText.setText(bean.getLogisticalStatus());
                    infoText.setText(bean.getLogisticalSource());
                    flowList = bean.getFlowList();
                    // Each success builds a new adapter rather than updating the old one.
                    adapter = new LogisticsAdapter(LogisticsActivity.this, flowList);
                    listView.setAdapter(adapter);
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
     * Opens customer service through CommonUtils.openQqService, matching the logo set on the right
     * button.
     */
    public void onClickButtonRight(View v){
        CommonUtils.openQqService(this);
    }
}
