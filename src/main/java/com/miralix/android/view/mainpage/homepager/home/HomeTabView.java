/*
 * The home tab screen must accept the pager adapter, jump to a tab position and be told when
 * loading has finished.
 */
package com.miralix.android.view.mainpage.homepager.home;

import android.support.v4.view.PagerAdapter;

import com.miralix.android.base.MvpView;

public interface HomeTabView extends MvpView {

    void setAdapter(PagerAdapter adapter);

    void selectTab(int pos);

    void onTabsLoadFinished();
}
