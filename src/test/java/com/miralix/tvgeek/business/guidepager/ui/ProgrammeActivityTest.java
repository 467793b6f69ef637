/*
 * Exercises the channel schedule screen and the bookings it creates against the server that the
 * module's API reaches. Before each test the default time zone moves so that the current moment is
 * just after local midnight, and every programme of the day counts as still to come; the zone is
 * restored after each test. Helpers find the visible day's list, lay out rows so view holders
 * exist, clear the user's bookings and open the bookings screen. The tests book and cancel through
 * row buttons, then compare what the server holds with what the bookings list shows. Asynchronous
 * loads are awaited by polling before any view is read.
 */
package com.miralix.tvgeek.business.guidepager.ui;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miralix.tv.controller.ControllerTestSupport;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.guidepager.fragment.ProgrameFragment;
import com.miralix.tvgeek.business.my.MineApiService;
import com.miralix.tvgeek.business.my.bean.OrderBean;
import com.miralix.tvgeek.business.my.ui.OrderActivity;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.widget.customview.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.miralix.tv.controller.ControllerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A channel's programmes by day: one tab a weekday (today's named so), each listing that day's
 * schedule from the guide API in time order; a programme booked there lists under Mine's bookings
 * at its air time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgrammeActivityTest {

    /**
     * Holds the default zone for restoreZone to put back, because atDawn changes the JVM-wide
     * default that every later Calendar and SimpleDateFormat picks up.
     */
    private TimeZone zone;

    /**
     * 预约 shows on the rows after the time of day, and the day's last programme is on air from
     * 23:00: the tests run in a zone where the day has just begun, so all rows can be booked.
     */
    @Before
    public void atDawn() {
        zone = TimeZone.getDefault();
        // The offset is minus the milliseconds since UTC midnight, so local clocks read just after
        // 00:00 now. At 15:30 UTC the offset is -55,800,000 ms (-15:30) and local time is 00:00.
        // The remainder is under 86,400,000, so the int cast cannot overflow.
        TimeZone.setDefault(new SimpleTimeZone((int) -(System.currentTimeMillis() % 86400000L), "dawn"));
    }

    /**
     * Runs after every test, passed or failed, so the changed default zone does not carry into
     * other tests in the same JVM.
     */
    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Scans the activity's fragments for a ProgrameFragment that has a view and its user-visible
     * hint set, and returns that fragment's list. It returns null until such a fragment exists,
     * which is why callers poll it through await before using the list.
     */
    private static RecyclerView list(ProgrammeActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProgrameFragment && f.getView() != null && f.getUserVisibleHint()) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    /** Mine's 我的预约 list, once loaded, laid out. */
    private static RecyclerView bookings() throws Exception {
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView booked = (RecyclerView) orders.findViewById(R.id.recyclerView);
        await(() -> booked.getAdapter() != null && booked.getAdapter().getItemCount() > 0);
        // The list fills asynchronously, so the await above waits for at least one row. This
        // measure and layout at screen size then make view holders exist, so
        // findViewHolderForAdapterPosition does not return null.
        booked.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        booked.layout(0, 0, 1080, 1920);
        return booked;
    }

    /** The signed-in user's bookings, each removed. */
    private static MineApiService noBookings() {
        MineApiService api = RetrofitManager.createService(MineApiService.class);
        // Reads the first page of up to 100 bookings and deletes each one, blocking on every call,
        // so the count a test later awaits includes only the bookings that test made.
        for (OrderBean.ListBean old : api.getProgramList(1, 100).blockingFirst().getList()) {
            api.delectProgram(old.getId()).blockingFirst();
        }
        return api;
    }

    /** The row at position, laid out again after a tap rebound it. */
    private static View row(RecyclerView list, int position) {
        // The 4000-pixel height lays out rows well past a screen's worth.
        // findViewHolderForAdapterPosition returns null for a position with no laid-out view, so
        // late rows such as 17 need this before the lookup.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void weekTabsAndTheDaysScheduleInTimeOrder() throws Exception {
        // Signs in first so the screen's requests carry a session; the extras give the channel
        // name the bookings show and the channel id whose schedule loads.
        Application app = ControllerTestSupport.signIn();
        final ProgrammeActivity screen = Robolectric.buildActivity(ProgrammeActivity.class,
                new Intent(app, ProgrammeActivity.class).putExtra("name", "Central 1").putExtra("channelId", "c1"))
                .setup().get();

        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tl_channel);
        assertEquals(7, tabs.getTabCount());
        boolean today = false;
        // Checks every tab because the index of today depends on the weekday; the OR keeps the
        // flag true once any tab matches.
        for (int i = 0; i < 7; i++) {
            today |= "今天".contentEquals(tabs.getTabAt(i).getText());
        }
        assertTrue(today);

        // The schedule arrives asynchronously, so the test waits for the visible fragment and its
        // adapter before reading rows.
        await(() -> list(screen) != null && list(screen).getAdapter() != null);
        RecyclerView list = list(screen);
        // the stand-in server airs one programme an hour from 06:00 to 23:00
        assertEquals(18, list.getAdapter().getItemCount());
        assertEquals("06:00:00", ((TextView) row(list, 0).findViewById(R.id.tv_programe_time)).getText().toString());
        assertEquals("07:00:00", ((TextView) row(list, 1).findViewById(R.id.tv_programe_time)).getText().toString());

        // the day's last programme, not yet on air, can be booked; the booking lists under Mine at its time
        View last = row(list, 17);
        assertEquals("预约", ((TextView) last.findViewById(R.id.btn_change)).getText().toString());
        last.findViewById(R.id.btn_change).performClick();
        // The button text turns to 取消 only after the booking answer is handled, so the await polls
        // a freshly laid-out row 17 instead of the old view.
        await(() -> "取消".contentEquals(((TextView) row(list, 17).findViewById(R.id.btn_change)).getText()));
        RecyclerView booked = bookings();
        View row = booked.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Central 1", ((TextView) row.findViewById(R.id.tv_channel_name)).getText().toString());
        // the screen opens on the first tab, this week's Monday
        Calendar monday = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so (d + 5) % 7 is the number of days
        // since Monday: Wednesday (4) gives 2, Monday (2) gives 0 and Sunday (1) gives 6.
        // Subtracting it lands on this week's Monday in the dawn zone.
        monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        // The booking row shows the programme's date as MM-dd and then its air time; row 17 is the
        // 23:00 programme.
        assertEquals(new SimpleDateFormat("MM-dd", Locale.CHINA).format(monday.getTime()) + " 23:00",
                ((TextView) row.findViewById(R.id.tv_channel_time)).getText().toString());
    }

    @Test
    public void twoProgrammesOfAnotherDayAreBookedByNameAtThatDay() throws Exception {
        Application app = ControllerTestSupport.signIn();
        // Clearing old bookings first means the count of two awaited below covers exactly the taps
        // made here.
        MineApiService api = noBookings();
        final ProgrammeActivity screen = Robolectric.buildActivity(ProgrammeActivity.class,
                new Intent(app, ProgrammeActivity.class).putExtra("name", "Kids TV").putExtra("channelId", "c4"))
                .setup().get();
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tl_channel);
        int today = 0;
        // Walks the tabs up to the one labelled 今天, so today holds that tab's index.
        while (!"今天".contentEquals(tabs.getTabAt(today).getText())) {
            today++;
        }
        // Picks a tab other than today's: 6, or 5 when today is itself 6. With today at 2, the
        // bookings land on tab 6.
        int other = today == 6 ? 5 : 6;
        tabs.getTabAt(other).select();
        await(() -> list(screen) != null && list(screen).getAdapter() != null);
        RecyclerView list = list(screen);
        Calendar date = Calendar.getInstance();
        // Moves the date by the tab distance, so the expected day matches the chosen tab: today 2
        // and other 6 gives four days on.
        date.add(Calendar.DAY_OF_MONTH, other - today);
        String day = new SimpleDateFormat("MM-dd", Locale.CHINA).format(date.getTime());
        Set<String> expected = new HashSet<>();
        // Rows 16 and 17 air at 22:00 and 23:00, because row i airs at i + 6 o'clock. Each
        // expected entry joins programme name, day and hour the way the bookings list shows them.
        for (int i = 16; i < 18; i++) {
            View row = row(list, i);
            expected.add(((TextView) row.findViewById(R.id.tv_programe_name)).getText() + " " + day + " " + (i + 6) + ":00");
            row.findViewById(R.id.btn_change).performClick();
        }
        // Both taps book asynchronously, so the test waits until the server holds exactly two
        // bookings before opening the list.
        await(() -> api.getProgramList(1, 100).blockingFirst().getList().size() == 2);

        RecyclerView booked = bookings();
        Set<String> shown = new HashSet<>();
        // Collected into a set so the order of the bookings list does not affect the comparison.
        for (int i = 0; i < booked.getAdapter().getItemCount(); i++) {
            View row = booked.findViewHolderForAdapterPosition(i).itemView;
            shown.add(((TextView) row.findViewById(R.id.tv_channel_name2)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_channel_time)).getText());
        }
        assertEquals(expected, shown);
    }

    @Test
    public void aProgrammeCancelledOnTheWeekScheduleOrUnderMineIsNoLongerBooked() throws Exception {
        Application app = ControllerTestSupport.signIn();
        MineApiService api = noBookings();
        final ProgrammeActivity screen = Robolectric.buildActivity(ProgrammeActivity.class,
                new Intent(app, ProgrammeActivity.class).putExtra("name", "Kids TV").putExtra("channelId", "c4"))
                .setup().get();
        await(() -> list(screen) != null && list(screen).getAdapter() != null);
        RecyclerView list = list(screen);

        // 预约 then 取消 on the day's last programme: the week schedule cancels by the programme's id
        row(list, 17).findViewById(R.id.btn_change).performClick();
        // One booking on the server confirms the first tap landed before the button is read again.
        await(() -> api.getProgramList(1, 100).blockingFirst().getList().size() == 1);
        TextView button = (TextView) row(list, 17).findViewById(R.id.btn_change);
        assertEquals("取消", button.getText().toString());
        button.performClick();
        await(() -> api.getProgramList(1, 100).blockingFirst().getList().isEmpty());
        // A new OrderActivity loads the now empty list; the MultiStateView showing its empty view
        // as child 0 confirms the cancel reached the server.
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        MultiStateView states = (MultiStateView) orders.findViewById(R.id.multi_collection);
        await(() -> states.getChildAt(0) == states.getEmptyView());
        assertSame(states.getEmptyView(), states.getChildAt(0));

        // booked again, it is cancelled from 我的预约 by the booking's own id
        row(list, 17).findViewById(R.id.btn_change).performClick();
        await(() -> api.getProgramList(1, 100).blockingFirst().getList().size() == 1);
        // This time the cancel comes from the first bookings row's own control rather than from
        // the schedule button.
        bookings().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_cancle_order).performClick();
        await(() -> api.getProgramList(1, 100).blockingFirst().getList().isEmpty());
        assertEquals(0, api.getProgramList(1, 100).blockingFirst().getList().size());
    }

    @Test
    public void bookingsLoadMoreShowsTheLastShortPage() throws Exception {
        ControllerTestSupport.signIn();
        MineApiService api = noBookings();
        // Twelve bookings exceed the first page of 10 that the bookings screen loads, so load-more
        // must fetch a short page of 2.
        for (int i = 1; i <= 12; i++) {
            api.addProgram("c4", "Kids TV", "p" + i, "Show " + i, "", String.valueOf(System.currentTimeMillis())).blockingFirst();
        }
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView booked = (RecyclerView) orders.findViewById(R.id.recyclerView);
        await(() -> booked.getAdapter() != null && booked.getAdapter().getItemCount() == 10);
        // Calls the load-more handler directly instead of simulating a pull gesture on the
        // SmartRefreshLayout.
        orders.onLoadmore((SmartRefreshLayout) orders.findViewById(R.id.swiperefresh));
        // the second page holds the last 2 bookings
        await(() -> booked.getAdapter().getItemCount() == 12);
        assertEquals(12, booked.getAdapter().getItemCount());
    }
}
