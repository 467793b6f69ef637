package com.miralix.android.ijkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.ijkplayer.player.FloatPlayer;
import com.miralix.android.view.video.VideoTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import stubserver.StubServer;

/** The video page as a home-page tile starts it: PlaybackUtils.playVideoById on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class IJKPlayerActivityTest {

    @Test
    public void playVideoByIdOpensThePlayerOnTheServersStream() throws Exception {
        // A signed-in user (the server answers video info only with a session).
        VideoTestSupport.signIn();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PlaybackUtils.playVideoById(home, "/android/detail/transcoded/10101", "10101", 0, "");
        Intent started = VideoTestSupport.nextStarted(home);
        assertNotNull(started);
        assertEquals(IJKPlayerActivity.class.getName(), started.getComponent().getClassName());

        Robolectric.buildActivity(IJKPlayerActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StubServer.BASE + "/hls/10101/index.m3u8",
                FloatPlayer.getInstance().getVideoView().getPlayingUrl());
    }
}
