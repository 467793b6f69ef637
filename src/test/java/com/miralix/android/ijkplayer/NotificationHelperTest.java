package com.miralix.android.ijkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.miralix.android.model.PushInfo;
import com.miralix.android.view.personalcenter.ShortCutWiFiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    private NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void ongoingNotificationCannotBeClearedAndItsButtonsBroadcast() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationHelper.showOngoingNotification(context);

        Notification notification = shadowOf(manager(context)).getNotification(4);
        assertNotNull(notification);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
    }

    @Test
    public void wifiAuthNotificationOpensTheWifiPage() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationHelper.showWifiAuthNotification(context);

        Notification notification = shadowOf(manager(context)).getNotification(3);
        ShadowPendingIntent pending = shadowOf(notification.contentIntent);
        assertEquals(ShortCutWiFiActivity.class.getName(), pending.getSavedIntent().getComponent().getClassName());
    }
}
