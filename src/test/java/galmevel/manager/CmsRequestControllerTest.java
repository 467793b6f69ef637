/*
 * Exercises CmsRequestController against the stub server. A url request event sent through
 * ContentPoster must make the host of its first base URL the CMS host, which is checked through
 * ChannelUrlBuilder. Results come back asynchronously through the listeners set on the controller,
 * and each test records them in lists and waits on them. Each test releases the controller in
 * finally.
 */
package galmevel.manager;

import static galmevel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import galmevel.bean.SearchSession;
import galmevel.channel.ChannelUrlBuilder;
import galmevel.event.ContentPoster;
import galmevel.ishipinsdk.GalmevelSdk;
import galmevel.manager.callback.search.ItemResponseListener;
import galmevel.manager.callback.search.SearchResponseListener;
import galmevel.manager.callback.search.SerieResponseListener;
import galmevel.model.PageInfo;
import galmevel.model.ResItem;
import galmevel.model.Series;
import galmevel.model.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CmsRequestControllerTest {

    @Test
    public void hostDiscoveryThenOneSearchAndSeriesComeBack() {
        StubServer.start();
        CmsRequestController cms = CmsRequestController.getInstance(RuntimeEnvironment.getApplication());
        // another host set by the app, then discovery (the url request event): the host of the
        // link the stand-in answers becomes the CMS host, its port kept
        GalmevelSdk.setCurrentDomain("http://localhost:" + StubServer.PORT);
        // The session carries one base URL, the stub server's, and the event is handled
        // asynchronously, which is why the next step waits.
        SearchSession discovery = new SearchSession();
        discovery.setRequestUrls(new ArrayList<>(Collections.singletonList(StubServer.BASE)));
        ContentPoster.getInstance().postUrlRequestEvent(discovery, "test");
        // Builds the one-item URL for id 1 and waits for it to begin with StubServer.BASE plus
        // /api_cms/, which shows the discovered host and port replaced the localhost domain set
        // before.
        await("discovered host", () -> ChannelUrlBuilder.formOneUrlWithCurrentHost(
                RuntimeEnvironment.getApplication(), 1).startsWith(StubServer.BASE + "/api_cms/"));
        final List<ResItem> one = new ArrayList<>();
        final List<List<ResItem>> found = new ArrayList<>();
        final List<Series> series = new ArrayList<>();
        // The three listeners append into separate lists, so each request below waits only on its
        // own answer.
        cms.setRequestOneListener(new ItemResponseListener() {
            @Override
            public void responseOneResItem(ResItem ri, String destination) {
                one.add(ri);
            }
        });
        cms.setRequestSearchListener(new SearchResponseListener() {
            @Override
            public void responseSearch(List<ResItem> list, PageInfo pageInfo, String destination) {
                found.add(list);
            }
        });
        cms.setRequestSeriesListener(new SerieResponseListener() {
            @Override
            public void responseSerie(Series s, String destination) {
                series.add(s);
            }
        });
        try {
            cms.requestOneCMS(new VideoItem(10002), "test");
            await("one", () -> !one.isEmpty());
            assertEquals("River Town 2", one.get(0).getName());
            // The item comes back as a VideoItem whose URL must end in the stream path for id
            // 10002.
            assertTrue(((VideoItem) one.get(0)).getUrl().endsWith("/hls/10002/index.m3u8"));

            // Searches River for page 1 with 10 per page, and exactly one result, id 100, is
            // expected.
            cms.requestSearchByPageCMS("River", 1, 10, "test");
            await("search", () -> !found.isEmpty());
            assertEquals(1, found.get(0).size());
            assertEquals(100, found.get(0).get(0).getId());

            SearchSession session = new SearchSession();
            session.setResItem(new Series(100));
            session.setPageNO(1);
            session.setPageSize(100);
            // With all pages requested, page 1 at 100 per page is the starting point and the whole
            // series is fetched.
            session.setSeriesAllPage(true);
            cms.requestSeriesAllPagesCMS(session, "test");
            await("series", () -> !series.isEmpty());
            // Sequence number 3 must be filled in with its name, which shows the series channels
            // were parsed.
            assertEquals("River Town 3", series.get(0).getOneChannelBySequenceNo(3).getName());
        } finally {
            cms.release();
        }
    }

    @Test
    public void discoveryWithNoBaseUrlsLeavesTheNextDiscoveryFree() {
        StubServer.start();
        CmsRequestController cms = CmsRequestController.getInstance(RuntimeEnvironment.getApplication());
        GalmevelSdk.setCurrentDomain("http://localhost:" + StubServer.PORT);
        try {
            // a session without base urls first, then the stand-in's
            ContentPoster.getInstance().postUrlRequestEvent(new SearchSession(), "test");
            // The second discovery must still change the host after the first session had no base
            // URLs at all.
            SearchSession discovery = new SearchSession();
            discovery.setRequestUrls(new ArrayList<>(Collections.singletonList(StubServer.BASE)));
            ContentPoster.getInstance().postUrlRequestEvent(discovery, "test");
            await("discovered host", () -> ChannelUrlBuilder.formOneUrlWithCurrentHost(
                    RuntimeEnvironment.getApplication(), 1).startsWith(StubServer.BASE + "/api_cms/"));
        } finally {
            cms.release();
        }
    }

    @Test
    public void allPagesComeBackWhenTheCountsAreKnownButPageOneIsNot() throws Exception {
        StubServer.start();
        CmsRequestController cms = CmsRequestController.getInstance(RuntimeEnvironment.getApplication());
        // The domain is set straight to BASE, so no discovery is needed before requesting.
        GalmevelSdk.setCurrentDomain(StubServer.BASE);
        // page 2 of a two-page series stored first: the counts are known, page 1 is not
        Series river = new Series(100);
        // Stores page 2 of a series that has 2 pages and 101 results, with one object, id 10099,
        // so the counts are known while page 1 is missing.
        river.parseChannelsInSpecificPage(new JSONObject("{\"page\":2,\"total_pages\":2,\"total_results\":101,"
                + "\"objects\":[{\"status\":92000,\"id\":10099,\"res_type\":80}]}"), 2);
        final List<Series> series = new ArrayList<>();
        cms.setRequestSeriesListener(new SerieResponseListener() {
            @Override
            public void responseSerie(Series s, String destination) {
                series.add(s);
            }
        });
        try {
            // No page number or size is set on this session, so the controller has to work out the
            // pages from the stored counts and fetch page 1 itself.
            SearchSession session = new SearchSession();
            session.setResItem(river);
            session.setSeriesAllPage(true);
            cms.requestSeriesAllPagesCMS(session, "test");
            await("series", () -> !series.isEmpty());
            assertEquals("River Town 3", series.get(0).getOneChannelBySequenceNo(3).getName());
        } finally {
            cms.release();
        }
    }
}
