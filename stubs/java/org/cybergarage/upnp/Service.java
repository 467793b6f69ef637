/*
 * Stand-in for CyberLink for Java's org.cybergarage.upnp.Service (not served by any registry).
 * Own code: one service of a device, with the control url its actions are posted to.
 */
package org.cybergarage.upnp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import java.net.MalformedURLException;
import java.net.URL;

public class Service {

    private final URL location;
    private final Element element;

    Service(URL location, Element serviceElement) {
        this.location = location;
        this.element = serviceElement;
    }

    public String getServiceType() {
        return ControlPoint.childText(element, "serviceType");
    }

    public String getControlURL() {
        return ControlPoint.childText(element, "controlURL");
    }

    /** The state variable of this service's description (SCPD), or null. */
    public StateVariable getStateVariable(String name) {
        try {
            InputStream in = new URL(location, ControlPoint.childText(element, "SCPDURL")).openStream();
            Document doc = ControlPoint.parse(in);
            in.close();
            NodeList vars = doc.getElementsByTagNameNS("*", "stateVariable");
            for (int i = 0; i < vars.getLength(); i++) {
                Element v = (Element) vars.item(i);
                if (name.equals(ControlPoint.childText(v, "name"))) {
                    return new StateVariable(v);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public Action getAction(String name) {
        try {
            return new Action(getServiceType(), new URL(location, getControlURL()), name);
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
