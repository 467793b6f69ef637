/*
 * Takes one file through FileDownloadManager: download, query by type, delete and query all. Each
 * step is posted as an event, and answers come back through the state and query listeners, which
 * append to lists the test polls. FileDownloadManager2 is initialised first, and the manager is
 * released in finally even when an assertion fails.
 */
package galmevel.manager;

import static galmevel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import galmevel.bean.FileItem;
import galmevel.filedownload.FileDownloadManager2;
import galmevel.manager.callback.download.DownloadQueryListener;
import galmevel.manager.callback.download.DownloadStateListener;

import java.io.File;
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
public class FileDownloadManagerTest {

    /**
     * Completed items are recorded; both query callbacks append to the same list in arrival order,
     * so index 0 is the by-type answer and index 1 the query-all answer.
     */
    private final List<FileItem> completed = new ArrayList<>();
    private final List<List<FileItem>> queried = new ArrayList<>();

    @Test
    public void fileIsFetchedStoredQueriedAndDeleted() {
        StubServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        // as AdRequestController starts it
        FileDownloadManager2.init(ctx);
        FileDownloadManager files = FileDownloadManager.init(ctx);
        files.setOnDownloadListener(new DownloadStateListener() {
            @Override
            public void onProgress(FileItem file) {
            }

            @Override
            public void onComplete(FileItem file) {
                completed.add(file);
            }

            @Override
            public void onPause(FileItem file) {
            }

            @Override
            public void onError(FileItem file) {
            }
        });
        files.setOnQueryListener(new DownloadQueryListener() {
            @Override
            public void onQueryAll(List<FileItem> list) {
                queried.add(list);
            }

            @Override
            public void onQueryByType(List<FileItem> list) {
                queried.add(list);
            }

            @Override
            public void onQueryOne(FileItem file) {
            }
        });
        try {
            FileItem item = new FileItem();
            // Downloads one stub segment as a POSTER; the completed item carries the path of the
            // non-empty file on disk.
            item.setDownloadUrl(StubServer.BASE + "/hls/10002/seg1.ts");
            item.setResourceType("POSTER");
            files.postFileDownloadOneEvent(item);
            await("download", () -> !completed.isEmpty());
            File file = new File(completed.get(0).getPath());
            assertTrue(file.length() > 0);

            // The query item carries only a resource type; the single result must equal the posted
            // item and have the completed path.
            FileItem posters = new FileItem();
            posters.setResourceType("POSTER");
            files.postFileQueryByTypeEvent(posters);
            await("query by type", () -> queried.size() == 1);
            assertEquals(1, queried.get(0).size());
            assertEquals(item, queried.get(0).get(0));
            assertEquals(file.getPath(), queried.get(0).get(0).getPath());

            // The query is posted right after the delete, and its answer must no longer hold the
            // item, with the file removed from disk.
            files.postFileDeleteOneEvent(item);
            files.postFileQueryAllEvent();
            await("query all", () -> queried.size() == 2);
            assertFalse(queried.get(1).contains(item));
            assertFalse(file.exists());
        } finally {
            files.release();
        }
    }
}
