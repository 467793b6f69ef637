package com.miralix.android.view.mainpage.pageindicator;

/**
 * A pager adapter whose pages have an icon next to their title in a TabPageIndicator.
 */
public interface IconPagerAdapter {
    /**
     * @return the icon drawable of the page, or 0 for none
     */
    int getIconResId(int index);

    int getCount();
}
