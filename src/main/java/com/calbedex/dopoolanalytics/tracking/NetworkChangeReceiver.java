/*
 * Copies the no-connectivity extra of each connectivity broadcast into the sender's
 * networkAvailable flag. A broadcast without extras leaves the flag as it was.
 */
package com.calbedex.dopoolanalytics.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

/**
 * Keeps EventSender.networkAvailable in step with connectivity broadcasts and wakes the sender
 * when the network comes back.
 */
class NetworkChangeReceiver extends BroadcastReceiver {
    final EventSender sender;

    NetworkChangeReceiver(EventSender sender) {
        this.sender = sender;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Bundle.getBoolean returns false for a missing key, so a broadcast that lacks this
            // extra counts as network available.
            sender.networkAvailable = !extras.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY);
            if (sender.networkAvailable) {
                // notifyAll needs the sender's monitor, and it wakes only threads waiting on that
                // same object; losing connectivity wakes nobody.
                synchronized (sender) {
                    sender.notifyAll();
                }
            }
        }
    }
}
