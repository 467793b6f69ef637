/*
 * On the boot-completed broadcast, schedules the server alarm with a 60-second first delay and a
 * repeat interval read from the pushTimeSpace preference, which defaults to 60 seconds. A null,
 * empty or other action does nothing.
 */
package com.miralix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miralix.android.common.util.PreferenceUtils;
import com.miralix.android.server.Server;

/**
 * 开机自启动Server
 * 
 * 
 */
public class BootReceiver extends BroadcastReceiver {

    private void startServerOnBoot(Context context, Intent intent) {
        Log.d("BootReceiver", "检测开机启动");
        if (intent.getAction() == null || "".equals(intent.getAction())) {
            return;
        }
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Both values are milliseconds: 60 * 1000 = 60000 ms.
            Server.scheduleAlarm(context, 60 * 1000,
                    PreferenceUtils.getLong("pushTimeSpace", 60 * 1000));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        startServerOnBoot(context, intent);
    }
}
