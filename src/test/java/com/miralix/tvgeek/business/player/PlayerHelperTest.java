package com.miralix.tvgeek.business.player;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tvgeek.business.cinema.CinemaApiService;
import com.miralix.tvgeek.common.http.RetrofitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playing a room's video: the room's current video comes from the module's API, its stream
 * address and title from the video CMS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerHelperTest {

    @Test
    public void roomsVideoResolvesToItsStream() throws Exception {
        StubServer.start();
        String reply = new OkHttpClient().newCall(new Request.Builder()
                .url(StubServer.BASE + "/api/login_account/")
                .post(new FormBody.Builder().add("account", "demo").add("password", "demo123").build())
                .build()).execute().body().string();
        Application app = RuntimeEnvironment.getApplication();
        ControllerApplication.setControllerApplication(app,
                new JsonParser().parse(reply).getAsJsonObject().get("sessionid").getAsString(), "Demo");
        String roomId = RetrofitManager.createService(CinemaApiService.class)
                .createChatRoom("", "501", "").blockingFirst().data.getRoomId();

        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> played = new ArrayList<>();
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
        long end = System.currentTimeMillis() + 8000;
        while (played.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(StubServer.BASE + "/hls/501/index.m3u8", played.get(0));
        assertEquals("The Long Walk", played.get(1));
    }
}
