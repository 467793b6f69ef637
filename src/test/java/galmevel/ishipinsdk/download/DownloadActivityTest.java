/*
 * Exercises the download screen end to end. A real download of the HLS stream from the stub server
 * is awaited through DownloadController, the downloaded tab's list is found in its fragment, a row
 * tap must start the player, and the select-all delete path runs through a confirm dialog. Two
 * more tests check that edit mode works after the activity is recreated, and that a database in
 * the version-2 schema is upgraded without losing rows.
 */
package galmevel.ishipinsdk.download;

import static galmevel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import galmevel.bean.DownloadEntity;
import galmevel.download.database.DownloadDatabase;
import galmevel.ishipinsdk.DPlayerActivity;
import galmevel.manager.DownloadController;
import galmevel.model.VideoItem;
import galmevel.model.util.ResourceIdResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * galmevel's download screen (declared in the manifest): its downloaded tab lists a finished download, a tap
 * plays it, and deleting it asks first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadActivityTest {

    @Test
    public void downloadedTabListsPlaysAndDeletesOnConfirm() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Storage is marked as mounted, and its directory is placed three levels above the app's
        // external files directory, so the download has a writable place inside the test sandbox.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(
                app.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().toPath());
        final DownloadController downloads = DownloadController.init(app);
        VideoItem item = new VideoItem(10002);
        item.setName("River Town 2");
        item.setType(80);
        item.setUrl(StubServer.BASE + "/hls/10002/index.m3u8");
        downloads.beginDownloadItem(new DownloadEntity(item));
        // The download runs asynchronously, so the page is opened only after exactly one entity is
        // reported finished.
        await("download", () -> downloads.getDownloadedEntities().size() == 1);

        DownloadActivity page = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(app, DownloadActivity.class)).setup().get();
        ResourceIdResolver ids = ResourceIdResolver.getInstance(page);
        page.findViewById(ids.execute("id", "galmevel_btn_downloaded")).performClick();
        ListView list = null;
        // The list lives inside the DownloadedFragment2 view, so the loop keeps the ListView of a
        // matching fragment and leaves list unchanged for any other fragment. If none matches,
        // list stays null.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            list = f instanceof DownloadedFragment2 ? (ListView) f.getView().findViewById(android.R.id.list) : list;
        }
        // list is reassigned in the loop, so it is copied into a final variable the await lambda
        // can capture.
        final ListView rows = list;
        await("downloaded row", () -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(DPlayerActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertEquals(10002, ((VideoItem) started.getParcelableExtra("channel")).getId());

        // Edit mode has to be entered first; the next test shows it reveals the galmevel_ll_btn
        // bar that holds select-all and delete.
        page.findViewById(ids.execute("id", "galmevel_button_right")).performClick();
        page.findViewById(ids.execute("id", "galmevel_btn_selectall")).performClick();
        page.findViewById(ids.execute("id", "galmevel_btn_delete")).performClick();
        // Delete does not remove anything on its own. It shows a dialog whose message must be the
        // galmevel_delete_a_item string.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(ids.execute("string", "galmevel_delete_a_item")),
                ((TextView) confirm.findViewById(ids.execute("id", "message"))).getText().toString());
        confirm.findViewById(ids.execute("id", "btn_positive")).performClick();
        assertFalse(confirm.isShowing());
        // Both the adapter and the controller's stored entities must empty, so removal has to
        // reach both the UI and the store.
        await("download deleted", () -> rows.getAdapter().getCount() == 0 && downloads.getDownloadedEntities().isEmpty());
    }

    @Test
    public void editAfterRecreateShowsToolbar() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(app, DownloadActivity.class)).setup();
        // recreate replaces the activity, so the views are looked up on the instance it returns
        // and not on the first one.
        DownloadActivity page = controller.recreate().get();
        ResourceIdResolver ids = ResourceIdResolver.getInstance(page);
        page.findViewById(ids.execute("id", "galmevel_button_right")).performClick();
        assertEquals(View.VISIBLE, page.findViewById(ids.execute("id", "galmevel_ll_btn")).getVisibility());
    }

    @Test
    public void upgradeFromVersion2KeepsEveryStandaloneChannel() {
        Application app = RuntimeEnvironment.getApplication();
        // openOrCreateDatabase does not create missing parent directories, so the databases folder
        // is made first.
        app.getDatabasePath("downloads.db").getParentFile().mkdirs();
        SQLiteDatabase v2 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("downloads.db"), null);
        // Writes by hand the version-2 layout of DownloadsTable with two rows and stamps it as
        // version 2. Opening it through DownloadDatabase must upgrade it and still return both
        // rows.
        v2.execSQL("CREATE TABLE DownloadsTable (_id INTEGER PRIMARY KEY, _name TEXT, _url TEXT,_state INTEGER  ,_dir TEXT  ,_tvUrl TEXT  ,_length INTEGER  ,_logo TEXT  ,_originalPrice FLOAT  );");
        v2.execSQL("INSERT INTO DownloadsTable VALUES (1, 'River Town 1', 'http://h/1/index.m3u8', 0, '/d/1', '', 0, '', 0)");
        v2.execSQL("INSERT INTO DownloadsTable VALUES (2, 'River Town 2', 'http://h/2/index.m3u8', 0, '/d/2', '', 0, '', 0)");
        v2.setVersion(2);
        v2.close();
        assertEquals(2, new DownloadDatabase(app).queryChannelSeriesRecords().size());
    }
}
