/*
 * Runs two tests against BestVideoActivity. The first signs in, prepares the shell on a throwaway
 * activity, and lets playVideoById produce the intent that starts the page. It then drives the
 * page's lifecycle and a user pause, reads the service intent recorded on destroy, and queries the
 * watch history. The second sets the static PlaybackUtils.needPay flag and builds the page from
 * hand-made pay extras, then checks the pay overlay before and after a turn to landscape. Because
 * that flag is static, it is reset in a finally block.
 */
package com.miralix.android.view.bestvplayer;

import static galmevel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.bestv.app.view.VideoViewShell;
import com.miralix.android.R;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.request.HistoryTask;
import com.miralix.android.request.ResponseCallback;
import com.miralix.android.server.BestvFloatingWindowService;
import com.miralix.android.view.video.VideoTestSupport;

import stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/**
 * The BesTV page as a home tile opens a BesTV programme (content provider "-1"): PlaybackUtils.playVideoById
 * once the home screen has started the BesTV shell; the clock holds while the page is left, a user's pause stays.
 */
@RunWith(RobolectricTestRunner.class)
public class BestVideoActivityTest {

    @Test
    public void bestvProgrammePlaysInTheShellAndGoesOnInTheFloatingWindow() {
        VideoTestSupport.signIn();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PlaybackUtils.initVideoShell(home);
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent comes from playVideoById and not from the test, so every extra the
        // page reads below was filled in by that call.
        PlaybackUtils.playVideoById(home, "/android/detail/transcoded/524", "524", 0, "transcoded");
        Intent started = VideoTestSupport.nextStarted(home);
        assertEquals(BestVideoActivity.class.getName(), started.getComponent().getClassName());

        // The flag is set after the intent is made but before the page is built, so it applies
        // when the page is later destroyed.
        PreferenceUtil.putBoolean("FLOAT_WINDOW", true);
        ActivityController<BestVideoActivity> page = Robolectric.buildActivity(BestVideoActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        VideoViewShell shell = page.get().findViewById(R.id.videoView1);
        assertTrue(shell.IsPlaying());
        // a free programme: no pay overlay, and its buy buttons are not shown
        assertEquals(View.GONE, page.get().findViewById(R.id.pay_above_page).getVisibility());
        assertFalse(page.get().findViewById(R.id.buy_video).isShown());

        // left for a while, the programme's clock holds, and goes on when the page is back
        page.pause();
        // The position is read right after pause. Five seconds of looper time must leave it
        // unchanged.
        long left = shell.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(left, shell.getCurrentPosition());
        page.resume();
        assertTrue(shell.IsPlaying());
        // the user's pause stays
        page.get().findViewById(R.id.best_player_iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shell.IsPaused());

        // Destroying the page with the floating preference on is expected to record a start of the
        // floating-window service.
        page.pause().stop().destroy();
        Intent floating = shadowOf(page.get()).getNextStartedService();
        assertEquals(BestvFloatingWindowService.class.getName(), floating.getComponent().getClassName());
        // The test never set "fdn_code" itself, so this value reached the page through the intent
        // from playVideoById and was passed on to the service.
        assertEquals("BTV0524", floating.getStringExtra("fdn_code"));

        final Object[] rows = new Object[1];
        // Page 1 with page size 10. The callback stores whatever list the history request
        // delivers.
        new HistoryTask(null).loadHistoryPage(1, 10, new ResponseCallback() {
            @Override
            public void callBack(Object result) {
                rows[0] = result;
            }
        });
        await("history", () -> rows[0] != null);
        // The first history row belongs to the programme just played, id "524".
        assertEquals("524", ((HistoryInfo) ((List<?>) rows[0]).get(0)).getVideoId());
    }

    @Test
    public void programmeNotBoughtShowsThePayOverlayAndTurnsToLandscape() {
        VideoTestSupport.signIn();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // the video info of a programme not bought (state true, pay_state false), as playVideoById takes it
        PlaybackUtils.needPay = true;
        try {
            // The pay-related extras (vipText, payText, vipUrl, payUrl) are set by hand here,
            // because playVideoById is not called in this test.
            Intent started = new Intent(home, BestVideoActivity.class)
                    .putExtra("title", "BesTV 524").putExtra("fdn_code", "BTV0524").putExtra("videoId", "524")
                    .putExtra("offset", "0").putExtra("webUrl", StubServer.BASE + "/android/detail/transcoded/524")
                    .putExtra("vipText", "开通会员").putExtra("payText", "购买 3.00元")
                    .putExtra("vipUrl", "/android/pay/vip").putExtra("payUrl", "/android/pay/video?id=524");
            ActivityController<BestVideoActivity> page = Robolectric.buildActivity(BestVideoActivity.class, started).setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, page.get().findViewById(R.id.pay_above_page).getVisibility());

            // the phone turned: the page handles the turn itself, with no player in it
            Configuration landscape = new Configuration(page.get().getResources().getConfiguration());
            landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
            // After the configuration change, the overlay must still be visible and frame_v
            // hidden.
            page.configurationChange(landscape);
            assertEquals(View.VISIBLE, page.get().findViewById(R.id.pay_above_page).getVisibility());
            assertEquals(View.GONE, page.get().findViewById(R.id.frame_v).getVisibility());
        } finally {
            PlaybackUtils.needPay = false;
        }
    }
}
