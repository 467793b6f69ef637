/*
 * Handles the periodic keep-alive broadcast. It saves the current time as the last keep-alive,
 * builds keep-alive parameters stamped with that time, tracks them under the pushengine category
 * and sets the referer for the next event.
 */
package com.calbedex.dopoolanalytics.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbedex.dopoolanalytics.util.DeviceInfo;

import java.util.Map;

class KeepAliveReceiver2 extends BroadcastReceiver {
    final PushTracker tracker;

    KeepAliveReceiver2(PushTracker tracker) {
        super();
        this.tracker = tracker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long lastReportTime = System.currentTimeMillis();
        this.tracker.saveLastKeepAliveTime(this.tracker.context, lastReportTime);
        Map params = this.tracker.buildKeepAliveParams(DeviceInfo.formatTimestamp(lastReportTime));
        this.tracker.track("pushengine", params);
        this.tracker.setReferer("pushengine_keepalive");
    }
}
