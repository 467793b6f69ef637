package stubhost;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's IR emitter, a device, for every run of the app under Robolectric
 * (robolectric.properties): the IR service (ConsumerIrManager) is there, has an emitter, and keeps
 * each frame sent, carrier frequency and pulse pattern, where tests read them.
 */
@Implements(ConsumerIrManager.class)
public class IrEmitterShadow {

    public static final List<int[]> PATTERNS = new CopyOnWriteArrayList<>();
    public static final List<Integer> FREQUENCIES = new CopyOnWriteArrayList<>();

    /** The service the manager binds to is this emitter: no system IR service is looked up. */
    @Implementation
    protected void __constructor__(Context context) {
    }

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
