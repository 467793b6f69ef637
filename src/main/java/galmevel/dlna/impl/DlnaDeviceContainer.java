/*
 * Process-wide registry of discovered renderers plus the one chosen for playback. Every method is
 * synchronized on the single instance, so threads calling it see a consistent list and selection.
 * Removing the selected device or clearing drops the selection.
 */
package galmevel.dlna.impl;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;

/**
 * The media renderers found on the network and the one selected to play on.
 */
public class DlnaDeviceContainer {

    private static final DlnaDeviceContainer mInstance = new DlnaDeviceContainer();

    private final List<Device> mDevices = new ArrayList<Device>();
    private Device mSelectedDevice;

    public static DlnaDeviceContainer getInstance() {
        return mInstance;
    }

    public synchronized void addDevice(Device device) {
        // Duplicates, judged by equals, are ignored, so repeated discovery of one device keeps a
        // single entry.
        if (!mDevices.contains(device)) {
            mDevices.add(device);
        }
    }

    public synchronized void removeDevice(Device device) {
        mDevices.remove(device);
        // device is dereferenced here, so null is not accepted.
        if (device.equals(mSelectedDevice)) {
            mSelectedDevice = null;
        }
    }

    public synchronized void clear() {
        mDevices.clear();
        mSelectedDevice = null;
    }

    public synchronized List<Device> getDevices() {
        // Returns a copy so callers can iterate it while devices are added or removed.
        return new ArrayList<Device>(mDevices);
    }

    public synchronized Device getSelectedDevice() {
        return mSelectedDevice;
    }

    public synchronized void setSelectedDevice(Device device) {
        mSelectedDevice = device;
    }
}
