/*
 * Holds one analytics event: its id, its payload text, and whether it is already persisted.
 */
package com.calbedex.dopoolanalytics.tracking;

public class AnalyticsEvent2 {
    String eventId;
    String eventInfo;
    boolean stored;

    @Override
    public String toString() {
        return "{id: " + this.eventId + " info: " + this.eventInfo + " stored: " + this.stored + "}";
    }
}
