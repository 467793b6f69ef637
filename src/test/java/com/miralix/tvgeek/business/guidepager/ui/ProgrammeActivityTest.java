package com.miralix.tvgeek.business.guidepager.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.guidepager.fragment.ProgrameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A channel's programmes by day: one tab a weekday (today's named so), each listing that day's
 * schedule from the guide API in time order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgrammeActivityTest {

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(ProgrammeActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProgrameFragment && f.getView() != null && f.getUserVisibleHint()) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    @Test
    public void weekTabsAndTheDaysScheduleInTimeOrder() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ControllerApplication.setControllerApplication(app, "", "tester");
        final ProgrammeActivity screen = Robolectric.buildActivity(ProgrammeActivity.class,
                new Intent(app, ProgrammeActivity.class).putExtra("name", "Central 1").putExtra("channelId", "c1"))
                .setup().get();

        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tl_channel);
        assertEquals(7, tabs.getTabCount());
        boolean today = false;
        for (int i = 0; i < 7; i++) {
            today |= "今天".contentEquals(tabs.getTabAt(i).getText());
        }
        assertTrue(today);

        await(() -> list(screen) != null && list(screen).getAdapter() != null);
        RecyclerView list = list(screen);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // the stand-in server airs one programme an hour from 06:00 to 23:00
        assertEquals(18, list.getAdapter().getItemCount());
        assertEquals("06:00:00", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_programe_time)).getText().toString());
        assertEquals("07:00:00", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_programe_time)).getText().toString());
    }
}
