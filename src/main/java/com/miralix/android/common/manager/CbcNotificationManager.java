package com.miralix.android.common.manager;

import android.app.Notification;

import java.util.HashMap;
import java.util.Map;

/**
 * The notifications the app keeps showing, by notification id, so that receivers can change and
 * re-post them (NotificationHelper puts the Wi-Fi notification under id 4).
 */
public class CbcNotificationManager {

	private static final CbcNotificationManager instance = new CbcNotificationManager();

	private final Map<Integer, Notification> notificationMap = new HashMap<Integer, Notification>();

	public static CbcNotificationManager getInstance() {
		return instance;
	}

	public Map<Integer, Notification> getNotificationMap() {
		return notificationMap;
	}
}
