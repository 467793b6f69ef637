/*
 * Service that runs a PushTask each time it is started, plus a static helper that has AlarmManager
 * restart it on a fixed cycle. scheduleAlarm builds the PendingIntent once and reuses it on later
 * calls.
 */
package com.miralix.android.server;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.miralix.android.request.PushTask;

public class Server extends Service {
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	long lastStartTime;
	private static PendingIntent pendingIntent;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// lastStartTime starts at 0, so the first start always runs PushTask; a start within 10 ms
		// of the previous one is skipped.
		if((System.currentTimeMillis() -lastStartTime)>10)
			new PushTask(this);
		lastStartTime = System.currentTimeMillis();
		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * 定时重复启动本服务
	 * 
	 * @param context
	 * @param first
	 *            首次延时
	 * @param cycle
	 *            周期时间
	 */
	public static void scheduleAlarm(Context context, long first, long cycle) {
		try {
			AlarmManager alarmMgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			if (pendingIntent == null)
				pendingIntent = PendingIntent.getService(context, 0,
						new Intent(context, Server.class), 0);
			// Cancelling the cached PendingIntent first replaces any earlier schedule instead of
			// adding a second one; RTC alarms do not wake a sleeping device.
			alarmMgr.cancel(pendingIntent);
			alarmMgr.setRepeating(AlarmManager.RTC, System.currentTimeMillis()
					+ first, cycle, pendingIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
