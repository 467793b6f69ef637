/*
 * Drives the player's TV button from discovery to disconnect. A DeviceService started on a
 * loopback Wi-Fi acts as the TV. A player opened from history finds it, lists it in a popup,
 * connects to it and hands the video over. A second player then lists the connected TV and
 * disconnects it. Each stage is awaited because discovery, connection and casting finish off the
 * test thread. The finally block stops and releases the ConnectManager singleton and destroys the
 * service, so a failed assertion still leaves nothing running.
 */
package galmevel.ishipinsdk;

import static galmevel.SdkTestSupport.await;
import static galmevel.SdkTestSupport.onLoopbackWifi;
import static galmevel.ishipinsdk.DPlayerActivityTest.playFromHistory;
import static galmevel.ishipinsdk.DPlayerActivityTest.video;
import static galmevel.ishipinsdk.DPlayerActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import galmevel.connect.tv.DeviceService;
import galmevel.manager.ConnectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The galmevel player's TV button, in a JVM of its own: the SDK's connect singletons keep the first
 * test's application (and its network) for good.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DPlayerActivityTvButtonTest {

    @Test
    public void tvButtonListsTheTvOnThisMachineAndCastsTheVideoToIt() {
        Application app = RuntimeEnvironment.getApplication();
        onLoopbackWifi();
        // Creates the service and delivers one start command, with flags 0 and start id 1, inside
        // the test's own process.
        ServiceController<DeviceService> tv = Robolectric.buildService(DeviceService.class).create().startCommand(0, 1);
        Activity player = playFromHistory(video(10101, "River Town 1")).getActivity();
        try {
            // the player's own search finds the TV and shows the button
            await("TV button", () -> view(player, "galmevel_video_bottom_right_corner_interact").getVisibility() == View.VISIBLE);
            view(player, "galmevel_imgvi_interact").performClick();
            // Robolectric records popups on the application's shadow, so the popup opened by the
            // click is fetched from there.
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            // The SDK's view ids are looked up by name at run time through getIdentifier, here and
            // for every view id below.
            ListView devices = popup.getContentView().findViewById(
                    player.getResources().getIdentifier("device_list", "id", player.getPackageName()));
            // The adapter may be attached or filled later, so both are awaited; a duplicate entry
            // for the same TV would keep the count from being exactly 1.
            await("device listed", () -> devices.getAdapter() != null && devices.getAdapter().getCount() == 1);
            String name = ((TextView) devices.getAdapter().getView(0, null, devices).findViewById(
                    player.getResources().getIdentifier("deviceName", "id", player.getPackageName()))).getText().toString();
            // The name is the failure message, so a mismatch shows what was actually listed.
            assertTrue(name, name.endsWith("[127.0.0.1]"));
            // the only TV is connected at once, the video goes to it and the phone's player closes
            await("cast", player::isFinishing);
            assertEquals("已连接: " + name.substring(0, name.indexOf('[')), ShadowToast.getTextOfLatestToast());
            assertFalse(popup.isShowing());
            // A one-element array, because the lambda can only capture effectively final locals
            // but has to record the intent it finds.
            final Intent[] play = new Intent[1];
            await("TV plays", () -> {
                // Drains every queued launch and keeps the last one with the TV player action, so
                // other activities the cast starts don't hide it.
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if ("galmevel.intent.action.activity.player1".equals(next.getAction())) {
                        play[0] = next;
                    }
                }
                return play[0] != null;
            });
            // A default of 0 makes a missing extra fail the check instead of passing.
            assertEquals(10101, play[0].getIntExtra("channel_id", 0));
            // back on the phone's player, 电视 lists the connected TV, a tap on it offers 断开连接
            Activity again = playFromHistory(video(10101, "River Town 1")).getActivity();
            await("TV button", () -> view(again, "galmevel_video_bottom_right_corner_interact").getVisibility() == View.VISIBLE);
            view(again, "galmevel_imgvi_interact").performClick();
            PopupWindow list = shadowOf(app).getLatestPopupWindow();
            // The second popup is built from the same layout, so the first list's id finds its
            // list.
            ListView connected = list.getContentView().findViewById(devices.getId());
            assertTrue(list.isShowing());
            assertEquals(name, ((TextView) connected.getAdapter().getView(0, null, connected).findViewById(
                    again.getResources().getIdentifier("deviceName", "id", again.getPackageName()))).getText().toString());
            // Taps row 0 with a freshly built row view and an item id of 0.
            connected.performItemClick(connected.getAdapter().getView(0, null, connected), 0, 0);
            PopupWindow prompt = shadowOf(app).getLatestPopupWindow();
            assertTrue(prompt.isShowing());
            TextView disconnect = prompt.getContentView().findViewById(
                    again.getResources().getIdentifier("tv_disconnected", "id", again.getPackageName()));
            assertEquals("断开连接", disconnect.getText().toString());
            disconnect.performClick();
            // Disconnecting finishes asynchronously, so the singleton's state is polled rather
            // than checked once.
            await("disconnected", () -> !ConnectManager.getInstance(again).isConnected());
        } finally {
            // The service is asked to stop before the manager is released.
            ConnectManager.getInstance(player).requestStopService();
            ConnectManager.getInstance(player).release();
            tv.destroy();
        }
    }
}
