/*
 * Saves a crash log through LogFileStorage with Wi-Fi set as the active network, then starts
 * LoadingActivity and polls until the log file is gone. The file's name, taken before the upload,
 * must appear as a key in one of the log uploads the server recorded.
 */
package com.miralix.android.common.log;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.miralix.android.LoadingActivity;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The crash log of an earlier run is uploaded over Wi-Fi when the app starts, and removed once
 * the server has it.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void startUploadsTheCrashLogOverWifiAndDeletesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected Wi-Fi one before the loading screen starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LogFileStorage logs = LogFileStorage.getInstance(app);
        logs.saveLog("java.lang.IllegalStateException: crashed\n");
        // Kept so its name can still be checked after the file has been deleted.
        File log = logs.getLogFile();
        assertNotNull(log);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceUtil.putString("versionName", AppUtils.getVersionName());
        Robolectric.buildActivity(LoadingActivity.class).setup();

        // Up to 200 rounds of a 20 ms sleep plus 20 ms of looper time; getLogFile returning null
        // means the file was removed.
        for (int i = 0; i < 200 && logs.getLogFile() != null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNull(logs.getLogFile());
        boolean received = false;
        for (JsonObject upload : StubServer.uploads("log")) {
            // Any recorded upload whose JSON has the file name as a key counts as received.
            received |= upload.has(log.getName());
        }
        assertTrue(received);
    }
}
