/*
 * Shows a help page that handles two taps: back, which finishes the page, and the contact button,
 * which starts a chat through ControllerTools and finishes the page only when that call reports
 * success.
 */
package com.miralix.tv.controller.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miralix.tv.controller.base.BaseActivity;
import com.miralix.tv.controller.utils.ControllerTools;
import com.miralix.tvgeek.R;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    ImageButton sub_title_button_back;

    ImageButton sub_title_button_right;

    TextView mTitleRight;

    TextView mContactTx;

    TextView mTitle;

    /**
     * Adds no FLAG_ACTIVITY_NEW_TASK, so the context passed in must be an Activity.
     */
    public static void startHelpActivity(Context context) {
        Intent mIntent = new Intent(context, HelpActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        sub_title_button_back = (ImageButton) findViewById(R.id.sub_title_button_back);
        sub_title_button_right = (ImageButton) findViewById(R.id.sub_title_button_right);
        // The right-hand title button is hidden, and the title shows the help label.
        sub_title_button_right.setVisibility(View.GONE);

        mTitleRight = (TextView) findViewById(R.id.complete_operation);
        mContactTx = (TextView) findViewById(R.id.contact_btn);
        mTitle = (TextView) findViewById(R.id.sub_title_tv);

        mTitle.setText(R.string.help_operation);

        mContactTx.setOnClickListener(this);
        sub_title_button_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id, because this one listener serves both the contact text and
        // the back button.
        int id = v.getId();
        if (id == R.id.contact_btn) {
            // close the help page once the chat was opened
            if (ControllerTools.startQQChat(this)) {
                finish();
            }
        } else if (id == R.id.sub_title_button_back) {
            finish();
        }
    }
}
