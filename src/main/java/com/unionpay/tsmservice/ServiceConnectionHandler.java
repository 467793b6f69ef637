/*
 * Bridges Android's bind callbacks to SafetyKeyboardHost by recording the bound flag and service
 * interface, then posting message 0 on connect and 1 on disconnect.
 */
package com.unionpay.tsmservice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ServiceConnectionHandler implements ServiceConnection {
    final SafetyKeyboardHost host;

    ServiceConnectionHandler(SafetyKeyboardHost host) {
        this.host = host;
    }

    @Override
    public final synchronized void onServiceConnected(ComponentName component, IBinder binder) {
        // Both fields are set before the message is posted, so the handler sees the new state.
        host.bound = true;
        host.service = LiveChannelUtils.Stub.asInterface(binder);
        host.handler.sendEmptyMessage(0);
    }

    @Override
    public final synchronized void onServiceDisconnected(ComponentName component) {
        host.bound = false;
        host.service = null;
        host.handler.sendEmptyMessage(1);
    }

}
