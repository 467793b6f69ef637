package galmevel.manager;

import static galmevel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import galmevel.bean.DownloadEntity;
import galmevel.manager.callback.category.DownloadedInfoListener;
import galmevel.model.VideoItem;
import galmevel.mplayer.utils.ScreenUtils;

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
public class DownloadControllerTest {

    private final List<List<DownloadEntity>> downloaded = new ArrayList<>();

    private static VideoItem episode(int id, String name) {
        VideoItem v = new VideoItem(id);
        v.setName(name);
        v.setType(80);
        v.setUrl(StubServer.BASE + "/hls/" + id + "/index.m3u8");
        return v;
    }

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
        String[] parts = url.substring("http://".length()).split("/");
        parts[parts.length - 2] = ScreenUtils.getMD5(parts[parts.length - 2]);
        return new File("/" + String.join("/", parts).replaceAll("^/+", ""));
    }

    private static int storedState(Context ctx, int id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("downloads.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select _state from DownloadsTable where _id=?",
                new String[] {String.valueOf(id)})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            db.close();
        }
    }

    @Test
    public void downloadsLandOnDiskAndDeletingOneKeepsTheOthers() {
        StubServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        DownloadController m = DownloadController.init(ctx);
        m.setDownloadedInfoListener(new DownloadedInfoListener() {
            @Override
            public void onUpdateDownloadedInfo(ArrayList<DownloadEntity> items) {
                downloaded.add(items);
            }
        });

        m.beginDownloadItem(new DownloadEntity(episode(10001, "River Town 1")));
        m.beginDownloadItem(new DownloadEntity(episode(10002, "River Town 2")));
        await("both downloads", () -> lastDownloaded(10001) != null && lastDownloaded(10002) != null);

        DownloadEntity first = lastDownloaded(10001);
        File playlist = playerFile(first.getResItem().getUrl());
        assertTrue(playlist.getPath(), playlist.isFile());
        for (int i = 0; i < 3; i++) {
            assertTrue(new File(playlist.getParentFile(), "seg" + i + ".ts").length() > 0);
        }
        File otherDir = playerFile(lastDownloaded(10002).getResItem().getUrl()).getParentFile();
        await("records stored", () -> storedState(ctx, 10001) == 1 && storedState(ctx, 10002) == 1);

        SharedPreferences resume = ctx.getSharedPreferences("preference_m3u8download",
                Context.MODE_PRIVATE);
        assertEquals(3, resume.getInt("River Town 2", -1));

        m.deleteDownloadItem(first);
        await("deleted", () -> lastDownloaded(10001) == null && lastDownloaded(10002) != null);
        assertFalse(playlist.getParentFile().exists());
        assertTrue(otherDir.isDirectory());
        assertEquals(-1, resume.getInt("River Town 1", -1));
        assertEquals(3, resume.getInt("River Town 2", -1));
        await("record removed", () -> storedState(ctx, 10001) == -1);
    }
}
