/*
 * Robolectric tests for SearchActivity's room search. One room is created on the server through
 * CinemaApiService and shared by the whole test class. Each test types a keyword into the search
 * field, clicks search, waits for results, lays out the list and taps the first row. The flag
 * passed as "roomIsExist" decides whether the tap may open ChatRoomActivity; the outcome is read
 * from the activity-start queue.
 */
package com.miralix.tvgeek.business.cinema;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miralix.tv.controller.ControllerTestSupport;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.bean.EnterRoomBean;
import com.miralix.tvgeek.common.http.BaseResponse;
import com.miralix.tvgeek.common.http.RetrofitManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.miralix.tv.controller.ControllerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cinema lobby's room search: a room found by what it plays is entered, and the room screen
 * opens on the room the server returned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchActivityTest {

    private Application app;
    /** one room for the server that lives through the test run */
    private static String roomId;

    /**
     * Signs in before every test, but creates the shared room only while the static roomId is
     * still null.
     */
    @Before
    public void setUp() throws Exception {
        app = ControllerTestSupport.signIn();
        // The first test to run creates the room; later tests reuse it, so the room plays video
        // "503" in all of them.
        if (roomId == null) {
            BaseResponse<EnterRoomBean> room = RetrofitManager.createService(CinemaApiService.class)
                    .createChatRoom("", "503", "").blockingFirst();
            roomId = room.data.getRoomId();
        }
    }

    /**
     * search_type 0 and the roomIsExist flag go in as intent extras. The keyword is typed and the
     * search button clicked, and the method returns once the result list has a row.
     */
    private SearchActivity search(String keyword, boolean inARoom) throws Exception {
        final SearchActivity screen = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra("search_type", 0).putExtra("roomIsExist", inARoom))
                .setup().get();
        ((EditText) screen.findViewById(R.id.et_search)).setText(keyword);
        screen.findViewById(R.id.tv_search).performClick();
        // Polls until the search reply has filled the adapter; the tests then look only at
        // position 0.
        await(() -> ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        return screen;
    }

    /**
     * Lays out the list at 1080x1920 so position 0 has a bound view holder, and returns its row
     * view.
     */
    private static View row(SearchActivity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void foundRoomIsEntered() throws Exception {
        // "paper" must find the room created in setUp, whose video is named "Paper Boats".
        final SearchActivity screen = search("paper", false);
        View row = row(screen);
        assertEquals("Paper Boats", ((TextView) row.findViewById(R.id.tv_video_name)).getText().toString());
        row.performClick();
        // peek keeps the intent queued for the getNextStartedActivity below.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent room = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        EnterRoomBean entered = (EnterRoomBean) room.getSerializableExtra("enterRoomBean");
        // The room screen receives the server's room, the one created in setUp, with the video
        // name carried alongside.
        assertEquals(roomId, entered.getRoomId());
        assertEquals("Paper Boats", entered.getPlayerName());
    }

    @Test
    public void noSecondRoomWhileInOne() throws Exception {
        // true for roomIsExist marks the user as already in a room.
        SearchActivity screen = search("paper", true);
        row(screen).performClick();
        // Runs all pending main-looper work, so anything the click posted has finished before the
        // check that no activity started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
