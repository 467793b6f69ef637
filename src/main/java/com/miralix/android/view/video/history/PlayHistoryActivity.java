/*
 * Hosts the play-history fragment under a title bar whose garbage-can and complete buttons switch
 * the fragment's adapter in and out of edit mode. initView wires both buttons to this activity's
 * onClick and finds the fragment. initData registers this activity as an all-items listener with
 * PlayHistoryManager and then asks it for all history.
 */
package com.miralix.android.view.video.history;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.view.video.BaseVideoAdapter;

import galmevel.manager.PlayHistoryManager;
import galmevel.manager.callback.history.HistoryItemsListener;

import java.util.ArrayList;

public class PlayHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        HistoryItemsListener {
    private TextView subTitleText;

    private ImageView rightButton;

    private TextView completeButton;

    private PlayHistoryManager historyManager;

    private PlayHistoryFragment historyFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_history;
    }

    @Override
    protected void initView() {
        subTitleText = (TextView) findViewById(R.id.sub_title_tv);
        rightButton = (ImageView) findViewById(R.id.sub_title_button_right);
        completeButton = (TextView) findViewById(R.id.complete_operation);

        subTitleText.setTextSize(18);
        subTitleText.setText(R.string.play_history);
        rightButton.setImageResource(R.drawable.garbage_can);
        rightButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        // The fragment is found by id in this layout and must be declared there, because onClick
        // calls it without a null check.
        historyFragment = (PlayHistoryFragment) getFragmentManager().findFragmentById(
                R.id.history_fragment);

        findViewById(R.id.history_diver_line).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        historyManager = PlayHistoryManager.init(this);
        historyManager.registerAllItemsListener(this);
        historyManager.getAllHistory();
    }

    /**
     * Each tap shows one of the two buttons and hides the other, then toggles edit mode, so the
     * garbage can enters editing and complete leaves it.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.sub_title_button_right) {
            completeButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
        } else if (v.getId() == R.id.complete_operation) {
            completeButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
        }
        toggleEditMode(historyFragment.getAdapter());
    }

    /**
     * Flips the adapter's flag directly, not through the fragment's setEditMode, so the list's
     * pull modes are not changed here.
     */
    private void toggleEditMode(BaseVideoAdapter adapter) {
        adapter.setEditMode(!adapter.isEditMode());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void onClickButtonBack(View v) {
        this.finish();
    }

    public void onClickButtonRight(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updateAllHistoryItems(ArrayList items) {
    }

}
