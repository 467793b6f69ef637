/*
 * Builds the TV-guide screen as a tab strip over a ViewPager. The fragment first adds the three
 * fixed channel-type tabs and shows them at once. It then asks the guide API for genre names and
 * appends one tab per genre. The two lists mTabNames and mFragments grow together and are handed
 * whole to a fresh adapter each time showTabs runs, so their entries at the same index form one
 * tab. initView must run before loadData, since showTabs uses the views it finds.
 */
package com.miralix.tvgeek.business.guidepager.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.guidepager.ChannelApiService;
import com.miralix.tvgeek.business.guidepager.bean.GuideTabBean;
import com.miralix.tvgeek.common.base.BaseFragment;
import com.miralix.tvgeek.common.base.BaseFragmentAdapter;
import com.miralix.tvgeek.common.http.BaseObserver;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.transformers.TransformUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * TV guide, tab 0 of MultiTabActivity: channel lists by channel type, then one programme list per
 * genre from the guide API.
 */
public class HomeFragment extends BaseFragment {

    /**
     * The three fixed tab titles; their position plus one is the channel type passed to
     * SubChannleFragment.
     */
    private static final String[] CHANNEL_TABS = {"央视", "卫视", "地方"};

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Parallel to mFragments: index i is the title of the page at index i, so both lists must
     * always gain entries together.
     */
    private final List<String> mTabNames = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected int createLayout() {
        return R.layout.fragment_tv_guide;
    }

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.guide_tab_layout);
        mViewPager = findViewById(R.id.guide_view_pager);
    }

    @Override
    protected void loadData() {
        // With three titles, i runs 0 to 2 and the channel fragments get types 1, 2 and 3.
        for (int i = 0; i < CHANNEL_TABS.length; i++) {
            mTabNames.add(CHANNEL_TABS[i]);
            mFragments.add(SubChannleFragment.getInstance(i + 1));
        }
        // Shows the channel tabs before the request returns, so the screen isn't empty while it
        // waits or if it fails.
        showTabs();
        RetrofitManager.getInstance()
                .createService(ChannelApiService.class, getString(R.string.tvgeek_guide_base))
                .getGuideTab()
                .compose(TransformUtils.<GuideTabBean>toMainThread())
                .subscribe(new BaseObserver<GuideTabBean>() {
                    @Override
                    protected void onSuccess(GuideTabBean bean) {
                        // Ignores a reply without genres, and a reply that arrives after the
                        // fragment has left its activity, when its views and child fragment
                        // manager should no longer be touched.
                        if (bean.getObjs() == null || !isAdded()) {
                            return;
                        }
                        // Genre tabs go after the channel tabs; with two genres they become
                        // positions 3 and 4 of five.
                        for (String genre : bean.getObjs()) {
                            mTabNames.add(genre);
                            mFragments.add(SubGuideFragment.getInstance(genre));
                        }
                        // Rebuilds the pager so the new pages appear, keeping the tab the user was
                        // on.
                        showTabs();
                    }

                    @Override
                    protected void onfailed(ExceptionCallback errCallback) {
                        // Only the base handling runs; the channel tabs already shown stay as they
                        // are.
                        super.onfailed(errCallback);
                    }
                });
    }

    /**
     * Replaces the adapter with one over the complete lists, then re-links the tab strip.
     */
    private void showTabs() {
        // Read before setAdapter because replacing an adapter sends the pager back to page 0; it
        // is restored at the end.
        int current = mViewPager.getCurrentItem();
        mViewPager.setAdapter(new BaseFragmentAdapter(getChildFragmentManager(), mTabNames, mFragments));
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        // Called after setAdapter so the tab strip takes its titles and count from the new
        // adapter.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(current);
    }
}
