package com.miralix.tv.controller;

import android.hardware.ConsumerIrManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's IR emitter for the tests: ConsumerIrManager with an emitter that records what it
 * sends.
 */
@Implements(ConsumerIrManager.class)
public class IrEmitterShadow {

    public static final List<int[]> PATTERNS = new CopyOnWriteArrayList<>();
    public static final List<Integer> FREQUENCIES = new CopyOnWriteArrayList<>();

    @Implementation
    protected boolean hasIrEmitter() {
        return true;
    }

    @Implementation
    protected void transmit(int carrierFrequency, int[] pattern) {
        FREQUENCIES.add(carrierFrequency);
        PATTERNS.add(pattern);
    }
}
