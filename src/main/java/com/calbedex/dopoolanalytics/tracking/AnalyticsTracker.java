package com.calbedex.dopoolanalytics.tracking;

import android.content.Context;

import java.util.Map;

/**
 * The tracker's static entry points (AnalyticsEventReceiver calls them): each one creates the
 * AnalyticsTracker2 on first use, or again after close, and hands the call on.
 */
public class AnalyticsTracker {

    private static final Object lock = new Object();

    private static AnalyticsTracker2 tracker;

    static AnalyticsTracker2 open(Context context) {
        synchronized (lock) {
            if (tracker == null) {
                if (context == null) {
                    throw new IllegalStateException("Context can't be null !");
                }
                tracker = new AnalyticsTracker2(context.getApplicationContext());
            }
            return tracker;
        }
    }

    public static void onAppStart(Context context) {
        open(context).onAppStart();
    }

    public static void onAppExit(Context context) {
        open(context).sendExitEvent();
    }

    /**
     * The URL must start with "http"; it applies to every sender.
     */
    public static void setCustomTrackerUrl(String url) {
        HttpSender.setAnalyticsUrl(url);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        open(context).sendEvent(eventId, attributes);
    }

    public static void onEventStart(Context context, String eventId, Map<String, String> attributes, String flag) {
        open(context).beginEvent(eventId, attributes, flag);
    }

    public static void onEventEnd(Context context, String eventId, String flag) {
        open(context).endEvent(eventId, flag);
    }

    public static void reportError(Context context, String message) {
        open(context).reportCrashMessage(message);
    }

    public static void reportException(Context context, String threadName, Throwable e) {
        open(context).reportException(threadName, e);
    }

    public static void onUpdate(Context context, String previousVersion) {
        open(context).sendUpdateEvent(previousVersion);
    }

    public static void appendAttributes(Context context, String eventId, Map<String, String> attributes,
            String flag) {
        open(context).appendAttributes(eventId, attributes, flag);
    }

    public static void setAppkey(Context context, String appKey) {
        open(context).setAppKey(appKey);
    }

    /**
     * Stops the tracker; the next call creates a new one.
     */
    public static void close() {
        synchronized (lock) {
            if (tracker != null) {
                tracker.shutdown();
                tracker = null;
            }
        }
    }

    /**
     * Stops only the keep-alive alarm of the player's session.
     */
    public static void closePlay() {
        synchronized (lock) {
            if (tracker != null) {
                tracker.stopKeepAlive();
            }
        }
    }
}
