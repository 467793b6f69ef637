package com.miralix.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.server.Server;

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
 * stand-in server for a push, shows it and schedules the next poll.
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
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent poll = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(Server.class.getName(), poll.getComponent().getClassName());

        Robolectric.buildService(Server.class, poll).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 200 && shadowOf(manager).getNotification(1) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        Notification push = shadowOf(manager).getNotification(1);
        assertNotNull(push);
        assertNotNull(shadowOf(push).getContentTitle());
        assertFalse(PreferenceUtil.getString("pushLastSendTime").isEmpty());
        // the next poll comes after the interval the server sent
        assertEquals(PreferenceUtil.getLong("pushTimeSpace", 0), alarms.getNextScheduledAlarm().getIntervalMs());
    }
}
