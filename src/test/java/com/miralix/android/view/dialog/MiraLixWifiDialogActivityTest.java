/*
 * Starts the wifi offer activity with an SSID in the "cbc_ssid" extra and presses its first
 * button. It then checks three effects: WifiManager holds exactly one configured network with that
 * SSID, the "wifiPopUpkey" preference is true, and the activity is finishing.
 */
package com.miralix.android.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.miralix.android.R;
import com.miralix.android.common.util.PreferenceUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiraLixWifiDialogActivityTest {

    @Test
    public void joiningTheOfferedNetworkSavesItAndStopsTheOffer() {
        Context app = RuntimeEnvironment.getApplication();
        // The offered network's name reaches the activity only through the "cbc_ssid" extra.
        Intent intent = new Intent(app, MiraLixWifiDialogActivity.class).putExtra("cbc_ssid", "CafeHotspot");
        MiraLixWifiDialogActivity dialog = Robolectric.buildActivity(MiraLixWifiDialogActivity.class, intent)
                .setup().get();

        dialog.findViewById(R.id.dialog_textview_layout_btn_1).performClick();

        List<WifiConfiguration> saved = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE))
                .getConfiguredNetworks();
        // Exactly one entry shows the network was added once, with no duplicate.
        assertEquals(1, saved.size());
        // WifiConfiguration stores a plain-text SSID wrapped in double quotes, so the name must
        // appear quoted.
        assertEquals("\"CafeHotspot\"", saved.get(0).SSID);
        // The default passed is false, so a true result proves the activity wrote the flag.
        assertTrue(PreferenceUtils.getBoolean("wifiPopUpkey", false));
        // Pressing the button also closes the dialog activity.
        assertTrue(dialog.isFinishing());
    }
}
