/*
 * Robolectric tests of the play-history screen and the My Video tabs, each seeding the stub server
 * through the app's own request classes before a screen opens. Rows arrive after the screen is
 * built, so each list check first awaits an adapter count above the header and footer rows. A tap
 * on the first data row must start IJKPlayerActivity; signed out, the history screen opens
 * LoginActivity instead. serverHistory reads the history straight from the server, which lets the
 * last test clear it with AccountRequest and then check that a pull-down refresh empties the list.
 */
package com.miralix.android.view.video;

import static galmevel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.miralix.android.R;
import com.miralix.android.ijkplayer.IJKPlayerActivity;
import com.miralix.android.ijkplayer.VideoBean;
import com.miralix.android.ijkplayer.util.PlayerIntentKeys;
import com.miralix.android.view.mainpage.user.login.LoginActivity;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.request.AccountRequest;
import com.miralix.android.request.HistoryTask;
import com.miralix.android.request.ResponseCallback;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.view.mainpage.mine.favorite.presenter.VideoRequest;
import com.miralix.android.view.personalcenter.MyVideoActivity;
import com.miralix.android.view.video.download.DownloadedFragment;
import com.miralix.android.view.video.history.PlayHistoryActivity;
import com.miralix.android.view.widget.PullToRefreshListView;


import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The server play history (home title button) and the favourites tab of My Video, on the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyVideoScreensTest {

    /**
     * Unwraps the inner ListView of a PullToRefreshListView; the cast fails for any other view.
     */
    private static ListView rows(View list) {
        return ((PullToRefreshListView) list).getRefreshableView();
    }

    /** Taps the first data row (the pull-to-refresh list carries a header row before it). */
    private static void tapFirst(ListView list) {
        // Position getHeaderViewsCount() is the first data row, so with one header it is position
        // 1; the view argument is null and the id 0.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
    }

    @Test
    public void historyScreenListsServerHistoryAndATapPlaysIt() {
        VideoTestSupport.signIn();
        HistoryInfo watched = new HistoryInfo();
        watched.setVideoId("10101");
        watched.setObjectName("River Town 1");
        watched.setResType("80");
        watched.setVideoUrl(StubServer.BASE + "/hls/10101/index.m3u8");
        watched.setImgUrl("");
        watched.setSeriesItemId("");
        // Seeds one history row for video 10101 on the server; the rows wait below covers the time
        // this add takes.
        new HistoryTask(null).addHistory(watched);

        final PlayHistoryActivity page = Robolectric.buildActivity(PlayHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayHistoryActivity.class)).setup().get();
        final ListView list = rows(page.findViewById(R.id.my_history_list));
        // At least one data row beyond headers and footers.
        await("history rows", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // with rows listed, neither the empty text nor the no-network retry shows
        assertFalse(page.findViewById(R.id.empty_no_history).isShown());
        assertFalse(page.findViewById(R.id.flush_btn).isShown());
        tapFirst(list);
        Intent player = VideoTestSupport.nextStarted(page);
        assertEquals(IJKPlayerActivity.class.getName(), player.getComponent().getClassName());
    }

    @Test
    public void historyScreenSignedOutOpensTheLoginScreen() {
        // Only the server starts here and no user signs in, which is what sends the screen to
        // login.
        StubServer.start();
        PlayHistoryActivity page = Robolectric.buildActivity(PlayHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayHistoryActivity.class)).setup().get();
        assertEquals(LoginActivity.class.getName(), VideoTestSupport.nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void favouritesTabListsServerFavouritesAndATapPlaysIt() {
        VideoTestSupport.signIn();
        final Object[] added = new Object[1];
        // an episode of a series: its row opens that episode
        new VideoRequest(null).addFavorite("10203", "80", new ResultCallback() {
            @Override
            public void callBack(Object result) {
                added[0] = result;
            }
        });
        await("favourite added", () -> added[0] != null);

        final MyVideoActivity page = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(2);
        await("favourites page", () -> page.findViewById(R.id.my_collection_list) != null);
        final ListView list = rows(page.findViewById(R.id.my_collection_list));
        await("favourite rows", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        tapFirst(list);
        Intent player = VideoTestSupport.nextStarted(page);
        assertEquals(IJKPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The VideoBean passed to the player must carry the favourite's id as an int, 10203.
        assertEquals(10203, ((VideoBean) player.getSerializableExtra(PlayerIntentKeys.VIDEO_BEAN)).getId());
    }

    @Test
    public void leavingTheDownloadsTabEndsItsEditMode() {
        VideoTestSupport.signIn();
        final MyVideoActivity page = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        // the downloads tab opens first; the trash button puts it in edit mode
        page.findViewById(R.id.sub_title_button_right).performClick();
        // The tag FragmentPagerAdapter gives the page at position 1, looked up in the framework
        // fragment manager, not the support one.
        DownloadedFragment downloads = (DownloadedFragment) page.getFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        assertTrue(downloads.getAdapter().isEditMode());
        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(2);
        // Moving the pager to page 2 must switch the downloads adapter out of edit mode, while the
        // title's right button stays shown.
        assertFalse(downloads.getAdapter().isEditMode());
        assertTrue(page.findViewById(R.id.sub_title_button_right).isShown());
    }

    /**
     * Each call sends a new request for page 1 with 50 rows and waits in await for the callback,
     * so awaiting on it re-queries the server every poll.
     */
    private static List<?> serverHistory() {
        final Object[] rows = new Object[1];
        new HistoryTask(null).loadHistoryPage(1, 50, new ResponseCallback() {
            @Override
            public void callBack(Object result) {
                rows[0] = result;
            }
        });
        await("server history", () -> rows[0] != null);
        return (List<?>) rows[0];
    }

    /** The user's pull on the list's top: down past the indicator and let go. */
    private static void pullDown(PullToRefreshListView view) {
        // All events share one down and event time t; at x 50 the touch goes down at y 10, moves
        // to 100 and then 800, and lifts at 800, a drag long enough to pass the indicator.
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 800, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 800, 0));
    }

    @Test
    public void historyEmptiedElsewhereLeavesNoRowsAfterAPullDown() {
        VideoTestSupport.signIn();
        HistoryInfo watched = new HistoryInfo();
        watched.setVideoId("10101");
        watched.setObjectName("River Town 1");
        watched.setResType("80");
        watched.setVideoUrl(StubServer.BASE + "/hls/10101/index.m3u8");
        watched.setImgUrl("");
        watched.setSeriesItemId("");
        new HistoryTask(null).addHistory(watched);
        await("history added", () -> !serverHistory().isEmpty());

        final PlayHistoryActivity page = Robolectric.buildActivity(PlayHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayHistoryActivity.class)).setup().get();
        final PullToRefreshListView view = (PullToRefreshListView) page.findViewById(R.id.my_history_list);
        final ListView list = rows(view);
        await("history rows", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        // the history is cleared on another device
        StringBuilder ids = new StringBuilder();
        // Joins the ids with commas and no separator before the first, so ids 3 and 7 give "3,7".
        for (Object row : serverHistory()) {
            ids.append(ids.length() == 0 ? "" : ",").append(((HistoryInfo) row).getId());
        }
        // One call deletes every listed row; the next await polls until the server returns an
        // empty page.
        new AccountRequest().deleteHistory(ids.toString());
        await("history cleared", () -> serverHistory().isEmpty());

        pullDown(view);
        // Waits for the refresh to end, then expects zero data rows and the empty-history text
        // shown.
        await("refreshed", () -> !view.isRefreshing());
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(page.findViewById(R.id.empty_no_history).isShown());
    }
}
