/*
 * Builds push analytics events and schedules a keep-alive report. The single instance, created by
 * getInstance from the application context, fills a ParamStore with device and app parameters. It
 * also registers a receiver for a package-specific keep-alive action and arms a repeating wake-up
 * alarm. track merges each event's fields with a copy of those parameters, serializes them with
 * DeviceInfo.mapToJson and enqueues the result on the push event sender. doid, the first-use time
 * and the last keep-alive time persist in shared_preferences_push.
 */
package com.calbedex.dopoolanalytics.tracking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbedex.dopoolanalytics.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class PushTracker {
    private static final String TAG = "PushAnalyticsTracker";
    private static final boolean DEBUG = false;
    private static final String KEEP_ALIVE_ACTION_SUFFIX = ".action.PUSH_KEEP_ALIVE";
    /**
     * 28,800,000 ms is eight hours, the alarm's repeat period.
     */
    private static final long KEEP_ALIVE_INTERVAL = 28800000L;
    private static PushTracker instance = null;
    /**
     * Guards only the creation of instance in getInstance.
     */
    private static Object lock = new Object();
    Context context;
    private PushEventSender eventSender;
    private AlarmManager alarmManager;
    private KeepAliveReceiver2 keepAliveReceiver;
    private PendingIntent keepAliveIntent;
    private ParamStore paramStore;

    private PushTracker(Context context) {
        this.context = context;
        this.eventSender = PushEventSender.getInstance(context);
        this.initParams(context);
        long currentTime = System.currentTimeMillis();
        this.keepAliveReceiver = new KeepAliveReceiver2(this);
        // The receiver and the alarm intent below use the same package-prefixed action, so the
        // alarm's broadcast reaches this receiver.
        this.context.getApplicationContext().registerReceiver(this.keepAliveReceiver, new IntentFilter(this.context.getPackageName() + KEEP_ALIVE_ACTION_SUFFIX));
        Intent intent = new Intent(this.context.getPackageName() + KEEP_ALIVE_ACTION_SUFFIX);
        // FLAG_UPDATE_CURRENT with request code 0 reuses any matching PendingIntent, and release
        // cancels the alarm through this same object.
        this.keepAliveIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
        long lastReportTime = this.getLastKeepAliveTime(this.context);
        long startTime;
        // Keeps the eight-hour spacing across restarts. With the last report at 10:00 and now at
        // 12:00, the start is 18:00; at 19:00 the alarm would fire now. A stored 0 always gives
        // now.
        if(currentTime - lastReportTime < KEEP_ALIVE_INTERVAL) {
            startTime = lastReportTime + KEEP_ALIVE_INTERVAL;
        } else {
            startTime = currentTime;
        }

        // RTC_WAKEUP: wall-clock time is used and the device is woken.
        this.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, KEEP_ALIVE_INTERVAL, this.keepAliveIntent);
    }

    /**
     * Only the first call needs a non-null context, and a null one there throws
     * IllegalStateException. Later calls return the existing instance and ignore the argument.
     */
    public static PushTracker getInstance(Context context) {
        synchronized(lock) {
            if(instance == null) {
                if(context == null) {
                    throw new IllegalStateException("Context can\'t be null !");
                }

                instance = new PushTracker(context.getApplicationContext());
            }
        }

        return instance;
    }

    /**
     * Unregisters the receiver, cancels the alarm and asks the sender to stop, then clears
     * instance so the next getInstance rebuilds everything. A second call does nothing.
     */
    public static void release() {
        if(instance != null) {
            instance.context.getApplicationContext().unregisterReceiver(instance.keepAliveReceiver);
            instance.alarmManager.cancel(instance.keepAliveIntent);
            instance.eventSender.requestStop();
            instance.eventSender = null;
            instance = null;
        }

    }

    /**
     * commit writes synchronously, so the time is saved before the keep-alive event is tracked;
     * the constructor reads it back on the next start.
     */
    void saveLastKeepAliveTime(Context context, long time) {
        SharedPreferences preferences = context.getSharedPreferences("shared_preferences_push", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("last_keep_alive_report_time", time);
        editor.commit();
    }

    /**
     * A keep-alive counts as an event, so both counters advance before the map is built; attribute
     * is explicitly null.
     */
    Map<String, String> buildKeepAliveParams(String time) {
        this.incrementPlayId();
        this.incrementDoid();
        Map params = new HashMap();
        params.put("startdt", time);
        params.put("eventid", "pushengine_keepalive");
        params.put("attribute", null);
        return params;
    }

    /**
     * Parses the stored string, so play_id must stay numeric. It starts at 0, so the first event
     * carries 1.
     */
    private void incrementPlayId() {
        int playId = Integer.parseInt(this.paramStore.get("play_id"));
        this.paramStore.put("play_id", String.valueOf(playId + 1));
    }

    /**
     * Login_ID stays fixed for this instance; play_id restarts at 0 with each instance, while doid
     * resumes from preferences.
     */
    private void initParams(Context context) {
        this.paramStore = new ParamStore();
        this.paramStore.put("Login_ID", DeviceInfo.getTimestampCompact() + DeviceInfo.getRandomInt());
        this.paramStore.put("play_id", String.valueOf(0));
        this.paramStore.put("doid", this.getDoid(context));
        this.paramStore.put("marketid", DeviceInfo.getMarketId(context));
        this.paramStore.put("app_v", DeviceInfo.getAppVersion(context));
        this.paramStore.put("userid", DeviceInfo.getUserId(context));
        this.paramStore.put("operation_system", "Android");
        this.paramStore.put("os_version", DeviceInfo.getOsVersion());
        this.paramStore.put("Manufacturer", DeviceInfo.getBrand());
        this.paramStore.put("device_type", DeviceInfo.getModel());
        this.paramStore.put("resolution", DeviceInfo.getResolution(context));
        this.paramStore.put("mac", DeviceInfo.getMacAddress(context));
        this.paramStore.put("imei", DeviceInfo.getImei(context));
        this.paramStore.put("referer", "none");
        this.paramStore.put("ftime", this.getFirstTime(context));
        this.paramStore.put("appkey", DeviceInfo.getAppKey(context));
    }

    /**
     * Static entry point for callers, and getInstance must have run first because instance is used
     * directly. An empty eventId throws IllegalStateException. The map becomes the attribute JSON,
     * and eventId becomes the referer for the next event.
     */
    public static void sendEvent(String eventId, Map<String, String> map) {
        if (TextUtils.isEmpty(eventId)) {
            throw new IllegalStateException("sendEvent requires eventId to be set");
        }

        instance.incrementPlayId();
        instance.incrementDoid();
        Map params = new HashMap();
        params.put("startdt", DeviceInfo.getCurrentTime());
        params.put("eventid", eventId);
        params.put("attribute", DeviceInfo.mapToJson(map));
        instance.track("pushengine", params);
        instance.setReferer(eventId);
    }

    private long getLastKeepAliveTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("shared_preferences_push", Context.MODE_PRIVATE);
        return preferences.getLong("last_keep_alive_report_time", 0L);
    }

    /**
     * Written back with commit after each increment, so the count continues across restarts: a
     * stored 41 makes the next event carry 42.
     */
    private void incrementDoid() {
        int doid = Integer.parseInt(this.paramStore.get("doid"));
        this.paramStore.put("doid", String.valueOf(doid + 1));
        SharedPreferences preferences = this.context.getSharedPreferences("shared_preferences_push", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("doid", this.paramStore.get("doid"));
        editor.commit();
    }

    private String getDoid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("shared_preferences_push", Context.MODE_PRIVATE);
        return preferences.getString("doid", "0");
    }

    /**
     * Recorded only once: the first current time read is saved under ftime. If that string is
     * empty, none is returned and nothing is saved, so a later start tries again.
     */
    private String getFirstTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("shared_preferences_push", Context.MODE_PRIVATE);
        String firstTime = preferences.getString("ftime", null);
        if(firstTime == null) {
            firstTime = DeviceInfo.getCurrentTime();
            if(TextUtils.isEmpty(firstTime)) {
                return "none";
            }

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("ftime", firstTime);
            editor.commit();
        }

        return firstTime;
    }

    /**
     * Because track copies the parameters before this runs, each event reports the id of the event
     * tracked before it.
     */
    void setReferer(String eventId) {
        this.paramStore.put("referer", eventId);
    }

    /**
     * The caller's map is changed in place, and a null map is replaced by a new one. A startdt
     * from the caller is kept; otherwise the current time is used. The shared parameters are
     * merged last, so they replace any event field with the same key. The event id is the current
     * time in milliseconds, and stored=false marks the event as not yet persisted.
     */
    void track(String eventCategory, Map<String, String> eventParams) {
        if(eventParams == null) {
            eventParams = new HashMap();
        }

        eventParams.put("startdt", eventParams.containsKey("startdt")?(String)eventParams.get("startdt"):DeviceInfo.getCurrentTime());
        eventParams.put("action_type", eventCategory);
        eventParams.put("network", DeviceInfo.getNetworkType(this.context));
        eventParams.put("access_point", DeviceInfo.getApn(this.context));
        eventParams.put("l", DeviceInfo.getLanguage2());
        Map requestParams = this.paramStore.copyParams();
        eventParams.putAll(requestParams);
        AnalyticsEvent2 event = new AnalyticsEvent2();
        event.eventId = String.valueOf(System.currentTimeMillis());
        event.eventInfo = DeviceInfo.mapToJson(eventParams);
        event.stored = false;
        this.eventSender.enqueue(event);
    }
}
