/*
 * Callback handing over the current Device through onCurrentDevice.
 */
package galmevel.manager.callback.connect;

import galmevel.connect.Device;

public interface CurrentDeviceListener {
	void onCurrentDevice(Device device);
}
