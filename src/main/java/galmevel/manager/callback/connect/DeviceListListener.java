/*
 * Callback delivering a list of available Device entries with a message string.
 */
package galmevel.manager.callback.connect;

import galmevel.connect.Device;

import java.util.List;

public interface DeviceListListener {
	void onAvailableDevices(List<Device> devices, String msg);
}
