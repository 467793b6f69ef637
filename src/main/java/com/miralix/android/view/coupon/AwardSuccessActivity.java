/*
 * Shows the completed-claim screen with the order id from the launching intent, and offers two
 * exits. One goes back to the main activity; the other opens LogisticsActivity, passing the same
 * "id" and "image" extras through. Both exits finish this activity after starting the next one.
 */
package com.miralix.android.view.coupon;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.view.mainpage.MiraLixMainActivity;

public class AwardSuccessActivity extends BaseActivity {
    private TextView titleView;
    private ImageButton rightButton;
    private TextView numView;
    private TextView timeView;

    private String orderId;
    private String imageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_award_success;
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.sub_title_tv);
        rightButton = (ImageButton) findViewById(R.id.sub_title_button_right);
        numView = (TextView) findViewById(R.id.tv_num);
        timeView = (TextView) findViewById(R.id.tv_time_arrive);

    }

    @Override
    protected void initData() {
        titleView.setText("完成");
        rightButton.setBackgroundResource(R.drawable.image_customer_logo);
        // The "id" extra is shown as the order number and forwarded unchanged to the logistics
        // screen.
        orderId = getIntent().getStringExtra("id");
        imageUrl = getIntent().getStringExtra("image");
        numView.setText(orderId);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_back:
                // Starts the main screen and then finishes this one, so back navigation does not
                // return here.
                intent = new Intent(this, MiraLixMainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_look_info:
                // Forwards the id and image under the same extra keys it received.
                intent = new Intent(this, LogisticsActivity.class);
                intent.putExtra("id",orderId);
                intent.putExtra("image",imageUrl);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
    public void onClickButtonBack(View view){
        finish();
    }
    public void onClickButtonRight(View view){
        // Unlike the claim form, this screen stays open whatever openQqService returns.
        CommonUtils.openQqService(this);
    }
}
