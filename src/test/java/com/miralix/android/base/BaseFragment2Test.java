/*
 * Tests the lazy-load hook of BaseFragment2 with Robolectric. A Page subclass counts its loadData
 * calls, is added to a running activity while hidden, and then has its visibility hint toggled.
 * The asserted counts require no load for the hidden add and exactly one load across show, hide
 * and show again.
 */
package com.miralix.android.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Lazy loading in the fragment base: a page created while hidden loads only when it becomes
 * visible, and then only once per created view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragment2Test {

    public static class Page extends BaseFragment2 {
        /**
         * Number of loadData calls the base has made so far, read directly by the test.
         */
        int loads;

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void loadData() {
            loads++;
        }
    }

    @Test
    public void hiddenPageLoadsOnceWhenShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        // Set before the fragment is attached, so its view is created while the page counts as
        // hidden.
        page.setUserVisibleHint(false);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        assertEquals(0, page.loads);

        page.setUserVisibleHint(true);
        // The second show follows a hide on the same created view, so the expected count stays at
        // 1.
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        assertEquals(1, page.loads);
    }
}
