/*
 * Searches for Lelink cast receivers through the AllCast singleton and lists what it finds.
 * initView builds the views and the list. initData then shows the loading view and starts browsing
 * with this activity registered as the browse listener, so results arrive in onBrowse, which swaps
 * the loading view for either the list or the empty layout. The refresh button and the search
 * prompt start another browse with the same listener, and onDestroy stops browsing and detaches
 * the listener.
 */
package com.miralix.tv.controller.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miralix.tv.controller.base.BaseActivity;
import com.miralix.tv.controller.cast.AllCast;
import com.miralix.tv.controller.ui.adapter.SmartBoxAdapter;
import com.miralix.tvgeek.R;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.kookong.app.data.SpList;

import java.util.ArrayList;
import java.util.List;

public class SmartBoxActivity extends BaseActivity implements View.OnClickListener,IBrowseListener {

    ImageButton sub_title_button_back;
    ImageButton sub_title_button_right;
    TextView mTitleRight;
    TextView mTxHeader;
    TextView mTxSelectLocation;
    LRecyclerView lRecyclerView;
    View mViewSmartBoxEmpty;
    View searchLoading;
    SmartBoxAdapter adapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Backing list handed to SmartBoxAdapter at construction; onBrowse checks its size to choose
     * between the list and the empty layout.
     */
    private List<LelinkServiceInfo> mList ;
    public static void startSmartBoxActivity(Context context) {
        Intent intent = new Intent(context, SmartBoxActivity.class);
        context.startActivity(intent);
    }


    @Override
    public int getResLayoutId() {
        return R.layout.activity_smart_box;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only the loading view is visible until the first onBrowse result arrives.
        mTxHeader.setText(R.string.smart_box_title);
        searchLoading.setVisibility(View.VISIBLE);
        mViewSmartBoxEmpty.setVisibility(View.GONE);
        lRecyclerView.setVisibility(View.GONE);
        startBrowse();
    }

    private void startBrowse() {
       // Registers this activity before calling browse(0) so the results of this search reach
       // onBrowse.
       AllCast.getInstance().setOnBrowseListener(this);
       AllCast.getInstance().browse(0);
    }

    @Override
    protected void initView() {
        sub_title_button_back = (ImageButton) findViewById(R.id.sub_title_button_back);
        sub_title_button_right = (ImageButton) findViewById(R.id.sub_title_button_right);
        mTitleRight = (TextView) findViewById(R.id.complete_operation);
        mTxSelectLocation = (TextView) findViewById(R.id.smart_search_tx);
        mViewSmartBoxEmpty = findViewById(R.id.smart_empty_layout);
        searchLoading = findViewById(R.id.search_smart_box);
        mTxHeader = (TextView) findViewById(R.id.smart_info);
        lRecyclerView = (LRecyclerView) findViewById(R.id.smart_box_list);
        // The right title button becomes a refresh control with a refresh icon, while the text
        // slot is hidden.
        sub_title_button_right.setVisibility(View.VISIBLE);
        sub_title_button_right.setImageResource(R.drawable.refresh_im);
        mTitleRight.setVisibility(View.GONE);
        sub_title_button_back.setOnClickListener(this);
        sub_title_button_right.setOnClickListener(this);
        mTxSelectLocation.setOnClickListener(this);
        initListView();
    }

    private void initListView() {
        // The null check builds the adapter only once per activity.
        if (null == lRecyclerViewAdapter) {
            mList = new ArrayList<>();
            adapter = new SmartBoxAdapter(this, mList);
            lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            lRecyclerView.setPullRefreshEnabled(false);
            lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            lRecyclerView.setRefreshProgressStyle(22);
            lRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
            lRecyclerView.setAdapter(lRecyclerViewAdapter);

            lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    adapter.getItem(position);
                }
            });
        }
    }

    private void getController(final SpList.Sp sp) {

    }

    @Override
    public void onBrowse(int resultCode, List<LelinkServiceInfo> list) {
        // Any callback ends the loading state. The list is shown only when the result code is
        // BROWSE_SUCCESS and mList is non-empty after the adapter update; every other case falls
        // through to the empty layout.
        searchLoading.setVisibility(View.GONE);
        if (resultCode == IBrowseListener.BROWSE_SUCCESS) {
            adapter.setStbList(list);
            if (mList.size() != 0) {
                mViewSmartBoxEmpty.setVisibility(View.GONE);
                lRecyclerView.setVisibility(View.VISIBLE);
                return;
            }
        }

        mViewSmartBoxEmpty.setVisibility(View.VISIBLE);
        lRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sub_title_button_back) {
            finish();
        } else if (v.getId() == R.id.sub_title_button_right || v.getId() == R.id.smart_search_tx) {
            // Reuses the listener registered in startBrowse, so the new results again arrive in
            // onBrowse; meanwhile the views are reset to the loading state.
            AllCast.getInstance().browse(0);
            searchLoading.setVisibility(View.VISIBLE);
            mViewSmartBoxEmpty.setVisibility(View.GONE);
            lRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
  protected void onDestroy(){
        super.onDestroy();
        // Stopping the search and clearing the listener keep the singleton from calling back into
        // this activity after it is destroyed.
        AllCast.getInstance().stopBrowse();
        AllCast.getInstance().setOnBrowseListener(null);
      }
      @Override
  public void onResume(){
      super.onResume();
      }
}
