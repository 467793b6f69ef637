/*
 * Stand-in for CyberLink for Java's org.cybergarage.upnp.DeviceList.
 */
package org.cybergarage.upnp;

import java.util.Vector;

public class DeviceList extends Vector<Device> {

    public Device getDevice(int n) {
        return get(n);
    }
}
