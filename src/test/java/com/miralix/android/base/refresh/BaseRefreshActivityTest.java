/*
 * Drives BaseRefreshActivity through a PagedActivity whose presenter answers from static test
 * state. The presenter's onInit logs each requested page, fails once when failNext is set, and
 * otherwise returns one item for pages 1 and 2 and none after that. createDataSource logs each
 * delivery as a replace or an append with its size. reset clears that shared state before each
 * test, and start builds the activity and drains the main looper so the automatic first refresh
 * completes before any assertion.
 */
package com.miralix.android.base.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The paged list base: the first page arrives through the automatic refresh, load-more asks for
 * the page after the current one, an empty page ends loading, and a failed load is retried from
 * page 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRefreshActivityTest {

    /** Pages the server side holds: 1 and 2 have items, 3 and later are empty. */
    static final List<Integer> requests = new ArrayList<>();
    /**
     * One entry per createDataSource call, for example "append 1" when a page with one item is
     * appended.
     */
    static final List<String> deliveries = new ArrayList<>();
    /**
     * Makes the next onInit report an error; it is cleared as soon as it is used, so only one load
     * fails.
     */
    static boolean failNext;

    public static class PagedActivity extends BaseRefreshActivity<SelectableItem> {
        @Override
        protected BaseRefreshPresenter createAdapter(Context context) {
            return new BaseRefreshPresenter() {
                @Override
                protected void onInit() {
                    // page is the presenter's current page number, so the log shows which page
                    // each request asked for.
                    requests.add(page);
                    if (failNext) {
                        failNext = false;
                        // The failure goes through onLoadResult with an error text and returns
                        // early, so no data is delivered.
                        view.onLoadResult(page, "network error");
                        return;
                    }
                    List<SelectableItem> items = new ArrayList<>();
                    if (page <= 2) {
                        items.add(new SelectableItem());
                    }
                    // The third argument reports whether the page had items; for page 3 it is
                    // false.
                    view.onLoadSuccess(page, items, !items.isEmpty());
                }
            };
        }

        @Override
        protected Selectable createDataSource(boolean append, List<SelectableItem> data) {
            deliveries.add((append ? "append " : "replace ") + data.size());
            // The tests look only at the delivery log, so no data source is returned.
            return null;
        }
    }

    @Before
    public void reset() {
        requests.clear();
        deliveries.clear();
        // Static fields outlive each test instance, so they are reset before every test.
        failNext = false;
    }

    private PagedActivity start() {
        PagedActivity activity = Robolectric.buildActivity(PagedActivity.class).setup().get();
        // Lets the automatic first refresh run to its end before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void refreshLoadsPageOneThenLoadMoreAsksForTheNextPageUntilEmpty() {
        PagedActivity activity = start();
        assertEquals(Arrays.asList(1), requests);
        assertEquals(Arrays.asList("replace 1"), deliveries);
        assertFalse(activity.refreshLayout.isRefreshing());

        // Each load-more asks for the page after the current one, giving pages 2 and 3. Page 3 is
        // empty, so it is appended with 0 items and the layout's state is expected to be None.
        activity.onLoadmore(activity.refreshLayout);
        activity.onLoadmore(activity.refreshLayout);
        assertEquals(Arrays.asList(1, 2, 3), requests);
        assertEquals(Arrays.asList("replace 1", "append 1", "append 0"), deliveries);
        assertEquals(RefreshState.None, activity.refreshLayout.getState());
    }

    @Test
    public void failedLoadShowsTheErrorAndRetryStartsAtPageOne() {
        // Set before start so that the automatic first refresh is the load that fails.
        failNext = true;
        PagedActivity activity = start();
        assertEquals(Arrays.asList(1), requests);
        assertTrue(deliveries.isEmpty());

        // The retry asks for page 1 again rather than page 2, and it succeeds because failNext was
        // already cleared.
        activity.onRetryLoad();
        assertEquals(Arrays.asList(1, 1), requests);
        assertEquals(Arrays.asList("replace 1"), deliveries);
    }

    @Test
    public void failedLoadEndsTheRefreshAndARetryShowsTheListAgain() {
        failNext = true;
        PagedActivity activity = start();
        assertEquals(RefreshState.None, activity.refreshLayout.getState());

        activity.onRetryLoad();
        assertEquals(Arrays.asList("replace 1"), deliveries);
        // After the successful retry, the success view is expected to be the first child of
        // multiVipCard.
        assertSame(activity.multiVipCard.getSuccessView(), activity.multiVipCard.getChildAt(0));
    }
}
