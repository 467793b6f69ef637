/*
 * Tests ControllerPanelActivity's key presses under Robolectric by checking what IrEmitterShadow
 * records: a list of pulse patterns and a matching list of frequencies, one entry per send.
 * Expected patterns are taken from the same remote-code JSON asset, parsed into the SDK's IrData
 * type, so they track the data file. The tests either keep the default remote, whose power code is
 * remote 101's, or first save remote 202 as selected through IRControlSendUtil and drop that
 * utility so the panel builds a new one from the database. Other tests cover a key the remote
 * lacks, channel digits it lacks, and vibration as SettingActivity's switch sets it.
 */
package com.miralix.tv.controller;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.miralix.tv.controller.model.ControllerBean;
import com.miralix.tv.controller.ui.activity.ControllerPanelActivity;
import com.miralix.tv.controller.utils.IRControlSendUtil;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.my.ui.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;

import stubhost.IrEmitterShadow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The remote panel: each key goes out through ConsumerIrManager as the pulse pattern of the
 * current remote, and presses vibrate as the settings screen says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemotePanelTest {

    /**
     * The Application from ControllerTestSupport.start, which also empties both recorded lists, so
     * index 0 is this test's first send.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ControllerTestSupport.start();
    }

    /** A remote's key as the SDK data file holds it, parsed as the emitter gets it. */
    private int[] pattern(String rid, String fkey) throws Exception {
        // The asset is read as UTF-8 into a generic map, and only the entry for one remote id is
        // turned into IrData by re-serialising it with Gson.
        try (InputStreamReader in = new InputStreamReader(app.getAssets().open("kookong/remotes.json"), "UTF-8")) {
            Map<?, ?> data = new Gson().fromJson(in, Map.class);
            Map<?, ?> remotes = (Map<?, ?>) data.get("remotes");
            IrData remote = new Gson().fromJson(new Gson().toJson(remotes.get(rid)), IrData.class);
            // The first key whose fkey matches is used; its pulse is a comma-separated string of
            // integers, so "1,2,3" becomes {1, 2, 3}.
            for (IrData.IrKey key : remote.keys) {
                if (key.fkey.equals(fkey)) {
                    String[] parts = key.pulse.split(",");
                    int[] out = new int[parts.length];
                    for (int i = 0; i < parts.length; i++) out[i] = Integer.parseInt(parts[i]);
                    return out;
                }
            }
        }
        // A key the remote does not have fails the test with its name as the message, rather than
        // returning null and failing later inside assertArrayEquals.
        throw new AssertionError(fkey);
    }

    private ControllerPanelActivity openPanel() {
        // Every panel here is opened with CON_TYPE_KEY 0, and the looper is idled so its setup
        // work has run before any key is pressed.
        ControllerPanelActivity panel = Robolectric.buildActivity(ControllerPanelActivity.class,
                new Intent(app, ControllerPanelActivity.class).putExtra(ControllerPanelActivity.CON_TYPE_KEY, 0))
                .setup().get();
        ControllerTestSupport.idle();
        return panel;
    }

    @Test
    public void powerKeySendsTheDefaultRemotesCode() throws Exception {
        ControllerPanelActivity panel = openPanel();
        panel.findViewById(R.id.control_on_off_tv).performClick();
        // awaitPatterns gives up without error after 5 s, so a send that never happens fails at
        // the size check below instead of hanging.
        ControllerTestSupport.awaitPatterns(1);
        assertEquals(1, IrEmitterShadow.PATTERNS.size());
        // The default remote's send is expected at 38000, while the tests on remote 202 expect
        // 36000, so the frequency follows the selected remote.
        assertEquals(38000, (int) IrEmitterShadow.FREQUENCIES.get(0));
        assertArrayEquals(pattern("101", "power"), IrEmitterShadow.PATTERNS.get(0));
    }

    /**
     * Saves remote 202 of the Kookong asset, less the keys named, as the selected remote, then
     * drops the send utility.
     */
    private void saveRemote202(String... without) throws Exception {
        // The asset keeps each remote under its id in a "remotes" object; wrapping remote 202 as
        // {"irDataList":[...]} gives the IrDataList shape that setControl takes.
        IrDataList list;
        try (InputStreamReader in = new InputStreamReader(app.getAssets().open("kookong/remotes.json"), "UTF-8")) {
            Map<?, ?> remotes = (Map<?, ?>) new Gson().fromJson(in, Map.class).get("remotes");
            list = new Gson().fromJson("{\"irDataList\":[" + new Gson().toJson(remotes.get("202")) + "]}", IrDataList.class);
        }
        // Keys named in without are removed before saving, e.g. saveRemote202("homepage") stores
        // remote 202 without its homepage key, which is how the missing-key tests are arranged.
        list.getIrDataList().get(0).keys.removeIf(key -> Arrays.asList(without).contains(key.fkey));
        ControllerBean saved = new ControllerBean();
        saved.setBid("202");
        saved.setBname("IPTV 机顶盒 B");
        // setControl saves remote 202 as selected; nulling instances afterwards forces the panel
        // to create a new utility that must load the remote from the database.
        IRControlSendUtil.getInstances(app).setControl(saved, list);
        IRControlSendUtil.instances = null;
    }

    @Test
    public void remotePickedInTheDrawerSendsItsOwnCodes() throws Exception {
        saveRemote202();

        ControllerPanelActivity panel = openPanel();
        RecyclerView drawer = (RecyclerView) panel.findViewById(R.id.store_box_list);
        // The drawer is laid out to 600 by 1200 so its view holders exist; clicking row 1 must
        // switch the title to remote 202's name.
        drawer.measure(0, 0);
        drawer.layout(0, 0, 600, 1200);
        drawer.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("IPTV 机顶盒 B", ((TextView) panel.findViewById(R.id.sub_title_tv)).getText().toString());

        panel.findViewById(R.id.control_sound_add).performClick();
        ControllerTestSupport.awaitPatterns(1);
        // Volume up is checked against remote 202's own volume_up pulse and its 36000 frequency,
        // showing the drawer choice replaced the default remote.
        assertEquals(36000, (int) IrEmitterShadow.FREQUENCIES.get(0));
        assertArrayEquals(pattern("202", "volume_up"), IrEmitterShadow.PATTERNS.get(0));
    }

    @Test
    public void remoteSavedAsSelectedIsUsedAfterARestart() throws Exception {
        // the app restarts: the send utility is created anew, the database keeps the remote
        saveRemote202();

        // No drawer click here: the newly opened panel must pick remote 202 up from the database
        // by itself.
        openPanel().findViewById(R.id.control_on_off_tv).performClick();
        ControllerTestSupport.awaitPatterns(1);
        assertEquals(36000, (int) IrEmitterShadow.FREQUENCIES.get(0));
        assertArrayEquals(pattern("202", "power"), IrEmitterShadow.PATTERNS.get(0));
    }

    @Test
    public void keyTheRemoteLacksSaysSoInAToast() throws Exception {
        // Remote 202 is saved without its homepage key, so the home button has nothing to send;
        // the toast text names the key and both recorded lists stay empty.
        saveRemote202("homepage");

        openPanel().findViewById(R.id.control_home).performClick();
        // The main looper is run until any toast exists, for up to 8 s, before its text is
        // compared.
        ControllerTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("homepage按键不匹配，请查看码库", ShadowToast.getTextOfLatestToast());
        assertTrue(IrEmitterShadow.PATTERNS.isEmpty());
    }

    @Test
    public void channelTheRemoteHasNoDigitsForNeitherCrashesNorStopsTheNextChannel() throws Exception {
        // Remote 202 is saved without digit 2, so channel 2 has no code to send, while channel 1
        // after it must still go out.
        saveRemote202("2");
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Errors that escape Rx chains are collected into crashes instead of reaching the default
        // handler, so any such error fails the empty-list assertion.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            IRControlSendUtil.getInstances(app).sendChannel("2");
            // Waits only 500 ms for an error from channel 2, since the expected outcome is that
            // none arrives.
            ControllerTestSupport.await(() -> !crashes.isEmpty(), 500);
            IRControlSendUtil.getInstances(app).sendChannel("1");
            // Channel 1 yields two sends, digit 1 and then ok, in that order, as the pattern
            // checks after the finally block show.
            ControllerTestSupport.awaitPatterns(2);
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // The global handler is reset even when an assertion fails, so later tests keep Rx's
            // default error handling.
            RxJavaPlugins.setErrorHandler(null);
        }
        assertArrayEquals(pattern("202", "1"), IrEmitterShadow.PATTERNS.get(0));
        assertArrayEquals(pattern("202", "ok"), IrEmitterShadow.PATTERNS.get(1));
    }

    @Test
    public void vibrationFollowsTheSettingsSwitch() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        android.widget.CompoundButton vibration = (android.widget.CompoundButton) settings.findViewById(R.id.switch_vibration);
        // The switch on SettingActivity is set before each panel is opened, so each panel is built
        // with the value current at that moment.
        vibration.setChecked(false);

        ControllerPanelActivity panel = openPanel();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        panel.findViewById(R.id.control_menu).performClick();
        // With vibration off, a menu press must leave the shadowed Vibrator idle; the second
        // panel, opened after the switch is turned on, must make it vibrate.
        assertFalse(shadowOf(vibrator).isVibrating());

        vibration.setChecked(true);
        ControllerPanelActivity panel2 = openPanel();
        panel2.findViewById(R.id.control_menu).performClick();
        assertTrue(shadowOf(vibrator).isVibrating());
    }
}
