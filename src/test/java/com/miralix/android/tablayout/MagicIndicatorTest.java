/*
 * Builds the indicator the way a tab screen would, under a plain Application so the app's own
 * startup code stays out of the test. A three-page ViewPager of blank views supplies the pages. A
 * CommonNavigator asks its adapter for one ScaleTitleView per tab, which the test records as they
 * are made, and for a line indicator. IndicatorBinder then ties the indicator to the pager. After
 * layout, the title colours and scales are checked, once for the first page and again after
 * jumping to the last.
 */
package com.miralix.android.tablayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miralix.android.tablayout.builtin.DensityUtil;
import com.miralix.android.tablayout.builtin.navigator.CommonNavigator;
import com.miralix.android.tablayout.builtin.navigator.base.PagerAdapter2;
import com.miralix.android.tablayout.builtin.navigator.base.PagerIndicator;
import com.miralix.android.tablayout.builtin.navigator.base.PagerTitleView;
import com.miralix.android.tablayout.builtin.navigator.indicators.LinePagerIndicator;
import com.miralix.android.tablayout.builtin.navigator.titles.SimplePagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab indicator set up the way the child tab screen does it: scaled titles in a
 * CommonNavigator, bound to the pager; the selected title takes the selected colour and full size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicIndicatorTest {

    /**
     * Gray and red are distinct colours, so each assertEquals on a text colour tells selected from
     * unselected.
     */
    private static final int NORMAL = Color.GRAY;
    private static final int SELECTED = Color.RED;

    @Test
    public void pagerSelectionMovesTitleColourAndScale() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This array's length sets the count of both adapters. The pager and the navigator must
        // agree on three tabs.
        final String[] tabs = {"one", "two", "three"};
        // Titles are recorded in the order the navigator requests them. The index-based checks
        // below assume it asks for index 0, 1 and 2 in turn, once each.
        final List<SimplePagerTitleView> titles = new ArrayList<>();

        final ViewPager viewPager = new ViewPager(activity);
        // A minimal adapter: each page is a bare View added to the container and used as its own
        // key, so isViewFromObject compares identity.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        MagicIndicator indicator = new MagicIndicator(activity);
        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setScrollPivotX(0.25f);
        navigator.setAdapter(new PagerAdapter2() {
            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                // The title is built as a ScaleTitleView but typed as its SimplePagerTitleView
                // base, so that it fits the list above.
                SimplePagerTitleView title = new ScaleTitleView(context);
                title.setText(tabs[index]);
                title.setNormalColor(NORMAL);
                title.setSelectedColor(SELECTED);
                titles.add(title);
                return title;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator line = new LinePagerIndicator(context);
                line.setMode(2);
                // The line width is given as 16 dp and converted to pixels for the current display
                // density.
                line.setLineWidth(DensityUtil.dip2px(context, 16.0));
                line.setColors(SELECTED);
                return line;
            }
        });
        // The navigator is attached to the indicator before binding, so the binder works on an
        // indicator that already has its titles.
        indicator.setNavigator(navigator);
        IndicatorBinder.bind(indicator, viewPager);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Fixed heights of 120 and 400 px inside a real content view give both widgets a measured
        // size when the looper runs layout.
        root.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        activity.setContentView(root);
        // Idling runs the posted layout passes, which are needed before the titles reach their
        // selected or normal state for page 0.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly three titles means getTitleView ran once per tab.
        assertEquals(3, titles.size());
        assertEquals(SELECTED, titles.get(0).getCurrentTextColor());
        assertEquals(NORMAL, titles.get(2).getCurrentTextColor());

        // With smoothScroll false the pager jumps straight to page 2, so one idle is enough to
        // settle the titles.
        viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SELECTED, titles.get(2).getCurrentTextColor());
        assertEquals(NORMAL, titles.get(0).getCurrentTextColor());
        // The selected title sits at full scale, while the deselected first title has shrunk to
        // 0.83, each within a tolerance of 0.001.
        assertEquals(1f, titles.get(2).getScaleX(), 0.001f);
        assertEquals(0.83f, titles.get(0).getScaleX(), 0.001f);
    }
}
