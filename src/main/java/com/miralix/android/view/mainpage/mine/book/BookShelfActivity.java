/*
 * Bookshelf screen with two tabs, history and book store, in a ViewPager whose tab strip is driven
 * by SuperTabLayout. The back and download icons share one click handler. An intent extra can open
 * the store tab first.
 */
package com.miralix.android.view.mainpage.mine.book;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.miralix.android.R;
import com.miralix.android.base.BaseMVPActivity;
import com.miralix.android.base.TitledFragmentAdapter;
import com.miralix.android.view.mainpage.mine.download.DownloadActivity;
import com.miralix.android.view.mainpage.tablayout.SuperTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 书架界面
 */

public class BookShelfActivity extends BaseMVPActivity{


    @BindView(R.id.xTablayout)
    SuperTabLayout xTablayout;
    @BindView(R.id.vp_channel)
    ViewPager vpChannel;

    /**
     * Parallel lists: index i of each describes the same page, so both must be filled in the same
     * order.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_self;
    }

    @OnClick({R.id.iv_back, R.id.iv_download})
    public void onViewClicked(View view) {
        // Dispatches on the clicked view's id: back closes the screen, and download opens the
        // download screen.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_download:
                launch(DownloadActivity.class);
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        titles.add("历史");
        titles.add("书城");
        fragments.add(new BookHistoryFragment());
        fragments.add(new BookMallFragment());
        TitledFragmentAdapter mAdapter = new TitledFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        vpChannel.setAdapter(mAdapter);
        xTablayout.setupWithViewPager(vpChannel);
        Intent intent = getIntent();
        // Only the value 1 selects the store tab. A missing extra defaults to 0, and any other
        // value leaves the history tab showing.
        if (intent.getIntExtra("bsa_tab_index",0)==1){
            vpChannel.setCurrentItem(1);
        }
    }
}
