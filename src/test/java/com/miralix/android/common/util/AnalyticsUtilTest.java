/*
 * Drives the app through its launch screen and privacy consent, then polls the analytics uploads
 * recorded by StubServer until one carries the EVENT_ONLINE_TIME event. Each upload's data field
 * is Base64 text of a gzip stream, so every upload is decoded, unzipped and joined into one string
 * to search. StubServer is started before each test so that uploads made during it can be read
 * back.
 */
package com.miralix.android.common.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.miralix.android.LoadingActivity;
import com.miralix.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import stubserver.StubServer;

/**
 * The start's analytics event, with count_switch on: AnalyticsUtil posts it on the event bus, the
 * receiver hands it to the tracker, which stores and sends it to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUtilTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void startEventReachesTheAnalyticsServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The three permissions are granted before the activity is built, so its setup runs with
        // them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // Relies on the privacy dialog being the latest dialog shown once setup returns.
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.privacy_agree).performClick();

        String sent = "";
        // At most 300 rounds of 20 ms real sleep plus 20 ms of looper time, about 6 s of wall
        // clock at worst. Each round rebuilds sent from all uploads so far, so text from earlier
        // rounds is never counted twice.
        for (int i = 0; i < 300 && !sent.contains("EVENT_ONLINE_TIME"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sent = "";
            for (JsonObject upload : StubServer.uploads("analytics")) {
                sent += gunzip(Base64.getDecoder().decode(upload.get("data").getAsString()));
            }
        }
        // The message is the whole decoded text, so a failure shows what was sent; the quoted form
        // matches the eventid field, not any other mention of the name.
        assertTrue(sent, sent.contains("\"eventid\":\"EVENT_ONLINE_TIME\""));
    }

    private static String gunzip(byte[] data) throws Exception {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies until read signals the end of the stream with -1; the whole payload stays in
        // memory.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
