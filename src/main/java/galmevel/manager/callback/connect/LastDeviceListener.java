/*
 * Callback handing over the last Device through onLastDevice.
 */
package galmevel.manager.callback.connect;

import galmevel.connect.Device;

public interface LastDeviceListener {
	void onLastDevice(Device device);
}
