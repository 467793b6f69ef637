package com.miralix.tv.controller.cast;

/**
 * Cast state updates from LelinkHelper. what: 1 search done; 10 connected, 11 disconnected,
 * 12 connect failed (extra = device name); 20 playing, 21 paused, 22 completed, 23 stopped,
 * 26 play error.
 */
public interface IUIUpdateListener {
    void onUpdateText(String msg);

    void onUpdateState(int what, Object extra);
}
