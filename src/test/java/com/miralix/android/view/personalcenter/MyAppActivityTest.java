/*
 * One Robolectric test of MyAppActivity: it waits for the partner list to fill, checks the first
 * row, then taps its install button and waits for the installer intent. Both waits pump the main
 * looper in a loop with a ten-second cap, since the results only show up as the main looper runs.
 */
package com.miralix.android.view.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The partner-app screen: the list from the partner host (R.string.partner_game_list), each app offered to install;
 * an install downloads the package into the app's storage and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAppActivityTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void listsThePartnerApps() throws Exception {
        MyAppActivity a = Robolectric.buildActivity(MyAppActivity.class).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.my_app_list);
        ListView list = pull.getRefreshableView();
        long end = System.currentTimeMillis() + 10000;
        // Data rows are the adapter count minus header and footer views; the loop runs until at
        // least one exists or ten seconds pass, idling the main looper 50 ms and sleeping 20 ms
        // each turn.
        while (list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount()
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        ListAdapter adapter = list.getAdapter();
        // Twelve partner apps are expected; headers and footers are subtracted again so only app
        // rows count.
        assertEquals(12, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Position getHeaderViewsCount() is the first app row, since header rows come first in the
        // list's adapter.
        View row = adapter.getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Puzzle Garden", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertEquals(a.getString(R.string.my_app_install), ((Button) row.findViewById(R.id.app_button)).getText().toString());
        assertEquals(View.VISIBLE, pull.getVisibility());

        // the app is not on the phone: its package is downloaded and handed to the installer
        row.findViewById(R.id.app_button).performClick();
        Intent install = null;
        end = System.currentTimeMillis() + 10000;
        // getNextStartedActivity takes the intent off the queue, so the loop keeps the first
        // non-null one; if none arrives within ten seconds install stays null and the asserts
        // below fail.
        while (install == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            install = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over as a content URI under the app's provider authority, with the
        // package-archive MIME type.
        assertEquals("com.miralix.android.provider", install.getData().getAuthority());
    }
}
