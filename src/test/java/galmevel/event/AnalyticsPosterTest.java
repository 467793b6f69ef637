/*
 * Registers AnalyticsHandler and posts three events through AnalyticsPoster: an app start, a
 * tracked event with a channel attribute, and an exception. It then waits until StubServer has
 * taken in three more analytics posts and checks that each carries the saveAction action.
 */
package galmevel.event;

import static galmevel.SdkTestSupport.await;
import static galmevel.SdkTestSupport.trackerPosts;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonObject;

import galmevel.bean.CrashReport;
import galmevel.event.controller.AnalyticsHandler;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsPosterTest {

    @Test
    public void trackedEventsReachTheTrackerSetting() throws Exception {
        StubServer.start();
        // StubServer's store can already hold posts from earlier tests, so only the posts after
        // this count are checked.
        int before = trackerPosts().size();
        AnalyticsHandler.getInstance(RuntimeEnvironment.getApplication()).register();
        AnalyticsPoster poster = AnalyticsPoster.getInstance();

        poster.postAppStartEvent("test");
        CrashReport event = new CrashReport();
        event.setEventId("play");
        Map<String, String> attributes = new HashMap<>();
        attributes.put("channel", "10001");
        event.setmAttributes(attributes);
        poster.postAnalyticsEvent(event, "analytics_event", "test");
        CrashReport crash = new CrashReport();
        crash.setDescription("boom");
        poster.postAnalyticsEvent(crash, "analytics_exception", "test");

        await("tracker posts", () -> trackerPosts().size() >= before + 3);
        // The three new posts follow the earlier ones, at indices before to before + 2.
        for (JsonObject post : trackerPosts().subList(before, before + 3)) {
            assertEquals("saveAction", post.get("action").getAsString());
        }
    }
}
