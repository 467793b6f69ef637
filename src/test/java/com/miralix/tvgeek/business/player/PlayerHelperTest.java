/*
 * Drives PlayerHelper.requestVideoUrl against the local server: creating a chat room for video 501
 * yields a room id, and the callback must receive that video's stream address and title.
 */
package com.miralix.tvgeek.business.player;

import android.app.Activity;
import android.app.Application;

import com.miralix.tv.controller.ControllerTestSupport;
import com.miralix.tvgeek.business.cinema.CinemaApiService;
import com.miralix.tvgeek.common.http.RetrofitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * Playing a room's video: the room's current video comes from the module's API, its stream
 * address and title from the video CMS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerHelperTest {

    @Test
    public void roomsVideoResolvesToItsStream() throws Exception {
        // Signs in so that creating the chat room and resolving its video both carry a session.
        ControllerTestSupport.signIn();
        String roomId = RetrofitManager.createService(CinemaApiService.class)
                .createChatRoom("", "501", "").blockingFirst().data.getRoomId();

        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> played = new ArrayList<>();
        // Failure is recorded as well, so the await ends either way and a failed lookup shows its
        // error text in the assertion instead of a timeout.
        PlayerHelper.requestVideoUrl(room, roomId, "", false, new PlayerHelper.OnVideoCallback() {
            @Override
            public void onVideoSuccess(String path, String backgroundUrl, String changeType, String title) {
                played.add(path);
                played.add(title);
            }

            @Override
            public void onVideoFailed(String error) {
                played.add("failed: " + error);
            }
        });
        ControllerTestSupport.await(() -> !played.isEmpty());
        // The expected address is built from StubServer.BASE, so it follows the host and port the
        // server runs on.
        assertEquals(StubServer.BASE + "/hls/501/index.m3u8", played.get(0));
        assertEquals("The Long Walk", played.get(1));
    }
}
