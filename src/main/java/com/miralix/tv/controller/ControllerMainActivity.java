/*
 * Entry screen for adding a remote. It reads the area string from its intent in initData and
 * offers two paths: the set-top box item opens SetTopBoxActivity with that area, and the smart-box
 * item opens SmartBoxActivity. The back button closes the screen. startControllerMainActivity is
 * the way in that fills the location extra.
 */
package com.miralix.tv.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miralix.tv.controller.base.BaseActivity;
import com.miralix.tv.controller.ui.activity.SetTopBoxActivity;
import com.miralix.tv.controller.ui.activity.SmartBoxActivity;
import com.miralix.tvgeek.R;

/**
 * Adds a remote: the set-top box path (area, operator, box) or the smart-box search. The area
 * ("province|city|district") is handed on to the set-top box screen.
 */
public class ControllerMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the area string travels.
     */
    public static final String LOCATION_KEY = "location";

    private String mLocation;

    public static void startControllerMainActivity(Context context, String location) {
        Intent intent = new Intent(context, ControllerMainActivity.class);
        intent.putExtra(LOCATION_KEY, location);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, such as the application.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_controller_main;
    }

    @Override
    protected void initView() {
        ImageButton back = (ImageButton) findViewById(R.id.sub_title_button_back);
        // The right-hand title button is hidden on this screen.
        findViewById(R.id.sub_title_button_right).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.sub_title_tv)).setText("添加遥控器");
        back.setOnClickListener(this);
        findViewById(R.id.set_top_box_item).setOnClickListener(this);
        findViewById(R.id.smart_box_item).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Null when the screen was started without the extra; the value is passed on unchanged.
        mLocation = getIntent().getStringExtra(LOCATION_KEY);
    }

    /**
     * One click handler for the back button and both items, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sub_title_button_back) {
            finish();
        } else if (id == R.id.set_top_box_item) {
            SetTopBoxActivity.startSetTopBoxActivity(this, mLocation);
        } else if (id == R.id.smart_box_item) {
            SmartBoxActivity.startSmartBoxActivity(this);
        }
    }
}
