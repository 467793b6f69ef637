package com.unionpay.tsmservice.mi;

import android.os.Handler;
import android.os.Message;

/**
 * EventHandler: receive and process the connection events posted to the handler
 */
final class EventHandler implements Handler.Callback {
    /**
     * the object of ServiceClient
     */
	final ServiceClient service;

    /**
     * Constructs an instance of EventHandler with specified parameters
     * @param services the object of ServiceClient
     */
    EventHandler(ServiceClient services) {
        service = services;
    }

    /**
     * Process the event posted to the handler
     */
	@Override
	public final synchronized boolean handleMessage(Message msg) {
		// Message 0 is posted by onServiceConnected and 1 by onServiceDisconnected. Returning
		// false lets the Handler process any other message itself.
		switch (msg.what) {
		case 0:
            // connect ready event
			ServiceClient.access$3900();
			return true;
		case 1:
            // disconnect event
			ServiceClient.access$4000();
			return true;
		default:
			return false;
		}
	}
}
