/*
 * Drives CollectionManager through add, query and delete calls, with the results arriving
 * asynchronously through three listeners that each append to their own list. queryAll records the
 * answer count, asks again and waits for a new answer, so it can be called repeatedly. ids sorts
 * the returned ids, so no assertion depends on the order of the results. The manager is released
 * after each test.
 */
package galmevel.manager;

import static galmevel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import galmevel.bean.CollectionItem;
import galmevel.manager.callback.collection.CollectionInfoListener;
import galmevel.manager.callback.collection.CollectionSimpleListener;
import galmevel.manager.callback.collection.CollectionTypeListener;
import galmevel.model.ResItem;
import galmevel.model.VideoItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollectionManagerTest {

    /**
     * all takes answers to both the full and the paged query, byType takes answers to the query by
     * type, and one takes answers to the query by id.
     */
    private final List<List<CollectionItem>> all = new ArrayList<>();
    private final List<List<CollectionItem>> byType = new ArrayList<>();
    private final List<CollectionItem> one = new ArrayList<>();
    private CollectionManager m;

    private static ResItem item(int id, int type) {
        VideoItem v = new VideoItem(id);
        v.setName("item " + id);
        v.setType(type);
        v.setUrl("http://127.0.0.1:18080/hls/" + id + "/index.m3u8");
        return v;
    }

    private static CollectionItem entry(int id, int type) {
        CollectionItem c = new CollectionItem();
        c.setResItem(item(id, type));
        // The id is also used as the update date, so each entry gets a distinct date.
        c.setUpdatedDate(id);
        return c;
    }

    private static List<Integer> ids(List<CollectionItem> list) {
        List<Integer> ids = new ArrayList<>();
        for (CollectionItem c : list) {
            ids.add(c.getResItem().getId());
        }
        // Sorted so that the assertions compare sets of ids and not the order the manager returned
        // them in.
        java.util.Collections.sort(ids);
        return ids;
    }

    private List<Integer> queryAll() {
        int before = all.size();
        m.queryAll("test");
        // Comparing with the count taken before the call means an earlier answer cannot satisfy
        // this wait.
        await("collection query", () -> all.size() > before);
        return ids(all.get(all.size() - 1));
    }

    @After
    public void release() {
        m.release();
    }

    @Test
    public void addDeleteAndQueryThroughTheBus() {
        m = CollectionManager.init(RuntimeEnvironment.getApplication());
        m.setCollectionInfoListener(new CollectionInfoListener() {
            @Override
            public void updateAllCollectionInfo(List<CollectionItem> items, String destination) {
                all.add(items);
            }
        });
        m.setCollectionTypeInfoListener(new CollectionTypeListener() {
            @Override
            public void updateCollectionTypeInfo(List<CollectionItem> items, String destination) {
                byType.add(items);
            }
        });
        m.setCollectionSimpleInfoListener(new CollectionSimpleListener() {
            @Override
            public void updateCollectionSimpleInfo(CollectionItem item, String destination) {
                one.add(item);
            }
        });

        m.addOneCollection(item(1, 80));
        // One single add and a batch of three give ids 1 to 4, with types 80, 70, 80 and 70.
        m.addAmountCollection(Arrays.asList(entry(2, 70), entry(3, 80), entry(4, 70)));
        assertEquals(Arrays.asList(1, 2, 3, 4), queryAll());

        m.queryById(item(2, 70), "test");
        await("query by id", () -> !one.isEmpty());
        assertTrue(one.get(0).isExist());
        assertEquals(2, one.get(0).getResItem().getId());

        // Only the type of this item is used, and id 0 is in no collection. Type 80 matches ids 1
        // and 3.
        m.queryByType(item(0, 80), "test");
        await("query by type", () -> !byType.isEmpty());
        assertEquals(Arrays.asList(1, 3), ids(byType.get(0)));

        int before = all.size();
        // The paged query answers through the same listener as queryAll, so it waits on all.
        m.queryWithPagination("test");
        await("paged query", () -> all.size() > before);
        assertEquals(Arrays.asList(1, 2, 3, 4), ids(all.get(all.size() - 1)));

        m.deleteById(item(1, 80));
        // Deleting id 1 removes one type-80 entry, and deleting type 70 removes 2 and 4, which
        // leaves only 3.
        m.deleteByType(item(0, 70));
        assertEquals(Arrays.asList(3), queryAll());

        m.deleteAll();
        assertEquals(0, queryAll().size());
    }
}
