/*
 * Hosts the home channel pager and its tab strip. As the HomeTabView, it takes a pager adapter in
 * setAdapter and a page index in selectTab. loadData starts HomeTabPresenter with the child
 * fragment manager and the pager, then colours the tab bar from the saved theme. The more button
 * asks the presenter to show the channel menu for the current page.
 */
package com.miralix.android.view.mainpage.homepager.home;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.miralix.android.R;
import com.miralix.android.base.BasePresenter2;
import com.miralix.android.base.BaseFragment2;
import com.miralix.android.view.mainpage.CbcViewPager;
import com.miralix.android.view.mainpage.homepager.ThemeHelper;
import com.miralix.android.view.mainpage.tablayout.SuperTabLayout;

public class HomeFragment extends BaseFragment2 implements HomeTabView {

    @BindView(R.id.xTablayout)
    SuperTabLayout mTabLayout;
    @BindView(R.id.home_pager)
    CbcViewPager vpChannel;
    @BindView(R.id.ll_tab)
    LinearLayout llTab;
    @BindView(R.id.iv_show_more)
    ImageView ivShowMore;
    private HomeTabPresenter homeTabPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        vpChannel.setAdapter(adapter);
        // The tab layout is linked after the adapter is set, so its tabs are built from the new
        // pages.
        mTabLayout.setupWithViewPager(vpChannel);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // loadData and the click handler both use homeTabPresenter, and only bindPresenter assigns it.
        return bindPresenter();
    }

    @Override
    public void selectTab(int position) {
        vpChannel.setCurrentItem(position);
    }

    @Override
    protected void loadData() {

        homeTabPresenter.init(getChildFragmentManager(), vpChannel);

        // Theme value 264 selects the alternate colour set: a tinted bar, white tab text, a yellow
        // selected tab and the second more icon. Any other value gets the default white bar.
        if (ThemeHelper.getTheme(hostActivity) == 264) {
            llTab.setBackgroundColor(getResources().getColor(R.color.color_theme_year));
            mTabLayout.setTabTextColor(getResources().getColor(R.color.white));
            mTabLayout.setTabSelectedTextColor(Color.parseColor("#ffed3e"));
            ivShowMore.setImageResource(R.mipmap.home_multi_selected2);
        } else {
            llTab.setBackgroundColor(getResources().getColor(R.color.white));
            mTabLayout.setTabTextColor(getResources().getColor(R.color.color_3a3a3a));
            mTabLayout.setTabSelectedTextColor(getResources().getColor(R.color.color_eb1e03));
            ivShowMore.setImageResource(R.mipmap.home_multi_selected);
        }
    }

    @Override
    public void onTabsLoadFinished() {

    }

    protected HomeTabPresenter bindPresenter() {
        homeTabPresenter = new HomeTabPresenter(hostActivity);
        return homeTabPresenter;
    }

    @OnClick(R.id.iv_show_more)
    public void onViewClicked() {
        homeTabPresenter.showTabMenu(vpChannel.getCurrentItem());
    }
}
