/*
 * Checks the favourites screen against the module's API. setUp empties the user's server-side list
 * and adds two films, and each test then opens CollectionActivity, waits for its asynchronous load
 * and drives its views. One test ticks a row and deletes it, then checks that the server keeps
 * only the other film. The other test taps edit while a refresh is pending, then checks that the
 * refresh ends and a new one can start.
 */
package com.miralix.tvgeek.business.my.ui;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miralix.tv.controller.ControllerTestSupport;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.my.MineApiService;
import com.miralix.tvgeek.business.my.bean.CollectionInfo;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.miralix.tv.controller.ControllerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourites of the Mine tab: the user's list from the module's API (session handed over by the
 * main app's login) and deleting the ticked ones by their ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollectionActivityTest {

    @Before
    public void setUp() throws Exception {
        // Signs in before createService so the clearing and adding requests carry the session.
        ControllerTestSupport.signIn();
        MineApiService api = RetrofitManager.createService(MineApiService.class);
        // the server lives through the test run: start from an empty list
        for (CollectionInfo.ListBean old : api.getCollectionList(1, 100).blockingFirst().getList()) {
            api.delectCollection(old.getId()).blockingFirst();
        }
        // Added in this order; with the newest first, Second film is row 0 in the test below.
        api.addCollection("v1", "video", "First film", "", "100", "").blockingFirst();
        api.addCollection("v2", "video", "Second film", "", "100", "").blockingFirst();
    }

    /**
     * Measures and lays out at screen size so findViewHolderForAdapterPosition finds view holders
     * instead of returning null.
     */
    private static RecyclerView laidOut(CollectionActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void listsFavouritesAndDeletesTheTickedOne() throws Exception {
        final CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        await(() -> {
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
        RecyclerView list = laidOut(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        // newest first
        assertEquals("Second film", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_channel_name)).getText().toString());

        // The iv_delect tap enters edit mode, the row tap ticks Second film, and the tv_delect tap
        // deletes the ticked ids; the await then polls the server until one favourite remains.
        activity.findViewById(R.id.iv_delect).performClick();
        laidOut(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.tv_delect).performClick();
        await(() -> RetrofitManager.createService(MineApiService.class).getCollectionList(1, 10)
                .blockingFirst().getList().size() == 1);

        assertEquals("First film", RetrofitManager.createService(MineApiService.class).getCollectionList(1, 10)
                .blockingFirst().getList().get(0).getObjectName());
    }

    @Test
    public void editTappedWhileLoadingLeavesRefreshOn() throws Exception {
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        SmartRefreshLayout refresh = (SmartRefreshLayout) activity.findViewById(R.id.swiperefresh);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // the list refreshing again, its answer not yet taken in
        refresh.autoRefresh();
        // Runs exactly one main-looper task, so the refresh has started but its answer is not yet
        // handled; idling the whole looper would let the refresh finish first.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(refresh.isRefreshing());
        activity.findViewById(R.id.iv_delect).performClick();
        await(() -> !refresh.isRefreshing());
        // not in edit mode, and the list can still be pulled to refresh
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_delect).getVisibility());
        // Asserting on autoRefresh's result checks that the layout accepts a new refresh once the
        // interrupted one has ended.
        assertTrue(refresh.autoRefresh());
    }
}
