/*
 * Marks a ViewPager page-change listener as an indicator listener, adding no methods.
 */
package com.miralix.android.view.mainpage.pageindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicatorListener extends ViewPager.OnPageChangeListener {
}
