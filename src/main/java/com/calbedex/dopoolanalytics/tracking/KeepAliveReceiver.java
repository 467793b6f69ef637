/*
 * On each broadcast, builds the keep-alive event stamped with the formatted current time and sends
 * it as a custom_event through the tracker given at construction. Then it sets that same tracker's
 * referer.
 */
package com.calbedex.dopoolanalytics.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbedex.dopoolanalytics.util.DeviceInfo;

/**
 * Receives the tracker's eight-hour keep-alive alarm and sends the keep-alive event.
 */
class KeepAliveReceiver extends BroadcastReceiver {
    final AnalyticsTracker2 tracker;

    KeepAliveReceiver(AnalyticsTracker2 tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        tracker.internalSend("custom_event",
                tracker.buildKeepAliveEvent(DeviceInfo.formatTimestamp(System.currentTimeMillis())));
        tracker.setReferer("pushengine_keepalive");
    }
}
