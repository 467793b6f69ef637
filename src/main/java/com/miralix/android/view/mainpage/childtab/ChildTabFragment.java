/*
 * Shows a row of child channels as a swipeable pager with a tab strip. loadTabs reads the parent
 * entry named by the "id" argument, or the entry titled video when there are no arguments, and
 * splits its child id list. It builds one HomeListFragment for each child id that is found and
 * flagged as a child tab, collecting titles and fragments in matching order for a
 * TitledFragmentAdapter. The more button opens a channel picker whose choice moves the pager, and
 * each page selection posts an analytics event with that page's title.
 */
package com.miralix.android.view.mainpage.childtab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.miralix.android.R;
import com.miralix.android.base.BaseFragment2;
import com.miralix.android.base.TitledFragmentAdapter;
import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.model.TabInfo;
import com.miralix.android.view.mainpage.CbcViewPager;
import com.miralix.android.view.mainpage.HomeActivity;
import com.miralix.android.view.mainpage.HomeTabController;
import com.miralix.android.view.mainpage.homepager.HomeListFragment;
import com.miralix.android.view.mainpage.homepager.home.HomeTabFragment;
import com.miralix.android.view.mainpage.tablayout.SuperTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChildTabFragment extends BaseFragment2 implements ViewPager.OnPageChangeListener,
        View.OnClickListener, HomeTabFragment.ChannelSelectListener {

    private SuperTabLayout tabLayout;
    private CbcViewPager viewPager;
    /**
     * Parallel to fragments: index i of both lists describes pager page i.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<TabInfo> tabInfos;
    private List<Fragment> fragments = new ArrayList<>();
    private String title;
    TabInfoDAO tabInfoDao;
    private int currentTabId = 0;
    /**
     * Every child id parsed from the parent, including any that loadTabs skips. It stays null when
     * the parent entry was not found.
     */
    private int[] tabIds;
    private boolean loaded = false;
    private HashMap<String, String> analyticsParams;

    /**
     * Uses viewPager and tabLayout, so initViews must have run before this.
     */
    private void loadTabs() {
        Bundle bundle = getArguments();
        TabInfo tabInfo;
        if (bundle != null) {
            tabInfoDao = new TabInfoDAO(getActivity());
            // getInt gives 0 when "id" is absent.
            currentTabId = bundle.getInt("id");
            tabInfo = tabInfoDao.findById(currentTabId);
            if (tabInfo == null) {
                CommonUtils.logError("MiraLixChildTabFragment receiveMessage tabId = " + currentTabId
                        + " is null");
            } else {
                tabIds = AppUtils.splitToIntArray(tabInfo.getChildTabId());
                title = tabInfo.getTitle();
            }

        } else {
            tabInfoDao = new TabInfoDAO(getActivity());
            tabInfo = tabInfoDao.findByTitle(HomeTabController.TabKey.video.toString());
            if (tabInfo == null) {
                // currentTabId is still 0 on this path, so the log shows 0.
                CommonUtils.logError("MiraLixChildTabFragment receiveMessage tabId = " + currentTabId
                        + " is null");
            } else {
                tabIds = AppUtils.splitToIntArray(tabInfo.getChildTabId());
                title = tabInfo.getTitle();
            }

        }

        tabInfos = new ArrayList<>();
        if (tabIds != null) {

            HomeListFragment fragment;
            for (int id : tabIds) {
                TabInfo info = tabInfoDao.findById(id);
                // Missing or non-child entries are logged and left out, so the page list can be
                // shorter than tabIds.
                if (info == null || !info.isChildTab()) {
                    CommonUtils.logError("数据有问题：id号为  " + id + " 的tab为空 或者不是子tab，请查询数据库");
                } else {
                    tabInfos.add(info);
                    tabTitles.add(info.getTitle());
                    fragment = HomeListFragment.newInstance(info.getTabUrl());
                    // Each list page gets the pager as its web callback.
                    fragment.setWebCallback(viewPager);
                    fragments.add(fragment);
                }

            }
        } else {
            CommonUtils.logError("tabChildId is null!!");
        }
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getChildFragmentManager(),
                tabTitles, fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        loaded = true;
    }

    /**
     * The picker gets the current index and the titles; a pick calls back into onChannelSelected.
     */
    private void showChannelPicker() {
        HomeTabFragment homeTabFragment = new HomeTabFragment(getActivity(),
                viewPager.getCurrentItem(), tabTitles);
        homeTabFragment.setOnChannelSelectedListener(this);
        homeTabFragment.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onChannelSelected(int channelIdx) {

        // channelIdx indexes tabTitles, whose order matches the pager positions.
        viewPager.setCurrentItem(channelIdx);

    }

    /**
     * index counts positions in tabIds, so it equals a pager position only when loadTabs skipped
     * no id before the match. An unknown id leaves the pager where it is.
     */
    public void selectTabById(int id) {

        int index = 0;
        for (int t : tabIds) {
            if (id == t) {
                viewPager.setCurrentItem(index);
                return;
            }
            index++;
        }

    }

    @Override
    protected void initViews() {
        tabLayout = (SuperTabLayout) rootView.findViewById(R.id.xTablayout);
        viewPager = (CbcViewPager) rootView.findViewById(R.id.home_pager);
        findView(R.id.iv_show_more).setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void loadData() {
        loadTabs();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_show_more:
            showChannelPicker();
            break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // One map is reused and cleared each time, so each event carries only TabName.
        if (analyticsParams == null) {
            analyticsParams = new HashMap<String, String>();
        } else {
            analyticsParams.clear();
        }

        // The title is upper-cased with the default locale, so "news" is sent as "NEWS".
        analyticsParams.put("TabName", tabTitles.get(position).toUpperCase());

        AnalyticsUtil.postEventWithAttributes("analytics_event", HomeActivity.class.getName(),
                "EVENT_TAB", analyticsParams);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
