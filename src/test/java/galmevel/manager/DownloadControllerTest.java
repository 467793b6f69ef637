/*
 * Exercises DownloadController and the shared FileManager under Robolectric with the stub HLS
 * server. One test expects a failed folder read to report an error and never complete; the other
 * downloads an episode, checks its playlist, three segments, its database row and its resume
 * count, deletes it, then pauses a download on mobile data and resumes it. Listener callbacks
 * append whole snapshots, and the helpers look only at the latest one, so an item missing from a
 * later snapshot counts as gone. storedState reads the database file directly to see what was
 * persisted.
 */
package galmevel.manager;

import static galmevel.SdkTestSupport.await;
import static galmevel.SdkTestSupport.onMobileData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.miralix.android.R;

import galmevel.bean.DownloadEntity;
import galmevel.file.FileManager;
import galmevel.manager.callback.category.DownloadedInfoListener;
import galmevel.manager.callback.category.DownloadingInfoListener;
import galmevel.model.VideoItem;
import galmevel.mplayer.utils.ScreenUtils;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadControllerTest {

    /**
     * Each downloaded-list callback appends its full list; lastDownloaded reads only the last
     * entry.
     */
    private final List<List<DownloadEntity>> downloaded = new ArrayList<>();

    /**
     * Type 80 and a playlist URL under the stub server's folder for that id, so the id picks which
     * stub stream is fetched.
     */
    private static VideoItem episode(int id, String name) {
        VideoItem v = new VideoItem(id);
        v.setName(name);
        v.setType(80);
        v.setUrl(StubServer.BASE + "/hls/" + id + "/index.m3u8");
        return v;
    }

    /**
     * Filled only after the downloading listener is set near the end of the second test.
     */
    private final List<List<DownloadEntity>> downloading = new ArrayList<>();

    /**
     * Returns the state of the item in the latest snapshot, or null when no snapshot has arrived
     * or the item is not in it.
     */
    private String stateOf(int id) {
        if (downloading.isEmpty()) {
            return null;
        }
        for (DownloadEntity e : downloading.get(downloading.size() - 1)) {
            if (e.getResItem().getId() == id) {
                return e.getCurrentState();
            }
        }
        return null;
    }

    /**
     * Null means the item is not yet in the latest downloaded list, or has left it after a delete.
     */
    private DownloadEntity lastDownloaded(int id) {
        if (downloaded.isEmpty()) {
            return null;
        }
        for (DownloadEntity e : downloaded.get(downloaded.size() - 1)) {
            if (e.getResItem().getId() == id) {
                return e;
            }
        }
        return null;
    }

    /** The local file a player opens for a downloaded item's url (folder name as MD5). */
    private static File playerFile(String url) {
        // The URL without its scheme splits into host:port, the path folders and the file name;
        // the folder just above the file is replaced by its MD5. For a URL ending in
        // /hls/10002/index.m3u8 the result is /host:port/hls/<MD5 of 10002>/index.m3u8.
        String[] parts = url.substring("http://".length()).split("/");
        parts[parts.length - 2] = ScreenUtils.getMD5(parts[parts.length - 2]);
        // Leading slashes are stripped before one is added, so the path always starts with a
        // single slash.
        return new File("/" + String.join("/", parts).replaceAll("^/+", ""));
    }

    /**
     * Opens downloads.db read-only and reads the _state column for the id; the second test waits
     * for 1 after the download and for -1 after the delete.
     */
    private static int storedState(Context ctx, int id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("downloads.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select _state from DownloadsTable where _id=?",
                new String[] {String.valueOf(id)})) {
            // No row for the id gives -1.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            // The cursor is closed by try-with-resources before the database is closed here.
            db.close();
        }
    }

    /**
     * The cache directory exists but is a folder, so opening it as a file fails; exactly one
     * FILE_NOT_FOUND error must arrive and onComplete must not be called.
     */
    @Test
    public void aSavedFileThatCannotBeReadReportsItsErrorAndNoCompletion() {
        Context ctx = RuntimeEnvironment.getApplication();
        // as on a device: external storage mounted, where the shared file manager keeps its folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<String> calls = new ArrayList<>();
        // a folder is there, but reading it fails
        FileManager.getFileManager(ctx).read(ctx.getCacheDir(), new FileManager.ReadListener() {
            @Override
            public void onRead(InputStream in) {
            }

            @Override
            public void onReading(byte[] data) {
            }

            @Override
            public void onProgress(long fileSize, long count, int per) {
            }

            @Override
            public void onComplete(File file) {
                calls.add("complete");
            }

            @Override
            public void onError(FileManager.ReadError error, Exception exception) {
                calls.add("error " + error);
            }
        });
        // reads run one at a time, so this runs once the read has ended
        AtomicBoolean ended = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> ended.set(true));
        await("read ended", ended::get);
        // Runs callbacks posted to the main thread before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("error FILE_NOT_FOUND"), calls);
    }

    @Test
    public void downloadLandsOnDiskAndRemovingOneKeepsTheOthersPositions() {
        StubServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        // as on a device: external storage mounted, the app's external files under it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File appExternal = ctx.getExternalFilesDir(null);
        // getExternalFilesDir(null) ends in Android/data/<package>/files, so three parents up is
        // the storage root the app folder sits under.
        ShadowEnvironment.setExternalStorageDirectory(
                appExternal.getParentFile().getParentFile().getParentFile().toPath());
        DownloadController m = DownloadController.init(ctx);
        m.setDownloadedInfoListener(new DownloadedInfoListener() {
            @Override
            public void onUpdateDownloadedInfo(ArrayList<DownloadEntity> items) {
                downloaded.add(items);
            }
        });

        m.beginDownloadItem(new DownloadEntity(episode(10002, "River Town 2")));
        await("download", () -> lastDownloaded(10002) != null);

        DownloadEntity done = lastDownloaded(10002);
        File playlist = playerFile(done.getResItem().getUrl());
        // The playlist file must appear, then each of seg0 to seg2 must be non-empty.
        await("files written", () -> playlist.isFile());
        for (int i = 0; i < 3; i++) {
            File segment = new File(playlist.getParentFile(), "seg" + i + ".ts");
            await("segment written", () -> segment.length() > 0);
        }
        await("record stored", () -> storedState(ctx, 10002) == 1);
        SharedPreferences resume = ctx.getSharedPreferences("preference_m3u8download",
                Context.MODE_PRIVATE);
        // The count 3 under the item's name equals the three segments checked above.
        assertEquals(3, resume.getInt("River Town 2", -1));

        // removing a download that is still running keeps the other downloads' positions
        DownloadEntity running = new DownloadEntity(episode(10001, "River Town 1"));
        // A download begun and deleted at once must leave the finished item's stored count at 3.
        m.beginDownloadItem(running);
        m.deleteDownloadItem(running);
        assertEquals(3, resume.getInt("River Town 2", -1));

        // Deleting the finished item must drop it from the latest list, remove its folder and
        // remove its database row.
        m.deleteDownloadItem(done);
        await("deleted", () -> lastDownloaded(10002) == null);
        assertFalse(playlist.getParentFile().exists());
        await("record removed", () -> storedState(ctx, 10002) == -1);

        // on mobile data the running downloads pause; they go on when resumed
        m.setDownloadingInfoListener(new DownloadingInfoListener() {
            @Override
            public void onUpdateDownloadingInfo(ArrayList<DownloadEntity> items) {
                downloading.add(items);
            }
        });
        DownloadEntity third = new DownloadEntity(episode(10003, "River Town 3"));
        m.beginDownloadItem(third);
        // Lets main-thread work posted within one second run before the network switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        onMobileData();
        // The connectivity broadcast is sent by hand; the test then expects state "Pause" for the
        // running item and the mobile-network toast.
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("paused", () -> "Pause".equals(stateOf(10003)));
        assertEquals(ctx.getString(R.string.galmevel_description_stop_downloading_mobilenet),
                ShadowToast.getTextOfLatestToast());
        m.resumeDownloadItem(third);
        await("resumed download", () -> lastDownloaded(10003) != null);
    }
}
