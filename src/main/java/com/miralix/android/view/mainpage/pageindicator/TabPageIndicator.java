/*
 * Shows one equal-width tab per adapter page in a horizontally scrolling row and keeps the tab
 * selection in step with a ViewPager. setViewPager registers the indicator as the pager's
 * page-change listener and builds the tabs. A tap on a tab and a swipe of the pager both end in
 * setCurrentItem, which marks that tab selected and scrolls it towards the middle. The optional
 * outside listener gets every pager callback after the indicator has handled it. setViewPager has
 * to run before notifyDataSetChanged or setCurrentItem, because both use the bound pager.
 */
package com.miralix.android.view.mainpage.pageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miralix.android.R;

/**
 * A row of page titles over a ViewPager: tapping a title shows its page, and the title of the
 * shown page is selected.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicatorListener {

    /**
     * The only child of the scroll view; its children are the tabs in adapter order, so a child
     * index equals a page index.
     */
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * The last index given to setCurrentItem; it survives rebuilds and is clamped there when pages
     * disappear.
     */
    private int selectedIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the tab row to at least the scroll view's width, so a few
        // weighted tabs spread across the whole width.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns early, so the indicator is not added as its
        // listener twice.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        // An adapter is required because notifyDataSetChanged reads its count and titles straight
        // away.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the titles from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // The tabs are rebuilt from scratch, so each call shows the adapter's current count,
        // titles and icons.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            // 12 dp of side padding converted to pixels: at density 2.0 this is 24 px.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextColor(getResources().getColorStateList(R.color.video_tab_text));
            tab.setText(title == null ? "" : title);
            // A resource id of 0 means no icon, and the tab keeps only its text; otherwise the
            // icon is placed left of the title.
            if (iconAdapter != null && iconAdapter.getIconResId(i) != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(iconAdapter.getIconResId(i), 0, 0, 0);
            }
            // The loop index is copied into a final local so that each click listener captures its
            // own page.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Example: with selectedIndex 4 and a new count of 3, the selection moves to 2; with a
        // count of 0 it becomes -1, and the max below turns that into 0.
        if (selectedIndex >= adapter.getCount()) {
            selectedIndex = adapter.getCount() - 1;
        }
        setCurrentItem(Math.max(selectedIndex, 0));
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        // The pager is moved as well, so a tab tap and a call from code both change the page.
        viewPager.setCurrentItem(item);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View child = tabLayout.getChildAt(i);
            child.setSelected(i == item);
            if (i == item) {
                requestChildFocus(tabLayout, child);
                // The scroll target centres the tab: a tab at left 300 and width 100 in a 400 px
                // view gives 300 - (400 - 100) / 2 = 150.
                smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
            }
        }
    }

    /**
     * @return the index of the tab titled title, or -1
     */
    public int indexOfTab(String title) {
        // The displayed text is compared, so a tab whose adapter title was null matches only the
        // empty string.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            if (((TextView) tabLayout.getChildAt(i)).getText().toString().equals(title)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only one outside listener is kept; a new call replaces the earlier one.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs follow swipes before the event is passed on.
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
