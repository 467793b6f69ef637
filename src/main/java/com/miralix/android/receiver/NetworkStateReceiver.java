/*
 * Keeps the text of the notification stored under id 4 in step with connectivity. On a
 * connectivity change it shows "未连接" when there is no active network or the active one is mobile,
 * and it shows the current Wi-Fi SSID when Wi-Fi is connected. On a Wi-Fi network-state change it
 * updates only when connected. updateWifiNotification edits the Notification held in
 * CbcNotificationManager's map and reposts it.
 */
package com.miralix.android.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.miralix.android.R;
import com.miralix.android.common.manager.CbcNotificationManager;

public class NetworkStateReceiver extends BroadcastReceiver {

	public void updateWifiNotification(int id, Context context,
			boolean isConnected) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = CbcNotificationManager.getInstance()
				.getNotificationMap().get(id);
		// If no notification is stored under the id, nothing is changed or posted.
		if (notification != null) {
			if (!isConnected) {
				notification.contentView.setTextViewText(R.id.wifi_name, "未连接");
			} else {
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				// Quote characters around the SSID are removed; for example, "\"Home\"" becomes
				// Home.
				notification.contentView.setTextViewText(R.id.wifi_name,
						wifiInfo.getSSID().replace("\"", "").replace("\"", ""));
			}
			// Reposting under the same id replaces the shown notification rather than adding
			// another.
			notificationManager.notify(id, notification);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null
					&& networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
					&& networkInfo.getState() == State.CONNECTED) {
				updateWifiNotification(4, context, false);
			}

			if (networkInfo == null) {
				updateWifiNotification(4, context, false);
			}
			if (networkInfo != null
					&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI
					&& networkInfo.getState() == State.CONNECTED) {
				updateWifiNotification(4, context, true);
			}
		} else if (intent.getAction()
				.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			NetworkInfo networkInfo = (NetworkInfo) intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// Only a connected state updates the text in this branch.
			if (networkInfo.getState() == State.CONNECTED) {
				updateWifiNotification(4, context, true);
			}
		}
	}
}
