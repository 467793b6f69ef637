/*
 * Collects analytics events for an Android app and hands them to an EventSender as JSON records.
 * The constructor records the session start, installs a CrashReporter that is given the previous
 * default crash handler, builds a shared attribute set of device and app fields, and arms an
 * eight-hourly alarm whose broadcast reaches a KeepAliveReceiver. Immediate sends go through
 * internalSend, which merges network, language and a copy of the attributes into the event before
 * enqueueing. Timed events wait in the sender's parameter queue after beginEvent until endEvent
 * matches them by event id and flag. shutdown or stopKeepAlive cancel the alarm.
 */
package com.calbedex.dopoolanalytics.tracking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.dopoolanalytics.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

class AnalyticsTracker2 {
    private static final String TAG = "RealAnalyticsTracker";
    private static final boolean DEBUG = false;

    private Context context;
    private EventSender dispatcher;
    /**
     * Taken from the dispatcher's getParamQueue; beginEvent adds entries here and endEvent removes
     * the one it matches.
     */
    private LinkedBlockingQueue<Map<String, String>> pendingEvents;
    /**
     * Fields merged into every outgoing event; play_id and doid are bumped before many sends, and
     * referer holds the id of the last event sent.
     */
    private ParamStore attributes;
    private StackTraceFormatter crashFormatter;
    /**
     * Formatted construction time, used as startdt by onAppStart and as the start of the exit
     * event's length.
     */
    private String sessionStartTime;
    /**
     * 28,800,000 ms is eight hours between keep-alive broadcasts.
     */
    private static final long KEEP_ALIVE_INTERVAL = 28800000;
    private static final String KEEP_ALIVE_ACTION = "galmevel.intent.action.REPORT_KEEP_ALIVE";
    private PendingIntent keepAliveIntent;
    private KeepAliveReceiver keepAliveReceiver;
    private AlarmManager alarmManager;

