/*
 * Stand-in for the BesTV player SDK (com.bestv.app.view): one bit rate the player offers.
 */
package com.bestv.app.view;

public class VideorateInfo {
    public int index;
    public String name;

    public VideorateInfo(int index, String name) {
        this.index = index;
        this.name = name;
    }
}
