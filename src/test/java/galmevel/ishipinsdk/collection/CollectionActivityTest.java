/*
 * Tests CollectionActivity against the CollectionManager singleton. A collected video is listed,
 * then removed through edit, select all, delete and the confirm dialog. A collected series opens
 * CollectionSeriesListActivity, whose episode grid comes from the StubServer and launches
 * DPlayerActivity with the episode that was picked. Each item is stored through the manager before
 * the activity is built, so the screen's first query already finds it.
 */
package galmevel.ishipinsdk.collection;

import static galmevel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import galmevel.ishipinsdk.DPlayerActivity;
import galmevel.manager.CollectionManager;
import galmevel.model.Series;
import galmevel.model.VideoItem;
import galmevel.model.util.ResourceIdResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollectionActivityTest {

    @Test
    public void listsTheCollectedVideosAndDeletesOnConfirm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoItem item = new VideoItem(31);
        item.setName("Collected film");
        item.setType(80);
        item.setUrl("http://127.0.0.1:18080/media/film.mp4");
        // Stored before the activity is built, so its first query includes the item.
        CollectionManager.getInstance(app).addOneCollection(item);

        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ResourceIdResolver ids = ResourceIdResolver.getInstance(activity);
        ListView list = activity.findViewById(ids.execute("id", "galmevel_collection_lv"));
        // The query runs on the bus's background thread and answers on the main thread.
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one row is expected, so a duplicate row for the stored item would fail here.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        TextView name = row.findViewById(ids.execute("id", "galmevel_collection_tv_name"));
        assertEquals("Collected film", name.getText().toString());

        // edit, select all, delete: the SDK's dialog asks, its confirm button deletes
        activity.findViewById(ids.execute("id", "galmevel_collection_imgvi_edit")).performClick();
        activity.findViewById(ids.execute("id", "galmevel_collection_btn_select_all")).performClick();
        activity.findViewById(ids.execute("id", "galmevel_collection_btn_delete")).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog's message is compared with the SDK's string resource, looked up by name.
        assertEquals(activity.getString(ids.execute("string", "galmevel_delete_a_collection_item")),
                ((TextView) confirm.findViewById(ids.execute("id", "message"))).getText().toString());
        confirm.findViewById(ids.execute("id", "btn_positive")).performClick();
        // Both checks run right after the tap with no waiting, so the dialog must close and the
        // adapter must empty during the click itself.
        assertFalse(confirm.isShowing());
        assertEquals(0, list.getAdapter().getCount());
        // A new activity queries the store again, which shows the delete reached storage and not
        // just the list's adapter; its empty view appears asynchronously.
        CollectionActivity again = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        View none = again.findViewById(ids.execute("id", "galmevel_collection_tv_none"));
        await("no collections left", () -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void collectedSeriesOpensItsEpisodesAndPlaysThePickedOne() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Series series = new Series(103);
        series.setName("Mountain Road");
        CollectionManager.getInstance(app).addOneCollection(series);

        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ResourceIdResolver ids = ResourceIdResolver.getInstance(activity);
        ListView list = activity.findViewById(ids.execute("id", "galmevel_collection_lv"));
        await("collection row", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row's play button opens the series, not a tap on the row itself.
        list.getAdapter().getView(0, null, list)
                .findViewById(ids.execute("id", "galmevel_collection_item_imgvi_play")).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Built from the captured intent, so the page gets the series the row passed on.
        CollectionSeriesListActivity page = Robolectric.buildActivity(CollectionSeriesListActivity.class, opened)
                .setup().get();
        GridView grid = page.findViewById(ids.execute("id", "galmevel_serieslist_gridview"));
        // the stand-in's 25 episodes, numbered from 1 under the series' title
        await("episodes", () -> grid.getAdapter().getCount() == 25);
        assertEquals("Mountain Road", ((TextView) page.findViewById(
                ids.execute("id", "galmevel_serieslist_tv_title"))).getText().toString());
        // Grid positions count from 0 and labels from 1, so position 1 shows "2".
        TextView second = grid.getAdapter().getView(1, null, grid)
                .findViewById(ids.execute("id", "serieslist_item_textview_title"));
        assertEquals("2", second.getText().toString());

        second.performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        // The started intent is resolved through the package manager, so the check names the
        // activity that would actually handle it.
        assertEquals(DPlayerActivity.class.getName(),
                app.getPackageManager().resolveActivity(play, 0).activityInfo.name);
        VideoItem episode = play.getParcelableExtra("channel");
        assertEquals(10302, episode.getId());
        // The episode's stream URL is the server base followed by /hls/, the episode id and
        // /index.m3u8.
        assertEquals(StubServer.BASE + "/hls/10302/index.m3u8", episode.getUrl());
    }
}
