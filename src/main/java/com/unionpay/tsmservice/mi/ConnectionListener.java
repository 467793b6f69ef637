package com.unionpay.tsmservice.mi;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * ConnectionListener: receive the events of service connection or disconnection
 */
final class ConnectionListener implements ServiceConnection {
    /**
     * the object of ServiceClient
     */
	final ServiceClient service;

    /**
     * Constructs an instance of ConnectionListener with specified parameters
     * @param services the object of ServiceClient
     */
    ConnectionListener(ServiceClient services) {
        service = services;
    }

    /**
     * Set the connect ready flag and post the event to the handler
     * @param className the component name of the service
     * @param binder the object of binder service connection
     */
	@Override
	public final synchronized void onServiceConnected(ComponentName className, IBinder binder) {
		// The flag and the binder interface are set before message 0 is posted, so the handler
		// runs with both already in place.
		this.service.connected = true;
		this.service.remoteService = RemoteBinder.asInterface(binder);
		this.service.handler.sendEmptyMessage(0);
	}

    /**
     * Clear the connect ready flag and post the event to the handler
     * @param className the component name of the service
     */
	@Override
	public final synchronized void onServiceDisconnected(ComponentName className) {
		// Both are cleared before message 1 is posted, mirroring the connect order.
		this.service.connected = false;
		this.service.remoteService = null;
		this.service.handler.sendEmptyMessage(1);
	}
}
