/*
 * Checks three ways into the app from notifications. The ongoing notification, id 4, is read from
 * the shadow NotificationManager, and its RemoteViews are inflated into a real view so the Wi-Fi
 * button can be clicked and the started activity read back. A video broadcast, as a tapped push
 * sends it, is expected to start IJKPlayerActivity on episode 1 of the series page. The Wi-Fi auth
 * notification, id 3, is checked through the Intent saved in its PendingIntent.
 */
package com.miralix.android.ijkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miralix.android.R;

import com.miralix.android.ijkplayer.util.PlayerIntentKeys;
import com.miralix.android.model.PushInfo;
import com.miralix.android.view.personalcenter.ShortCutWiFiActivity;
import com.miralix.android.view.video.VideoTestSupport;

import galmevel.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    private NotificationManager manager(Context context) {
        // Each test takes the manager from the Context it posts with, so shadowOf sees the same
        // notifications.
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void ongoingNotificationCannotBeClearedAndItsButtonsBroadcast() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationHelper.showOngoingNotification(context);

        Notification notification = shadowOf(manager(context)).getNotification(4);
        assertNotNull(notification);
        // Each flag is tested with its own bit mask, so both must be set.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);

        // its Wi-Fi button reaches ButtonBroadcastReceiver, which opens the Wi-Fi shortcut screen
        View shown = notification.contentView.apply(context, new FrameLayout(context));
        // With no Wi-Fi connected in the test, the name field shows its not-connected text.
        assertEquals("未连接", ((TextView) shown.findViewById(R.id.wifi_name)).getText().toString());
        shown.findViewById(R.id.btn_free_wifi).performClick();
        // The click sends the button's broadcast; idling the looper delivers it so the receiver
        // can start the screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShortCutWiFiActivity.class.getName(), next.getComponent().getClassName());
        // setup runs the screen's lifecycle with that Intent, so a crash on start fails the test.
        Robolectric.buildActivity(ShortCutWiFiActivity.class, next).setup();
    }

    @Test
    public void videoPushOpensThePlayerOnTheVideosDetailPage() {
        VideoTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // the broadcast a voice push notification sends when tapped
        app.sendBroadcast(new Intent("com.notification.intent.action.Video").setPackage(app.getPackageName())
                .putExtra("video_id_push", "10101").putExtra("video_type_push", "series"));
        final Intent[] player = new Intent[1];
        // The one-slot array lets the lambda keep the Intent it found; the wait ends at the first
        // recorded start.
        SdkTestSupport.await("the player", () -> (player[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(IJKPlayerActivity.class.getName(), player[0].getComponent().getClassName());
        // Video id 10101 with type series is expected to open episode 1 of series 101's page.
        assertEquals(StubServer.BASE + "/android/detail/series/101/1",
                ((VideoBean) player[0].getSerializableExtra(PlayerIntentKeys.VIDEO_BEAN)).getWebUrl());
    }

    @Test
    public void wifiAuthNotificationOpensTheWifiPage() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationHelper.showWifiAuthNotification(context);

        Notification notification = shadowOf(manager(context)).getNotification(3);
        // The tap is checked without sending it, through the Intent saved in the PendingIntent.
        ShadowPendingIntent pending = shadowOf(notification.contentIntent);
        assertEquals(ShortCutWiFiActivity.class.getName(), pending.getSavedIntent().getComponent().getClassName());
    }
}
