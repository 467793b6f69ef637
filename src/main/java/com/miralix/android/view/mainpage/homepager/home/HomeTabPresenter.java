/*
 * Builds the home page's pager of child tabs. The constructor creates a tab loader and a DAO bound
 * to the activity. init stores the fragment manager and page listener, then asks the loader for
 * tab ids. onTabsLoaded turns each valid id into a title and a list fragment, then hands a titled
 * adapter to the view. The same titles list feeds the channel menu opened by showTabMenu, and a
 * menu choice returns through onChannelSelected to move the view to that position.
 */
package com.miralix.android.view.mainpage.homepager.home;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.miralix.android.base.BasePresenter;
import com.miralix.android.base.TitledFragmentAdapter;
import com.miralix.android.base.ToggleListener;
import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.model.TabInfo;
import com.miralix.android.view.mainpage.homepager.HomeListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有二级tab栏目信息的领导者
 */

public class HomeTabPresenter extends BasePresenter<HomeTabView> implements HomeTabFragment.ChannelSelectListener, ChannelTabLoader.TabLoadCallback {

    private Activity activity;
    private FragmentManager fragmentManager;
    private List<TabInfo> tabInfos;
    /**
     * tabTitles and tabFragments stay index-aligned because each accepted tab adds one entry to
     * both in the same step, so position n means the same tab in the adapter and in the menu.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> tabFragments = new ArrayList<>();
    TabInfoDAO tabInfoDao;
    private ChannelTabLoader tabLoader;

    private ToggleListener pageView;

    public HomeTabPresenter(Activity activity) {
        this.activity = activity;
        this.tabLoader = new ChannelTabLoader(this.activity);
        this.tabInfoDao = new TabInfoDAO(this.activity);
    }

    public void init(FragmentManager fm, ToggleListener pageView) {
        this.fragmentManager = fm;
        this.pageView = pageView;
        // The fields are stored before the load is requested because onTabsLoaded reads
        // fragmentManager and pageView when the loader calls back.
        tabLoader.loadChildTabs(this);
    }

    @Override
    public void onTabsLoaded(int[] tabIds) {
        tabInfos = new ArrayList<>();
        for (int tabId : tabIds) {
            TabInfo tabInfo = tabInfoDao.findById(tabId);
            // An id with no row, or whose row is not a child tab, is logged and skipped, so the
            // adapter can hold fewer tabs than ids. For example, ids {3, 7, 9} with 7 missing give
            // two tabs.
            if (tabInfo == null || !tabInfo.isChildTab()) {
                CommonUtils.logError("数据有问题：id号为  " + tabId + " 的tab为空 或者不是子tab，请查询数据库");
            } else {
                tabInfos.add(tabInfo);
                tabTitles.add(tabInfo.getTitle());
                HomeListFragment fragment = HomeListFragment.newInstance(tabInfo.getTabUrl());
                // Each list fragment reports its web events to the page listener passed to init.
                fragment.setWebCallback(pageView);
                tabFragments.add(fragment);
            }
        }
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(fragmentManager, tabTitles, tabFragments);
        // An empty id array still produces an adapter, with zero pages.
        getView().setAdapter(adapter);
    }

    @Override
    public void onChannelSelected(int pos) {
        getView().selectTab(pos);
    }

    public void showTabMenu(int currentPos) {
        // The menu gets the live titles list, so its positions match the adapter's pages.
        HomeTabFragment tabFragment = new HomeTabFragment(activity, currentPos, tabTitles);
        tabFragment.setOnChannelSelectedListener(this);
        tabFragment.show();
    }

    @Override
    public void onLoadFinished() {
        getView().onTabsLoadFinished();
    }
}
