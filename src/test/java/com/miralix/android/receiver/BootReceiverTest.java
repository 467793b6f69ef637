/*
 * Exercises push polling end to end. The first test sends the boot broadcast, reads back the alarm
 * it leaves, and runs Server's start with that alarm's saved Intent. It then polls until
 * notification id 1 appears and checks that the stored send time and interval match the next
 * alarm. The second test registers, opens HomeActivity until TabInfoDAO holds tabs, delivers a
 * JPush message and sends the resulting notification's content intent to see which activity
 * starts. Waits combine real sleeps for work on other threads with looper time for work posted to
 * the main thread.
 */
package com.miralix.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.ijkplayer.IJKPlayerActivity;
import com.miralix.android.ijkplayer.VideoBean;
import com.miralix.android.ijkplayer.util.PlayerIntentKeys;
import com.miralix.android.request.AccountTest;
import com.miralix.android.server.Server;
import com.miralix.android.view.mainpage.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Push polling from boot: the boot broadcast schedules the Server service, whose start asks the
 * stand-in server for a push, shows it and schedules the next poll; a video push tapped opens the player.
 */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void bootSchedulesThePollWhichShowsTheServersPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the broadcast to the receiver before the alarm is checked.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The next scheduled alarm's PendingIntent holds the Intent the poll will use.
        Intent poll = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(Server.class.getName(), poll.getComponent().getClassName());

        // Robolectric does not run a service when an alarm fires, so the service is created and
        // started by hand with that Intent; 0 and 1 are the flags and the start id.
        Robolectric.buildService(Server.class, poll).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 200 rounds of 20 ms sleep and 20 ms of looper time, about 4 s at worst, while the
        // request to StubServer runs and the notification is posted.
        for (int i = 0; i < 200 && shadowOf(manager).getNotification(1) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        Notification push = shadowOf(manager).getNotification(1);
        assertNotNull(push);
        assertNotNull(shadowOf(push).getContentTitle());
        // A non-empty pushLastSendTime shows the poll recorded its send time.
        assertFalse(PreferenceUtil.getString("pushLastSendTime").isEmpty());
        // the next poll comes after the interval the server sent
        assertEquals(PreferenceUtil.getLong("pushTimeSpace", 0), alarms.getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void tappedVideoPushOpensThePlayerWithItsVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registration gives the app a signed-in user before the home screen starts.
        AccountTest.register();
        // the home screen stores the tab setting, which a push needs to open anything
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The home screen fills the tab table in the background; the loop waits until it holds at
        // least one row.
        for (int i = 0; i < 200 && new TabInfoDAO(app).findAll().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Starts left by the home screen are cleared so the next one read is the player.
        shadowOf(app).clearNextStartedActivities();
        // a video ("voice") push as JPush hands it to the app
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "{\"push\":{\"channelIds\":\"1\",\"type\":\"voice\","
                        + "\"title\":\"Quiet Lake\",\"content\":\"Now on\",\"videoId\":\"510\",\"videoType\":\"80\"}}"));
        // Idling delivers the message, and the receiver posts it as notification id 1.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the content intent acts as the user's tap.
        shadowOf(manager).getNotification(1).contentIntent.send();

        Intent player = null;
        // The player can start after work off the main thread, so the same sleep-and-idle loop
        // polls for it.
        for (int i = 0; i < 200 && player == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            player = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(player);
        assertEquals(IJKPlayerActivity.class.getName(), player.getComponent().getClassName());
        VideoBean video = (VideoBean) player.getSerializableExtra(PlayerIntentKeys.VIDEO_BEAN);
        assertEquals(510, video.getId());
        // The message's videoId 510 becomes the bean's id, and its stream URL follows the
        // /hls/<id>/index.m3u8 pattern.
        assertTrue(video.getUrl().endsWith("/hls/510/index.m3u8"));
    }
}
