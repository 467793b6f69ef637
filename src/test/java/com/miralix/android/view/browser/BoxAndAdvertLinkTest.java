/*
 * Drives UrlSchemeHandler.handleUrl with links taken from, or pointing at, StubServer, then checks
 * the results through Robolectric shadows. The first test checks the started player intent and its
 * VideoBean. The second checks the log records the stub server has received. Each test starts the
 * stub server first, so get's HTTP fetches and the handler's own requests have a server to reach.
 */
package com.miralix.android.view.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.miralix.android.common.util.CmmbConfig;
import com.miralix.android.ijkplayer.IJKPlayerActivity;
import com.miralix.android.ijkplayer.VideoBean;
import com.miralix.android.ijkplayer.util.PlayerIntentKeys;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Links the app's web pages hand to UrlSchemeHandler: a channel on the CMMB box's live page opens the player on
 * the box's stream, and an advert link is logged to the log-upload host.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxAndAdvertLinkTest {

    @Before
    public void startServer() {
        // Runs before each test, so the live-page fetch and the advert log upload both find the
        // stub server listening.
        StubServer.start();
    }

    /**
     * Returns a URL's whole body as one string. The "\A" delimiter matches only at the start of
     * input, so next() yields everything. An empty body makes next() throw NoSuchElementException.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void channelOnTheBoxPageOpensThePlayerOnTheBoxStream() throws Exception {
        // the live page the box's tab shows (its address is the app's setting), as the web view would load it
        Matcher link = Pattern.compile("href=\"(miralix:cmmbVideo[^\"]*)\">([^<]*)<")
                .matcher(get(CmmbConfig.getCmmbHomePageAddress()));
        // Group 1 is the href, which must begin with miralix:cmmbVideo and ends at the closing
        // quote. Group 2 is the anchor text up to the next '<'. find() keeps only the first
        // matching anchor on the page.
        assertTrue(link.find());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        // A true return means the handler took the link as an app link. The null callback is
        // enough because this link starts an activity.
        assertTrue(UrlSchemeHandler.handleUrl(page, link.group(1), null));

        // getNextStartedActivity removes the intent it returns, so this is the player intent
        // handleUrl just started.
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(IJKPlayerActivity.class.getName(), player.getComponent().getClassName());
        VideoBean video = (VideoBean) player.getSerializableExtra(PlayerIntentKeys.VIDEO_BEAN);
        assertEquals(link.group(2), video.getName());
        // The URL is the assertion message, so a failure shows the stream address the handler
        // built.
        assertTrue(video.getUrl(), video.getUrl().startsWith(CmmbConfig.getCmmbHostAddress() + "/cbc/hls/"));
        // "#EXTINF" tags a segment entry in an HLS playlist, so the stream URL serves a playlist
        // with at least one segment.
        assertTrue(get(video.getUrl()).contains("#EXTINF"));
        assertTrue(get(video.getWebUrl()).contains("<h1>" + link.group(2) + "</h1>"));
    }

    @Test
    public void advertLinkIsLoggedAndItsPageOpened() throws Exception {
        // A one-element array lets the lambda store the opened URL, because lambdas capture only
        // effectively final locals.
        final String[] opened = new String[1];
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The count before the click is the baseline; the poll below waits for a record beyond it.
        int before = StubServer.uploads("log").size();

        String target = StubServer.BASE + "/android/special/7?cbc_title=Spring%20Sale";
        // The target follows "advert|". The callback receives the URL the page should open.
        UrlSchemeHandler.handleUrl(page, "miralix:advert|" + target, data -> opened[0] = (String) data);

        assertEquals(target, opened[0]);
        long end = System.currentTimeMillis() + 10000;
        List<JsonObject> logs = StubServer.uploads("log");
        // Loops until a new log record arrives or ten real seconds pass. idleFor advances
        // Robolectric's clock by 50 ms and runs the main-looper tasks due in that time; the sleep
        // gives work off the main looper real time to finish.
        while (logs.size() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            logs = StubServer.uploads("log");
        }
        // Reads the newest record. If the loop timed out, this reads an older record, or throws
        // IndexOutOfBoundsException when there were none.
        JsonObject log = logs.get(logs.size() - 1);
        assertEquals("advertise", log.get("rec_type").getAsString());
        // advertise_name is the decoded cbc_title parameter: "Spring%20Sale" becomes "Spring
        // Sale". goto_url is the target with its query removed.
        assertEquals("Spring Sale", log.get("advertise_name").getAsString());
        assertEquals(StubServer.BASE + "/android/special/7", log.get("goto_url").getAsString());
    }
}
