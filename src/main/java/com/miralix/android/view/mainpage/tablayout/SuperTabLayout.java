/*
 * Hosts a horizontal RecyclerView of tabs inside a FrameLayout and keeps it in step with a
 * ViewPager in both directions. The constructor reads the styling attributes once, and the
 * TabAdapter subclasses read them back through the getters while binding each tab.
 * setupWithViewPager registers this view as the pager's page-change listener and builds the tab
 * adapter from the pager adapter's titles. After that, a page change marks the tab selected and
 * scrolls it to the center, while a tab click reaches onTabSelected, which scrolls the strip and
 * moves the pager. setCustomTab only takes effect if it is called before setupWithViewPager,
 * because the adapter is installed only in populateTabs.
 */
package com.miralix.android.view.mainpage.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miralix.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.支持多种tab样式 2.tab和viewPager的联动
 */
public class SuperTabLayout extends FrameLayout implements ViewPager.OnPageChangeListener, TabAdapter.TabListener {

    /**
     * Kept so populateTabs can build the layout manager and the default TextTabAdapter.
     */
    private Context context;

    /**
     * The only child, filling the whole layout; every tab is a row of this list.
     */
    private RecyclerView tabRecycler;//tab层
    private CenterLayoutManager layoutManager;

    /**
     * Stays null until setCustomTab or populateTabs sets it; populateTabs falls back to a
     * TextTabAdapter.
     */
    private TabAdapter customTab;//自定义的tab

    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;

    /**
     * Held in pixels, as read by getDimensionPixelSize, so the tab adapters apply it with the
     * pixel unit.
     */
    private float tabTextSize;//字体大小
    private float tabSelectedTextSize;
    @ColorInt
    private int tabTextColor;
    @ColorInt
    private int tabSelectedTextColor;
    private Drawable tabBackground;
    private Drawable tabSelectedBackground;


    public SuperTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public SuperTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SuperTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // scaledDensity includes the user's font scale, so the default text size follows the
        // system font setting as sp does.
        float density = context.getResources().getDisplayMetrics().scaledDensity;//字体的密度 和屏幕密度计算有所差别

        tabRecycler = new RecyclerView(context);
        addView(tabRecycler, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Drawable attributes that are not set come back null, and bindTab then leaves the tab
        // view's own background in place.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SuperTabLayout);
        tabTextSize = array.getInt(1, 1);

        // Converts 14 scaled units to pixels, rounded to the nearest pixel: at scaledDensity 3.0
        // it is 14 * 3.0 + 0.5 = 42.5, cast down to 42.
        int defaultSize =(int) (14 * density + 0.5f);
        tabTextSize = array.getDimensionPixelSize(6,defaultSize);
        tabSelectedTextSize = array.getDimensionPixelSize(4,defaultSize);

        tabTextColor = array.getColor(5, Color.GRAY);//未选中的文字
        tabSelectedTextColor = array.getColor(3, Color.BLUE);//选中的文字

        tabBackground = array.getDrawable(0);
        tabSelectedBackground = array.getDrawable(2);
        // The TypedArray goes back to the shared pool here and must not be read after this line.
        array.recycle();
    }

    //关联tab和viewPager
    private void populateTabs() {
        // The pager must already have an adapter when setupWithViewPager runs. The count and
        // titles are copied here once, so later changes to the pager adapter do not reach the tab
        // list until setup runs again.
        int count = pagerAdapter.getCount();
        List<CharSequence> tabTitles = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            tabTitles.add(pagerAdapter.getPageTitle(i));
        }
        // A fresh layout manager is made on each setup, so calling setup again replaces the
        // previous one.
        layoutManager = new CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        tabRecycler.setLayoutManager(layoutManager);
        // Keeps an adapter supplied through setCustomTab and only creates the text adapter when
        // none was given.
        customTab = customTab == null ? new TextTabAdapter(context) : customTab;
        customTab.setTitles(tabTitles);
        tabRecycler.setAdapter(customTab);
        // bindTab reads the background drawables through this reference, so it is set together
        // with the adapter.
        customTab.setTabLayout(this);
        customTab.setListener(this);
    }

    @Override
    public void onTabSelected(int position) {
        // Scrolls the clicked tab to the center, then moves the pager. If the page really changes,
        // the pager's onPageSelected callback also runs.
        layoutManager.smoothScrollToPosition(tabRecycler, new RecyclerView.State(), position);
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onTabReselected(int position) {

    }

    public Drawable getTabBackground() {
        return tabBackground;
    }

    public Drawable getTabSelectedBackground() {
        return tabSelectedBackground;
    }

    @ColorInt
    public int getTabSelectedTextColor() {
        return tabSelectedTextColor;
    }

    public float getTabSelectedTextSize() {
        return tabSelectedTextSize;
    }

    @ColorInt
    public int getTabTextColor() {
        return tabTextColor;
    }

    public float getTabTextSize() {
        return tabTextSize;
    }

    //viewPager 滚动改变事件
    @Override
    public void onPageScrollStateChanged(int state) {
        // These pager callbacks hand scroll progress to the adapter, which does nothing with it
        // unless a subclass overrides it.
        customTab.onScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        customTab.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // fromUser is false, so the adapter does not call onTabSelected again and the pager-to-tab
        // update cannot loop back into the pager.
        customTab.selectTab(position, false);
        layoutManager.smoothScrollToPosition(tabRecycler, new RecyclerView.State(), position);
    }

    //自定义View
    public void setCustomTab(TabAdapter tabAdapter) {
        // Only stores the adapter; populateTabs installs it in the RecyclerView.
        this.customTab = tabAdapter;
    }

    /**
     * Only changes the field; tabs already on screen keep their old color until they are bound
     * again, for example by the next selectTab.
     */
    public void setTabSelectedTextColor(int tabSelectedTextColor) {
        this.tabSelectedTextColor = tabSelectedTextColor;
    }

    public void setTabTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // A null pager is ignored, and any earlier pager binding stays as it was.
        if (viewPager == null) {
            return;
        }
        this.viewPager = viewPager;
        pagerAdapter = viewPager.getAdapter();
        this.viewPager.addOnPageChangeListener(this);
        populateTabs();

    }

    //将选中的tab滚动到中间
    public class CenterLayoutManager extends LinearLayoutManager {

        public CenterLayoutManager(Context context) {
            super(context);
        }

        public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Ignores the passed state and starts a new centering scroller for the target, which
         * replaces any smooth scroll still running.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        private class CenterSmoothScroller extends LinearSmoothScroller {
            CenterSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the distance from the view's center to the box's center, so the target
                // ends up centered whatever the snap preference. Example: box 0..1080 has center
                // 540, view 900..1100 has center 1000, and 540 - 1000 = -460 moves the view 460 px
                // toward the start.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel of scroll. At 480 dpi this is 100 / 480 ≈ 0.21 ms, so a
                // 1000 px move takes about 208 ms.
                return 100f / displayMetrics.densityDpi;
            }
        }
    }
}
