/*
 * Checks that GalmevelSdk.initSDK, run against the local StubServer, sets the CMS query parameter,
 * creates the player and download managers and posts an app-start event to the tracker. It then
 * shows that the history manager answers a query through a registered listener. A second test
 * checks that the crash-handler chain still reaches the default handler that was set before the
 * tracker was used, even after the tracker has been closed.
 */
package galmevel.ishipinsdk;

import static galmevel.SdkTestSupport.await;
import static galmevel.SdkTestSupport.trackerPosts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import galmevel.analytics.TrackerFacade;
import galmevel.bean.PlayHistoryEntity;
import galmevel.manager.DownloadController;
import galmevel.manager.PlayHistoryManager;
import galmevel.manager.PlayerManager;
import galmevel.manager.callback.history.HistoryItemsListener;
import galmevel.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalmevelSdkInitTest {

    @Test
    public void initReadsTheKeyStartsTheManagersAndReportsTheStart() throws Exception {
        StubServer.start();
        // The post count is taken first, so posts made before initSDK cannot satisfy the wait
        // below.
        int before = trackerPosts().size();

        GalmevelSdk.initSDK(RuntimeEnvironment.getApplication());

        assertEquals("?appkey=miralix", GalmevelSdk.getCMSQueryParam());
        assertNotNull(PlayerManager.getInstance());
        assertNotNull(DownloadController.getInstance());
        await("app start reported", () -> trackerPosts().size() > before);

        // the managers initSDK started answer through the bus
        final List<List<PlayHistoryEntity>> answers = new ArrayList<>();
        PlayHistoryManager history = PlayHistoryManager.getInstance();
        // The listener is registered before the add and the query, so the asynchronous answer
        // cannot arrive unheard.
        history.registerAllItemsListener(new HistoryItemsListener() {
            @Override
            public void updateAllHistoryItems(ArrayList<PlayHistoryEntity> items) {
                answers.add(items);
            }
        });
        VideoItem video = new VideoItem(7);
        video.setType(80);
        history.addAHistory(new PlayHistoryEntity(video));
        // The answer comes back later on the listener, which is why it is awaited.
        history.getAllHistory("Public_Type");
        await("history answer", () -> !answers.isEmpty());
        List<Integer> ids = new ArrayList<>();
        // Only the first answer is read, and the check uses contains, so earlier history entries
        // don't break it.
        for (PlayHistoryEntity e : answers.get(0)) {
            ids.add(e.getVideoid());
        }
        assertTrue(ids.toString(), ids.contains(7));
        history.release();
    }

    @Test
    public void aCrashAfterTheTrackerClosedStillReachesThePreviousHandler() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handled = new ArrayList<>();
        // Closing first and then installing the recording handler before sendAppStart makes that
        // handler the one the tracker finds as the previous handler; the second close must leave
        // the chain to it intact.
        TrackerFacade.close();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handled.add(e));
        try {
            TrackerFacade.sendAppStart(RuntimeEnvironment.getApplication());
            TrackerFacade.close();

            Throwable crash = new RuntimeException("crash");
            // The current default handler is invoked directly, not through a real throw, so the
            // test thread survives.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertTrue(handled.toString(), handled.contains(crash));
        } finally {
            // Restores the handler that was set before the test, whatever the test did.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
