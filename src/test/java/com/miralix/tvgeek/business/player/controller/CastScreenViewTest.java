/*
 * Builds a CastScreenView directly, gives it a video address and a Lelink receiver, and reads its
 * labels and play icon after the main looper runs. A listener records only quit hand-backs.
 * Tapping quit must deliver exactly one of them, with the value 2, and set the state label to
 * 断开连接.
 */
package com.miralix.tvgeek.business.player.controller;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.player.OnMediaContrlListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Casting the room's video: the cast panel connects to the chosen receiver through the Lelink
 * SDK, starts the video there, and quitting disconnects and tells the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CastScreenViewTest {

    @Test
    public void chosenReceiverPlaysTheVideoAndQuitHandsBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the controller application a session and user name before the view is built.
        ControllerApplication.setControllerApplication(app, "session-1", "tester");
        CastScreenView cast = new CastScreenView(app);
        final List<Integer> quits = new ArrayList<>();
        // Only onQuitCastScreen records anything, because the test checks the quit hand-back
        // alone.
        cast.setOnMediaContrlListener(new OnMediaContrlListener() {
            @Override
            public void onChangeEquipment() {
            }

            @Override
            public void onCloseSelectEquipment() {
            }

            @Override
            public void onPlayModeChanged(int playMode) {
            }

            @Override
            public void onPlayStateChanged(int playState) {
            }

            @Override
            public void onQuitCastScreen(int castScreen) {
                quits.add(castScreen);
            }

            @Override
            public void onSelectedEquipment(LelinkServiceInfo info) {
            }

            @Override
            public void onSyncServer(int castScreen) {
            }
        });
        // The video address is set before the receiver is chosen, the order this test exercises.
        cast.setUrl("http://127.0.0.1:18080/hls/503/index.m3u8");
        cast.setLelinkService(new LelinkServiceInfo("客厅电视", "127.0.0.1", "tv-1"));
        // Idling the main looper runs the UI updates posted by the connect and play steps before
        // the labels are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("客厅电视", ((TextView) cast.findViewById(R.id.tv_equipment_name)).getText().toString());
        assertEquals("正在投屏", ((TextView) cast.findViewById(R.id.tv_state)).getText().toString());
        // getCreatedFromResId reports which drawable resource the play button shows; the pause
        // icon means playback is running.
        assertEquals(R.mipmap.player_small_pause, shadowOf(((android.widget.ImageView) cast.findViewById(R.id.iv_play))
                .getDrawable()).getCreatedFromResId());

        cast.findViewById(R.id.tv_quit).performClick();
        // Idling again lets the disconnect's UI update and the listener call run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, quits.size());
        assertEquals(2, (int) quits.get(0));
        assertEquals("断开连接", ((TextView) cast.findViewById(R.id.tv_state)).getText().toString());
    }
}
