/*
 * Drives the phone-to-TV connection over a Wi-Fi whose address is loopback, so both ends run in
 * this process. The first test uses the ConnectManager singleton with a DeviceService as the TV.
 * It calls search() until the listener delivers a non-empty list, then checks that a refused
 * connect does not spoil the next one. The other tests pair a Device with a DeviceController
 * through connectedTo() and then switch the phone off or send a burst of actions. Each test
 * switches its TV off in a finally block.
 */
package galmevel.connect;

import static galmevel.SdkTestSupport.await;
import static galmevel.SdkTestSupport.onLoopbackWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import galmevel.connect.tv.DeviceService;
import galmevel.manager.ConnectManager;
import galmevel.manager.callback.connect.ConnectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IPConnection2Test {

    /**
     * Holds each search answer the listener hears, in order; search() reads only the latest list.
     */
    private final List<List<Device>> found = new ArrayList<>();

    private Device search(ConnectManager phone) {
        found.clear();
        // one search at a time (the listener ends it); a new one only while nothing is found
        await("tv found", () -> {
            // Only the latest answer decides, so an earlier empty list followed by a non-empty one
            // still ends the wait, e.g. [[], [tv]].
            if (!found.isEmpty() && !found.get(found.size() - 1).isEmpty()) {
                return true;
            }
            phone.requestStartSearch("manualSearch");
            return false;
        });
        // Returns the first device of the latest, non-empty answer.
        return found.get(found.size() - 1).get(0);
    }

    private DeviceController connectedTo(Device tv) {
        DeviceController phone = new DeviceController(RuntimeEnvironment.getApplication(), "phone");
        phone.on();
        // Results can arrive after on() returns, so the wait repeats search() until it returns
        // something.
        await("tv found", () -> !phone.search().isEmpty());
        assertTrue(phone.connect(phone.getAvailableDevices()[0]));
        return phone;
    }

    @Test
    public void aRefusedConnectLeavesTheNextConnectWorking() {
        onLoopbackWifi();

        ServiceController<DeviceService> tv = Robolectric.buildService(DeviceService.class).create().startCommand(0, 1);
        final ConnectManager phone = ConnectManager.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
        final List<String> heard = new ArrayList<>();
        phone.setAvailableDeviceListener((devices, history) -> {
            found.add(devices);
            phone.setIsSearching(false);
        });
        phone.setConnectListener(new ConnectListener() {
            @Override
            public void onConnectSuccess() {
                heard.add("connected");
            }

            @Override
            public void onConnectFailed() {
                heard.add("failed");
            }
        });
        try {
            Device gone = search(phone);
            // the TV is switched off after it was found: the connect is refused
            tv.destroy();
            // The device found before the TV went away is still offered to the phone, so the
            // failure comes from the connect itself.
            phone.requestConnect(gone);
            await("refused", () -> !heard.isEmpty());
            assertEquals("failed", heard.get(0));

            // Reassigning tv makes the finally block destroy this second service rather than the
            // first.
            tv = Robolectric.buildService(DeviceService.class).create().startCommand(0, 1);
            phone.requestConnect(search(phone));
            // Index 1 is the second answer, because heard keeps the refusal at index 0.
            await("second answer", () -> heard.size() > 1);
            assertEquals("connected", heard.get(1));
        } finally {
            phone.requestStopService();
            phone.release();
            tv.destroy();
        }
    }

    @Test
    public void switchingThePhoneOffWhileConnectedSwitchesItOff() {
        onLoopbackWifi();
        Device tv = new Device(RuntimeEnvironment.getApplication(), "tv");
        tv.on();
        try {
            DeviceController phone = connectedTo(tv);
            // The phone is switched off while its connection is still open.
            phone.off();
            assertFalse(phone.isOn());
        } finally {
            tv.off();
        }
    }

    @Test
    public void aQuickRunOfActionsAllReachTheTv() {
        onLoopbackWifi();
        Device tv = new Device(RuntimeEnvironment.getApplication(), "tv");
        // A copy-on-write list lets the await loop count it while the listener adds to it, without
        // a lock.
        final List<Action> received = new CopyOnWriteArrayList<>();
        tv.setOnActionListener(action -> {
            received.add(action);
            return null;
        });
        tv.on();
        DeviceController phone = null;
        try {
            phone = connectedTo(tv);
            // the volume key held down: more than one read's worth of actions at once
            for (int i = 1; i <= 20; i++) {
                Action volume = Action.newInstance("set_volumn");
                volume.setIntArg(i);
                // Every action goes to the first connected device, the TV joined in connectedTo.
                phone.execute(volume, phone.getConnectedDevices()[0]);
            }
            await("20 actions", () -> received.size() >= 20);
            // Exactly 20 shows no action arrived twice, and the 20th entry carrying argument 20
            // shows the last one sent came last.
            assertEquals(20, received.size());
            assertEquals(20, received.get(19).getIntArg());
        } finally {
            if (phone != null) {
                phone.off();
            }
            tv.off();
        }
    }
}
