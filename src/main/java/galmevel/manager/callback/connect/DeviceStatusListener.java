/*
 * Callback handing over a DeviceStatus value through onDeviceStatus.
 */
package galmevel.manager.callback.connect;

import galmevel.connect.model.DeviceStatus;

public interface DeviceStatusListener {

    void onDeviceStatus(DeviceStatus status);
}
