package com.miralix.android.view.mainpage.pageindicator;

/**
 * A pager adapter whose tabs can carry an icon; TabPageIndicator shows the drawable given here (0 for none)
 * beside each page title.
 */
public interface IconPagerAdapter {
    int getIconResId(int index);
}
