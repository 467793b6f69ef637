/*
 * Runs content request tasks against the stub server, which is started again before each test.
 * Answers that come by callback are collected in an AccountTest.Result and read back through its
 * await, then cast to the type each request delivers. The category answer arrives in the database
 * instead, so that test polls the DAO while it drives the main looper.
 */
package com.miralix.android.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.database.CateGoryDAO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/**
 * Content requests against the stand-in server: categories into the database, the search rank,
 * a series' detail and an unknown video's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void categoriesAreStoredAndContentRequestsAnswer() throws Exception {
        new CategoryTask().requestCategories();
        CateGoryDAO categories = new CateGoryDAO(ApplicationData.globalContext);
        // Up to 200 rounds of a 20 ms sleep plus 20 ms of main-looper time, about four seconds of
        // wall time at most. The categories are written asynchronously, and the loop ends as soon
        // as the "movie" row exists.
        for (int i = 0; i < 200 && categories.findById("movie") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // If the row never appeared, findById still returns null here, so this line fails with a
        // NullPointerException rather than an assertion message.
        assertNotNull(categories.findById("movie").getJson());

        AccountTest.Result rank = new AccountTest.Result();
        SearchRankTask rankTask = new SearchRankTask(null);
        rankTask.setCallback(rank);
        rankTask.requestRank();
        // The rank answer is cast to a list and only needs to contain this title. Its order and
        // length are not checked.
        assertTrue(((List<?>) rank.await()).contains("River Town"));

        // The series detail call takes a live Activity, so one is built and taken through its
        // whole setup lifecycle first.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountTest.Result series = new AccountTest.Result();
        new SeriesDetailTask(activity).loadSeries(activity, "100", series);
        assertEquals(100, ((JSONObject) series.await()).getInt("code"));
    }

    @Test
    public void unknownVideoIsRefusedWithNoInfo() throws Exception {
        AccountTest.Result info = new AccountTest.Result();
        // The id "999999" is one the test treats as unknown. The callback must be reached with
        // null, not left waiting.
        new VideoInfoRequest(null).request(null, "999999", "1", 0, info);
        assertNull(info.await());
    }
}
