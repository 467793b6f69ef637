/*
 * Checks three downloads from the resource host, each of which lands in a different store: the
 * application object's Wi-Fi map, the app's string lookup, and the shared preferences. The server
 * starts once per class, before the application is created, so the request issued at application
 * start can already reach it. Every test waits through the local await helper, which pumps the
 * main looper until its condition holds or ten seconds pass.
 */
package com.miralix.android.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.view.mainpage.homepager.ThemeHelper;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The files the app reads from its resource host (R.string.res_host_address): the authorised Wi-Fi list fetched
 * at application start, the server words fetched by the loading screen, the icon theme fetched with the theme.
 */
@RunWith(RobolectricTestRunner.class)
public class ResHostTasksTest {

    @BeforeClass
    public static void startServer() {
        // before the application starts: its onCreate asks for the AP list
        StubServer.start();
    }

    /**
     * Each round advances the main looper by 50 ms before checking, so posted callbacks run first,
     * and sleeps 20 ms after a miss. The deadline is wall-clock time, 10000 ms after entry.
     */
    private static void await(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // The label names which download never arrived.
        fail("timed out waiting for " + what);
    }

    @Test
    public void applicationStartLoadsTheAuthorisedApList() throws Exception {
        // The cast relies on the test running under the app's own application class, since no
        // @Config replaces it here.
        ApplicationData app = (ApplicationData) RuntimeEnvironment.getApplication();
        // Both null and an empty map count as not loaded yet.
        await("AP list", () -> app.authApList != null && !app.authApList.isEmpty());
        assertEquals(new HashSet<>(Arrays.asList("MiralixBus-1", "MiralixBus-2", "MiralixBus-3")),
                app.authApList.keySet());
        // Besides the three network names, the stored entry for the second network must carry its
        // password.
        assertEquals("bus2222", app.authApList.get("MiralixBus-2").getPassword());
    }

    @Test
    public void serverWordsReplaceTheBuiltInTexts() throws Exception {
        // The instance is thrown away. The wait below relies only on work begun by the
        // constructor.
        new WordsConfigTask(); // as LoadingActivity starts it
        // Done once the lookup under this key no longer equals the built-in resource text, meaning
        // a server value has replaced the default.
        await("words", () -> !AppUtils.getString(R.string.menu_update)
                .equals(AppUtils.buildResourcePath("words_dialog_update_latest", R.string.menu_update)));
        assertEquals("已是最新版本", AppUtils.buildResourcePath("words_dialog_update_latest", R.string.menu_update));
    }

    @Test
    public void themeLookupFetchesTheIconSetting() throws Exception {
        // getTheme answers 0 at once. The fetched preferences are checked only afterwards, so the
        // lookup does not wait for the download.
        assertEquals(0, ThemeHelper.getTheme(RuntimeEnvironment.getApplication()));
        // Both "icon_show_type" and "theme" must be stored as "0" once the fetch completes.
        await("icon setting", () -> !PreferenceUtil.getString("icon_show_type", "").isEmpty());
        assertEquals("0", PreferenceUtil.getString("icon_show_type", ""));
        assertEquals("0", PreferenceUtil.getString("theme", ""));
    }
}
