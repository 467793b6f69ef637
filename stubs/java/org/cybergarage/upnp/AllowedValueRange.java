/*
 * Stand-in for CyberLink for Java's allowed value range of a state variable.
 */
package org.cybergarage.upnp;

public class AllowedValueRange {

    private final String minimum;
    private final String maximum;
    private final String step;

    public AllowedValueRange(String minimum, String maximum, String step) {
        this.minimum = minimum;
        this.maximum = maximum;
        this.step = step;
    }

    public String getMinimum() {
        return minimum;
    }

    public String getMaximum() {
        return maximum;
    }

    public String getStep() {
        return step;
    }
}
