/*
 * Turns the floating-window preference on, prepares the video shell, and opens the BesTV player
 * with a full set of extras, then ends the player's lifecycle. The service start that this records
 * is replayed by hand, because Robolectric does not run started services itself. The floating view
 * is then found among the window manager's views and tapped. The activity that the tap starts must
 * carry the same video id and image, and the floating view must be gone from the window manager
 * afterwards.
 */
package com.miralix.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.miralix.android.R;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.view.bestvplayer.BestVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import stubserver.StubServer;

/**
 * Leaving the BesTV player with the floating window on moves the video into the floating window;
 * a tap on it returns to the player page with the same video.
 */
@RunWith(RobolectricTestRunner.class)
public class BestvFloatingWindowServiceTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void leavingThePlayerFloatsTheVideoAndATapReturnsToIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The preference must be set before the player is built, since the player's teardown is
        // what is expected to start the service.
        PreferenceUtil.putBoolean("FLOAT_WINDOW", true);
        // A throwaway activity is enough to prepare the shell. The idle lets any work it posted
        // finish before the player starts.
        PlaybackUtils.initVideoShell(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        // The image URL is kept in a local so that the intent started by the tap can be compared
        // against it.
        String image = StubServer.BASE + "/img/h500.png";
        Intent play = new Intent(app, BestVideoActivity.class).putExtra("title", "Summer Rain")
                .putExtra("fdn_code", "fdn500").putExtra("videoId", "500").putExtra("offset", "0")
                .putExtra("webUrl", StubServer.BASE + "/android/detail/transcoded/500").putExtra("image", image);
        ActivityController<BestVideoActivity> player = Robolectric.buildActivity(BestVideoActivity.class, play).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // pause, stop and destroy take the player to the end of its lifecycle. The service start
        // is checked only afterwards.
        player.pause().stop().destroy();

        Intent floating = shadowOf(app).getNextStartedService();
        assertEquals(BestvFloatingWindowService.class.getName(), floating.getComponent().getClassName());
        // The captured intent is replayed by building the service, calling create, and then
        // startCommand with flags 0 and start id 1.
        Robolectric.buildService(BestvFloatingWindowService.class, floating).create().startCommand(0, 1);
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow exposes every view added to the window manager, which is where the floating
        // window lives.
        ShadowWindowManagerImpl windowShadow = Shadow.extract(windows);
        View tap = floatingTap(windowShadow.getViews());
        assertNotNull(tap);

        tap.performClick();

        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(BestVideoActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("500", back.getStringExtra("videoId"));
        assertEquals(image, back.getStringExtra("image"));
        // After the tap, no window still holds the touch area, so the floating view was removed.
        assertNull(floatingTap(windowShadow.getViews()));
    }

    /** The floating window's touch area among the windows shown, or null. */
    private static View floatingTap(List<View> windows) {
        // Returns the first added view whose tree contains R.id.touch_receiver. When several
        // windows match, only the earliest in the list counts.
        for (View window : windows) {
            if (window.findViewById(R.id.touch_receiver) != null) {
                return window.findViewById(R.id.touch_receiver);
            }
        }
        return null;
    }
}