    /**
     * The receiver is registered before the repeating alarm is armed, and the first alarm fires
     * one interval, eight hours, after construction.
     */
    public AnalyticsTracker2(final Context context) {
        final long now = System.currentTimeMillis();
        sessionStartTime = DeviceInfo.formatTimestamp(now);
        this.context = context;
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this, defaultHandler));
        crashFormatter = new StackTraceFormatter();
        dispatcher = EventSender.getInstance(context);
        pendingEvents = dispatcher.getParamQueue();
        initAttributes(context);
        keepAliveReceiver = new KeepAliveReceiver(this);
        this.context.registerReceiver(keepAliveReceiver, new IntentFilter(KEEP_ALIVE_ACTION));
        // Request code 0 with FLAG_UPDATE_CURRENT gives one PendingIntent for this action, the
        // same one later passed to alarmManager.cancel.
        keepAliveIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(KEEP_ALIVE_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, now + KEEP_ALIVE_INTERVAL, KEEP_ALIVE_INTERVAL, keepAliveIntent);
    }

    private void initAttributes(Context context) {
        attributes = new ParamStore();
        // play_id below restarts at 0 for each tracker instance, while doid is read from
        // preferences and so keeps counting across launches.
        attributes.put("Login_ID", DeviceInfo.getTimestampCompact() + DeviceInfo.getRandomInt());
        attributes.put("play_id", String.valueOf(0));
        attributes.put("doid", getDoid(context));
        attributes.put("marketid", DeviceInfo.getMarketId(context));
        attributes.put("app_v", DeviceInfo.getAppVersion(context));
        attributes.put("userid", DeviceInfo.getUserId(context));
        attributes.put("operation_system", "Android");
        attributes.put("os_version", DeviceInfo.getOsVersion());
        attributes.put("Manufacturer", DeviceInfo.getBrand());
        attributes.put("device_type", DeviceInfo.getModel());
        attributes.put("resolution", DeviceInfo.getResolution(context));
        attributes.put("mac", DeviceInfo.getMacAddress(context));
        attributes.put("imei", DeviceInfo.getImei(context));
        attributes.put("referer", "none");
        attributes.put("ftime", getFirstTime(context));
        attributes.put("appkey", DeviceInfo.getAppKey(context));
    }

    private String getDoid(Context context) {
        return context.getSharedPreferences("shared_preferences_data_statistics", Context.MODE_PRIVATE).getString("doid", "0");
    }

    /**
     * Returns the first-run time from preferences, saving the current time on the first call; if
     * the current time comes back empty it returns "none" without saving, so a later construction
     * tries again.
     */
    private String getFirstTime(Context context) {
        final SharedPreferences sp = context.getSharedPreferences("shared_preferences_data_statistics", Context.MODE_PRIVATE);
        String time = sp.getString("ftime", null);
        if (time == null) {
            time = DeviceInfo.getCurrentTime();
            if (!TextUtils.isEmpty(time)) {
                final SharedPreferences.Editor editor = sp.edit();
                editor.putString("ftime", time);
                // commit writes synchronously, so the saved value is in place before this method
                // returns.
                editor.commit();
            } else {
                time = "none";
            }
        }
        return time;
    }

    /**
     * Bumps both counters and returns an unsent keep-alive payload with a null attribute;
     * onAppStart sends it through internalSend as a custom_event.
     */
    final Map<String, String> buildKeepAliveEvent(String startTime) {
        incrementPlayId();
        incrementDoid();
        Map<String, String> param = new HashMap<String, String>();
        param.put("startdt", startTime);
        param.put("eventid", "pushengine_keepalive");
        param.put("attribute", null);
        return param;
    }

    /**
     * 增加play_id
     */
    private void incrementPlayId() {
        // initAttributes seeds play_id with "0", so parseInt has a number to read.
        final int playId = Integer.parseInt(attributes.get("play_id"));
        attributes.put("play_id", String.valueOf(playId + 1));
    }

    /**
     * 增加doid, 并保存在SharedPreferences中
     */
    private void incrementDoid() {
        // Preferences default doid to "0"; the bumped value is committed back, e.g. stored "41"
        // becomes "42" in both the attributes and preferences, so the next instance continues from
        // it.
        final int doId = Integer.parseInt(attributes.get("doid"));
        attributes.put("doid", String.valueOf(doId + 1));
        final SharedPreferences sp = context.getSharedPreferences("shared_preferences_data_statistics", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putString("doid", attributes.get("doid"));
        editor.commit();
    }

    private String getReferer() {
        return attributes.get("referer");
    }

    /**
     * Bumps counters before each of two sends: on a fresh install, applicationstart carries doid 1
     * and play_id 1, and the keep-alive, bumped again inside buildKeepAliveEvent, carries 2 and 2.
     */
    void onAppStart() {
        incrementPlayId();
        incrementDoid();
        Map<String, String> param = new HashMap<String, String>();
        param.put("startdt", sessionStartTime);
        internalSend("applicationstart", param);
        param = buildKeepAliveEvent(sessionStartTime);
        internalSend("custom_event", param);
        // Later events carry this referer until a sendEvent or endEvent replaces it.
        setReferer("pushengine_keepalive");
    }

    void setAppKey(final String appKey) {
        // An empty or null key falls back to the key DeviceInfo reads from the context.
        if (TextUtils.isEmpty(appKey)) {
            attributes.put("appkey", DeviceInfo.getAppKey(context));
        } else {
            attributes.put("appkey", appKey);
        }
    }

    /**
     * 结束已开始的事件并发送
     */
    void endEvent(final String eventId, final String vendor) {
        // Returns without sending when no pending entry matches; a null vendor matches entries
        // begun with a null vendor because both become "none".
        if (TextUtils.isEmpty(eventId)) {
            throw new IllegalStateException("onEventEnd requires eventId to be set");
        }

        if (pendingEvents == null) {
            return;
        }

        if (dispatcher == null) {
            return;
        }

        // Device fields are gathered before the search; they are used only when a match is found.
        final Map<String, String> sendParams = new HashMap<String, String>();
        sendParams.put("action_type", "custom_event");
        sendParams.put("network", DeviceInfo.getNetworkType(context));
        sendParams.put("access_point", DeviceInfo.getApn(context));
        sendParams.put("l", DeviceInfo.getLanguage2());

        Map<String, String> param = new HashMap<String, String>();
        boolean foundParam = false;
        if (!pendingEvents.isEmpty()) {
            for (Map<String, String> pendingParam : pendingEvents) {
                if (pendingParam.get("eventid").equals(eventId) && pendingParam.get("flag").equals(vendor == null ? "none" : vendor)) {
                    foundParam = true;
                    // LinkedBlockingQueue iterators tolerate removal during iteration, and the
                    // loop breaks right after, so of duplicate begins only the oldest is ended.
                    pendingEvents.remove(pendingParam);
                    // flag exists only for matching and is dropped before the payload is built.
                    pendingParam.remove("flag");
                    param.putAll(pendingParam);
                    break;
                }
            }
        }

        if (foundParam) {
            incrementPlayId();
            incrementDoid();
            // Attributes are copied after the counters are bumped, so this event carries the new
            // play_id and doid.
            sendParams.putAll(attributes.copyParams());
            param.putAll(sendParams);
            param.put("referer", getReferer());
            param.put("stopdt", DeviceInfo.getCurrentTime());
            // startdt comes from the beginEvent entry, so length spans from begin to this end.
            param.put("length", DeviceInfo.getTimeDiffSeconds(param.get("startdt"), param.get("stopdt")));

            AnalyticsEvent2 postParams = new AnalyticsEvent2();
            // The id is the current millisecond count as a string.
            postParams.eventId = String.valueOf(System.currentTimeMillis());
            postParams.eventInfo = DeviceInfo.mapToJson(param);
            postParams.stored = false;

            dispatcher.enqueue(postParams);
            // Set after enqueueing, so this event itself carries the previous referer.
            setReferer(eventId);
        }
    }

    /**
     * Formats the throwable with crashFormatter and sends it as crashInfo without bumping the
     * counters.
     */
    void reportException(final String message, final Throwable e) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("exceptionMessage", crashFormatter.format(message, e));
        internalSend("crashInfo", param);
    }

    /**
     * 发送自定义事件
     */
    void sendEvent(final String eventId, final Map<String, String> attributes) {
        if (TextUtils.isEmpty(eventId)) {
            throw new IllegalStateException("sendEvent requires eventId to be set");
        }
        incrementPlayId();
        incrementDoid();
        Map<String, String> param = new HashMap<String, String>();
        param.put("startdt", DeviceInfo.getCurrentTime());
        param.put("eventid", eventId);
        param.put("attribute", DeviceInfo.mapToJson(attributes));
        internalSend("custom_event", param);
        setReferer(eventId);
    }

    /**
     * 用于增加自定义参数
     */
    void appendAttributes(String eventId, Map<String, String> attrbutes, String flag) {
        if (TextUtils.isEmpty(eventId)) {
            throw new IllegalStateException("appendAttributes requires eventId to be set");
        }

        if (pendingEvents.isEmpty()) {
            return;
        }

        for (Map<String, String> pendingParam : pendingEvents) {
            if (pendingParam.get("eventid").equals(eventId) && pendingParam.get("flag").equals(flag)) {
                StringBuilder sb = new StringBuilder();
                String old = pendingParam.get("attribute");
                String newAttrs = DeviceInfo.mapToJson(attrbutes);
                if (newAttrs != null) {
                    // Joins two JSON objects: {"a":"1"} and {"b":"2"} become {"a":"1","b":"2"}.
                    // An event begun without attributes holds "none", which has no object to extend.
                    String head = old.lastIndexOf("}") < 0 ? "{" : old.substring(0, old.lastIndexOf("}"));
                    String tail = newAttrs.substring(newAttrs.indexOf("{") + 1);
                    // The comma is skipped when either side is empty, e.g. old "{}" gives head "{"
                    // and new {"b":"2"} gives tail "b":"2"}, joined as {"b":"2"}.
                    boolean needComma = !head.trim().endsWith("{") && !tail.trim().startsWith("}");
                    old = needComma ? head + "," : head;
                    newAttrs = tail;
                    pendingParam.put("attribute", sb.append(old).append(newAttrs).toString());
                }
            }
        }
    }

    /**
     * 发送退出消息
     */
    void sendExitEvent() {
        // length runs from the construction time to now.
        incrementPlayId();
        incrementDoid();

        String stopTime = DeviceInfo.getCurrentTime();
        Map<String, String> param = new HashMap<String, String>();
        param.put("startdt", sessionStartTime);
        param.put("stopdt", stopTime);
        param.put("length", DeviceInfo.getTimeDiffSeconds(sessionStartTime, stopTime));
        internalSend("exit", param);
    }

    void setReferer(String pageTag) {
        attributes.put("referer", pageTag);
    }

    /**
     * Keeps a caller's startdt and fills in now otherwise, then adds device fields and the
     * attribute copy last, so attribute keys such as referer overwrite same-named caller keys.
     */
    void internalSend(final String actionType, Map<String, String> params) {
        if (dispatcher == null) {
            Log.e(TAG, "internalSend: eventsender为空");
            return;
        }

        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("startdt", params.containsKey("startdt")
                ? params.get("startdt")
                : DeviceInfo.getCurrentTime());
        params.put("action_type", actionType);
        params.put("network", DeviceInfo.getNetworkType(context));
        params.put("access_point", DeviceInfo.getApn(context));
        params.put("l", DeviceInfo.getLanguage2());
        params.putAll(attributes.copyParams());

        AnalyticsEvent2 postParams = new AnalyticsEvent2();
        postParams.eventId = String.valueOf(System.currentTimeMillis());
        postParams.eventInfo = DeviceInfo.mapToJson(params);
        // Crash reports carry the key exceptionMessage, so their JSON is also written to the error
        // log.
        if (postParams.eventInfo.contains("exception")) {
            Log.e(TAG, postParams.eventInfo);
        }
        postParams.stored = false;
        dispatcher.enqueue(postParams);
    }

    /**
     * 开始一个事件，结束时再发送
     */
    void beginEvent(final String eventId, Map<String, String> attributes, String vendor) {
        if (TextUtils.isEmpty(eventId)) {
            throw new IllegalStateException("onEventBegin requires eventId to be set");
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("startdt", DeviceInfo.getCurrentTime());
        param.put("eventid", eventId);
        param.put("attribute", DeviceInfo.mapToJson(attributes));
        // A null vendor is stored as "none" so endEvent can match it with equals.
        param.put("flag", vendor == null ? "none" : vendor);

        if (!pendingEvents.isEmpty()) {
            for (Map<String, String> pendingParam : pendingEvents) {
                if (pendingParam.get("eventid").equals(param.get("eventid"))) {
                    if (pendingParam.get("flag").equals(param.get("flag"))) {
                    }
                }
            }
        }
        pendingEvents.add(param);
    }

    /**
     * Once the dispatcher is null, internalSend logs and returns and endEvent returns early; the
     * try tolerates a receiver already unregistered, e.g. by stopKeepAlive.
     */
    void shutdown() {
        try {
            context.unregisterReceiver(keepAliveReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        alarmManager.cancel(keepAliveIntent);
        if (dispatcher != null) {
            dispatcher.pause();
        }
        dispatcher = null;
    }

    void sendUpdateEvent(String previousVersion) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("previousversion", previousVersion);
        internalSend("update", param);
    }

    /**
     * Cancels only the alarm and receiver; events still reach the dispatcher.
     */
    void stopKeepAlive() {
        try {
            context.unregisterReceiver(keepAliveReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        alarmManager.cancel(keepAliveIntent);
    }

    /**
     * Sends an already formatted message, bumping the counters first, unlike reportException.
     */
    void reportCrashMessage(String message) {
        incrementPlayId();
        incrementDoid();
        Map<String, String> param = new HashMap<String, String>();
        param.put("exceptionMessage", message);
        internalSend("crashInfo", param);
    }
}
