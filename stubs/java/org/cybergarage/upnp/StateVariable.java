/*
 * Stand-in for CyberLink for Java's org.cybergarage.upnp.StateVariable: one state variable of a
 * service description, with its allowed value range.
 */
package org.cybergarage.upnp;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StateVariable {

    private final Element element;

    StateVariable(Element element) {
        this.element = element;
    }

    public String getName() {
        return ControlPoint.childText(element, "name");
    }

    public AllowedValueRange getAllowedValueRange() {
        NodeList ranges = element.getElementsByTagNameNS("*", "allowedValueRange");
        if (ranges.getLength() == 0) {
            return null;
        }
        Element r = (Element) ranges.item(0);
        return new AllowedValueRange(ControlPoint.childText(r, "minimum"),
                ControlPoint.childText(r, "maximum"), ControlPoint.childText(r, "step"));
    }
}
