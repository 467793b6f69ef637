/*
 * Robolectric tests for the watch-together lobby, opened as tab 1 of MultiTabActivity. Each test
 * signs in through ControllerTestSupport.signIn. Rooms are created through CinemaApiService before
 * the screen is built. The lobby's RecyclerView is then found by walking the fragment tree and
 * laid out at a fixed size so its rows are bound. Rows are tapped, and the outcome is read from
 * the activity-start queue or from the server's replies. The await helper polls each condition,
 * because list loading and server calls finish after the triggering line returns.
 */
package com.miralix.tvgeek.business.cinema;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.miralix.tv.controller.ControllerTestSupport;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.adapter.CinemaTabAdapter;
import com.miralix.tvgeek.business.cinema.bean.EnterRoomBean;
import com.miralix.tvgeek.business.cinema.fragment.CinemaTabFragment;
import com.miralix.tvgeek.business.guidepager.MultiTabActivity;
import com.miralix.tvgeek.common.http.RetrofitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.miralix.tv.controller.ControllerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch-together lobby, tab 1 of the module's home: open rooms from the module's API, and a
 * tap joining the room on the server before its screen opens; a room left by Back stays as the
 * lobby's mini room, whose close ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CinemaLobbyTest {

    /**
     * Looks one level into each top-level fragment's child fragments and returns the list of the
     * first CinemaTabFragment whose view exists. Callers poll this, so a fragment that is not yet
     * created must simply give null.
     */
    private static RecyclerView rooms(MultiTabActivity tabs) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof CinemaTabFragment && child.getView() != null) {
                    return (RecyclerView) child.getView().findViewById(R.id.recyclerView);
                }
            }
        }
        // Null means the lobby fragment has no view yet; the await conditions treat it as "not
        // ready" rather than failing.
        return null;
    }

    /** The lobby (tab 1) once it lists the room of that id, whose row is tapped. */
    private static MultiTabActivity tapRoomInLobby(Application app, String roomId) throws Exception {
        // TAB_INDEX_KEY 1 opens the activity on the lobby tab instead of the default tab.
        final MultiTabActivity tabs = Robolectric.buildActivity(MultiTabActivity.class,
                new Intent(app, MultiTabActivity.class).putExtra(MultiTabActivity.TAB_INDEX_KEY, 1)).setup().get();
        // Waits only for at least one row, not for the wanted room; if the room is missing, no row
        // is clicked and the await below keeps polling.
        await(() -> rooms(tabs) != null && rooms(tabs).getAdapter() != null && rooms(tabs).getAdapter().getItemCount() > 0);
        RecyclerView list = rooms(tabs);
        // A RecyclerView binds no view holders until it is measured and laid out. The 4000-pixel
        // height lets many rows be bound, so findViewHolderForAdapterPosition returns a holder for
        // them instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Every row whose item id equals roomId is clicked, so a duplicate id would start more
        // than one activity.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (roomId.equals(((CinemaTabAdapter) list.getAdapter()).getClickItem(i).getId())) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // peekNextStartedActivity leaves the intent in the queue, so the caller can still take it
        // with getNextStartedActivity.
        await(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        return tabs;
    }

    @Test
    public void openRoomIsListedAndJoined() throws Exception {
        Application app = ControllerTestSupport.signIn();
        // The room is made on the server first, so the lobby's first load can list it.
        final String roomId = RetrofitManager.createService(CinemaApiService.class)
                .createChatRoom("", "505", "").blockingFirst().data.getRoomId();
        MultiTabActivity tabs = tapRoomInLobby(app, roomId);

        // getNextStartedActivity removes the intent from the queue as it returns it.
        Intent room = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        // The joined room travels to the room screen as the serializable "enterRoomBean" extra,
        // and its id must be the one just created.
        assertEquals(roomId, ((EnterRoomBean) room.getSerializableExtra("enterRoomBean")).getRoomId());
    }

    /** Pulls the lobby's list up past the footer, as a finger at the end of the list does. */
    private static void pullUp(View refresh) {
        // The refresh container is laid out at 1080x4000 first, so the touch coordinates fall
        // inside it.
        refresh.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 1080, 4000);
        // Every event shares one timestamp as both down and event time. Only the gesture's
        // positions matter here: down at y 3800, moves to 3700 and then 100, and up at 100, all at
        // x 540, giving an upward drag of 3700 pixels.
        long now = SystemClock.uptimeMillis();
        int[][] steps = {{MotionEvent.ACTION_DOWN, 3800}, {MotionEvent.ACTION_MOVE, 3700},
                {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
        for (int[] step : steps) {
            // Each step array holds the action and the y; metaState is 0.
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 540, step[1], 0));
        }
    }

    @Test
    public void roomsOfAShortLastPageAreListedOnLoadMore() throws Exception {
        Application app = ControllerTestSupport.signIn();
        CinemaApiService api = RetrofitManager.createService(CinemaApiService.class);
        // more open rooms than a page of 10, the last page holding fewer than 10
        List<String> made = new ArrayList<>();
        int open;
        // Page 1 is read with size 100, and rooms are created until more than 10 are open and the
        // count is not a multiple of 10. For example, 20 open becomes 21 after one creation; 5
        // open needs six creations to reach 11. Every created id is kept for cleanup.
        while ((open = api.getCinemaVideoList("1", 1, 100).blockingFirst().data.getList().size()) <= 10 || open % 10 == 0) {
            made.add(api.createChatRoom("", "505", "").blockingFirst().data.getRoomId());
        }
        // A final copy lets the lambdas and the page loop use the count.
        final int total = open;
        try {
            final MultiTabActivity tabs = Robolectric.buildActivity(MultiTabActivity.class,
                    new Intent(app, MultiTabActivity.class).putExtra(MultiTabActivity.TAB_INDEX_KEY, 1)).setup().get();
            await(() -> rooms(tabs) != null && rooms(tabs).getAdapter() != null && rooms(tabs).getAdapter().getItemCount() > 0);
            // The first load shows exactly one page of 10.
            assertEquals(10, rooms(tabs).getAdapter().getItemCount());
            // (total + 9) / 10 rounds the page count up. With total 21 that gives 3 pages, so the
            // loop pulls up for pages 2 and 3.
            for (int page = 2; page <= (total + 9) / 10; page++) {
                // The row count before the pull lets the await detect that the next page was
                // appended.
                final int shown = rooms(tabs).getAdapter().getItemCount();
                // The RecyclerView's parent is the pull-to-refresh view that receives the drag.
                pullUp(((View) rooms(tabs).getParent()));
                await(() -> rooms(tabs).getAdapter().getItemCount() > shown);
            }
            // After the last, short page the list holds every open room, not just whole pages.
            assertEquals(total, rooms(tabs).getAdapter().getItemCount());
        } finally {
            // Runs even when an assertion fails, and closes only the rooms this test created.
            for (String roomId : made) {
                api.closeRoom(roomId).blockingFirst();
            }
        }
    }

    @Test
    public void miniRoomClosesFromItsClose() throws Exception {
        Application app = ControllerTestSupport.signIn();
        final CinemaApiService api = RetrofitManager.createService(CinemaApiService.class);
        final String roomId = api.createChatRoom("", "505", "").blockingFirst().data.getRoomId();
        MultiTabActivity tabs = tapRoomInLobby(app, roomId);
        // The room screen is built from the intent the lobby started, then left with Back, which
        // leaves the room in the lobby's mini player.
        Robolectric.buildActivity(ChatRoomActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get().onBackPressed();

        // the owner's room, left by Back, waits in the lobby's mini room; a tap on its close ends it
        View mini = tabs.findViewById(R.id.video_dragView);
        assertEquals(View.VISIBLE, mini.getVisibility());
        // The whole decor view is laid out at 1080x1920 so getLocationInWindow gives real
        // coordinates for the close button.
        View root = tabs.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View close = mini.findViewById(R.id.iv_colse_tiny_video);
        int[] at = new int[2];
        // at receives the button's window x and y, used to tap its centre.
        close.getLocationInWindow(at);
        // The down and up go through the root so normal hit testing routes them. Each event gets
        // its own uptime.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + close.getWidth() / 2f, at[1] + close.getHeight() / 2f, 0));
        }
        // The server is asked to join the room again until its reply code is no longer "100",
        // which is the signal that the close reached the server.
        await(() -> !"100".equals(api.joinChatRoom(roomId).blockingFirst().code));
        assertEquals(View.GONE, mini.getVisibility());
        // Closing the mini room must not start any activity.
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }
}
