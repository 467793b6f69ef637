/*
 * Tests PlayHistoryManager's store: adding, per-type and per-series queries, deletes, clearing
 * through HistoryEventPoster, and removing a listener inside its own callback. Answers arrive
 * asynchronously through registered listeners that append snapshots to lists. Entries get play
 * date 1000 + id, so a higher id is newer, which the newest-first assertions rely on. The manager
 * is re-initialised in each test and released after it; several tests clear all history before
 * they end.
 */
package galmevel.manager;

import static galmevel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import galmevel.bean.PlayHistoryEntity;
import galmevel.event.HistoryEventPoster;
import galmevel.manager.callback.history.HistoryItemsListener;
import galmevel.manager.callback.history.OneSeriesItemsListener;
import galmevel.model.VideoItem;
import galmevel.network.ChannelTypes.ChannelType;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayHistoryManagerTest {

    private final List<List<PlayHistoryEntity>> all = new ArrayList<>();
    private final List<List<PlayHistoryEntity>> series = new ArrayList<>();

    /**
     * Channel type may be null; with play date 1000 + id, entry 3 (1003) sorts before entry 2
     * (1002).
     */
    private static PlayHistoryEntity entry(int id, int seriesId, String type) {
        VideoItem v = new VideoItem(id);
        v.setName("video " + id);
        v.setSeriesID(seriesId);
        v.setType(80);
        PlayHistoryEntity e = new PlayHistoryEntity(v);
        e.setChannelType(type);
        e.setPlayDate(1000 + id);
        return e;
    }

    private List<Integer> ids(List<PlayHistoryEntity> list) {
        List<Integer> ids = new ArrayList<>();
        for (PlayHistoryEntity e : list) {
            ids.add(e.getVideoid());
        }
        return ids;
    }

    /**
     * Remembers the snapshot count, asks for public history and waits for one more snapshot, which
     * it returns.
     */
    private List<PlayHistoryEntity> queryAll(PlayHistoryManager m) {
        int before = all.size();
        m.getAllHistory(ChannelType.Public_Type.name());
        await("history query", () -> all.size() > before);
        return all.get(all.size() - 1);
    }

    private PlayHistoryManager collectingAll() {
        PlayHistoryManager m = PlayHistoryManager.init(RuntimeEnvironment.getApplication());
        m.registerAllItemsListener(new HistoryItemsListener() {
            @Override
            public void updateAllHistoryItems(ArrayList<PlayHistoryEntity> items) {
                all.add(items);
            }
        });
        return m;
    }

    /**
     * Runs after every test, including failing ones.
     */
    @After
    public void release() {
        PlayHistoryManager.getInstance().release();
    }

    @Test
    public void addQueryDeleteAndClearThroughTheBus() {
        PlayHistoryManager m = PlayHistoryManager.init(RuntimeEnvironment.getApplication());
        m.registerAllItemsListener(new HistoryItemsListener() {
            @Override
            public void updateAllHistoryItems(ArrayList<PlayHistoryEntity> items) {
                all.add(items);
            }
        });
        m.registerOneSeriesItemsListener(new OneSeriesItemsListener() {
            @Override
            public void updateOneSeriesItems(ArrayList<PlayHistoryEntity> items) {
                series.add(items);
            }
        });

        // Entries with null, public, local and "OTHER" type; the public query returns 3, 2, 1 by
        // play date, taking the null and local entries but leaving out entry 4.
        m.addAHistory(entry(1, 0, null));
        m.addAHistory(entry(2, 7, ChannelType.Public_Type.name()));
        m.addAHistory(entry(3, 7, ChannelType.LOCAL_TYPE.name()));
        m.addAHistory(entry(4, 0, "OTHER"));

        // public records and the local ones, newest first; another type stays out
        assertEquals(java.util.Arrays.asList(3, 2, 1), ids(queryAll(m)));

        // Both series 7 entries come back, the local one included, newest first.
        m.queryOneSeriesViewedEpisodes(7, ChannelType.Public_Type.name());
        await("series query", () -> !series.isEmpty());
        assertEquals(java.util.Arrays.asList(3, 2), ids(series.get(0)));

        // A newly built entry with the same id, series and type removes entry 2.
        m.deleteHistory(entry(2, 7, ChannelType.Public_Type.name()));
        assertEquals(java.util.Arrays.asList(3, 1), ids(queryAll(m)));

        HistoryEventPoster.getInstance().postClearAllhistory("test");
        assertEquals(0, queryAll(m).size());
        // Three public queries have answered by now, so this "OTHER" answer is the fourth
        // snapshot, at index 3, and the clear removed entry 4 as well.
        m.getAllHistory("OTHER");
        await("history query", () -> all.size() == 4);
        assertEquals(0, all.get(3).size());
    }

    @Test
    public void aListenerLeavingInItsCallbackDoesNotCostTheNextOneItsAnswer() {
        final PlayHistoryManager m = PlayHistoryManager.init(RuntimeEnvironment.getApplication());
        m.registerAllItemsListener(new HistoryItemsListener() {
            @Override
            public void updateAllHistoryItems(ArrayList<PlayHistoryEntity> items) {
                m.unregisterAllItemsListener(this);
            }
        });
        m.registerAllItemsListener(new HistoryItemsListener() {
            @Override
            public void updateAllHistoryItems(ArrayList<PlayHistoryEntity> items) {
                all.add(items);
            }
        });

        m.getAllHistory("OTHER");
        await("history query", () -> !all.isEmpty());
        assertEquals(1, all.size());
    }

    @Test
    public void savingAnEpisodeAgainKeepsOneRowPerType() {
        // The same episode saved as public, local and public again gives one public row and one
        // local row, not three.
        PlayHistoryManager m = collectingAll();
        m.addAHistory(entry(2, 7, ChannelType.Public_Type.name()));
        m.addAHistory(entry(2, 7, ChannelType.LOCAL_TYPE.name()));
        m.addAHistory(entry(2, 7, ChannelType.Public_Type.name()));

        // one public row and one local row
        assertEquals(java.util.Arrays.asList(2, 2), ids(queryAll(m)));
        HistoryEventPoster.getInstance().postClearAllhistory("test");
        assertEquals(0, queryAll(m).size());
    }

    @Test
    public void deletingASeriesKeepsTheChannelsOfItsType() {
        // Deleting public series 7 removes entry 2 and keeps entry 1 from series 0.
        PlayHistoryManager m = collectingAll();
        m.addAHistory(entry(1, 0, ChannelType.Public_Type.name()));
        m.addAHistory(entry(2, 7, ChannelType.Public_Type.name()));
        m.deleteOneSeries(7, ChannelType.Public_Type.name());

        assertEquals(java.util.Arrays.asList(1), ids(queryAll(m)));
        HistoryEventPoster.getInstance().postClearAllhistory("test");
        assertEquals(0, queryAll(m).size());
    }
}
