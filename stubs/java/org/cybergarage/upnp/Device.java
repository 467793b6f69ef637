/*
 * Stand-in for the CyberLink for Java UPnP library (org.cybergarage.upnp.Device), which the
 * galmevel SDK names under a mangled name and which no Maven registry serves. Own code: a UPnP
 * device read from its description document at its LOCATION url.
 */
package org.cybergarage.upnp;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.net.URL;

public class Device {

    private final URL location;
    private final Element element;

    Device(URL location, Element deviceElement) {
        this.location = location;
        this.element = deviceElement;
    }

    public String getLocation() {
        return location.toString();
    }

    public String getDeviceType() {
        return ControlPoint.childText(element, "deviceType");
    }

    public String getFriendlyName() {
        return ControlPoint.childText(element, "friendlyName");
    }

    public String getUDN() {
        return ControlPoint.childText(element, "UDN");
    }

    /** The service of this device with the given service type, or null. */
    public Service getService(String serviceType) {
        NodeList services = element.getElementsByTagName("service");
        for (int i = 0; i < services.getLength(); i++) {
            Element s = (Element) services.item(i);
            if (serviceType.equals(ControlPoint.childText(s, "serviceType"))) {
                return new Service(location, s);
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && String.valueOf(getUDN()).equals(((Device) o).getUDN());
    }

    @Override
    public int hashCode() {
        return String.valueOf(getUDN()).hashCode();
    }
}
