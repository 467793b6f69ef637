/*
 * Saves one play-history entry the same way the player does, through HistoryEventPoster, then
 * opens PlayHistoryActivity and checks that its row's play button starts the player intent marked
 * as a resume from history. It then deletes the entry through edit, select all and a confirm
 * dialog, and checks that a freshly opened page shows the empty-history view, so the deletion
 * outlived the first page's adapter.
 */
package galmevel.ishipinsdk.history;

import static galmevel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import galmevel.bean.PlayHistoryEntity;
import galmevel.event.HistoryEventPoster;
import galmevel.ishipinsdk.DPlayerActivity;
import galmevel.manager.PlayHistoryManager;
import galmevel.model.VideoItem;
import galmevel.model.util.ResourceIdResolver;
import galmevel.network.ChannelTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * galmevel's local play history (declared in the manifest): a video the player saved is listed, and its
 * play button starts the player intent where the video stopped; deleting it asks first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayHistoryActivityTest {

    @Test
    public void savedPlaybackIsListedPlaysOnAndDeletesOnConfirm() {
        Application app = RuntimeEnvironment.getApplication();
        // The manager is initialised before anything is posted, so the add event has something to
        // handle it.
        PlayHistoryManager.init(app);
        VideoItem item = new VideoItem(10101);
        item.setName("River Town 1");
        item.setType(80);
        item.setUrl("http://127.0.0.1:18080/hls/10101/index.m3u8");
        // as the player saves it when it stops
        PlayHistoryEntity history = PlayHistoryEntity.channel2PlayHistoryEntity(item);
        history.setChannelType(ChannelTypes.getTheChannelType(app));
        // 30 of 120 seconds is the stopped position that the resume is expected to start from.
        history.setCurrentSecond(30);
        history.setTotalSecond(120);
        history.setPlayDate(System.currentTimeMillis());
        // The add goes through the event bus with the PlayerFragment source tag, as the player's
        // save does, and is not written straight into the manager.
        HistoryEventPoster.getInstance().postAddHistory(history, "PlayerFragment");

        PlayHistoryActivity page = Robolectric.buildActivity(PlayHistoryActivity.class,
                new Intent(app, PlayHistoryActivity.class)).setup().get();
        ResourceIdResolver ids = ResourceIdResolver.getInstance(page);
        final ListView rows = page.findViewById(ids.execute("id", "galmevel_lv_play_history"));
        // The list loads asynchronously, so both a null adapter and an empty one are waited out.
        await("history row", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // The play button's listener is bound when getView builds the row, so the row is built
        // here and its button is clicked directly.
        rows.getAdapter().getView(0, null, rows).findViewById(ids.execute("id", "galmevel_iv_play")).performClick();

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(DPlayerActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertEquals(10101, ((VideoItem) started.getParcelableExtra("channel")).getId());
        // history2vod marks the start as coming from history, which separates it from an ordinary
        // play request.
        assertTrue(started.getBooleanExtra("history2vod", false));

        page.findViewById(ids.execute("id", "galmevel_history_edit")).performClick();
        page.findViewById(ids.execute("id", "galmevel_history_selectall")).performClick();
        page.findViewById(ids.execute("id", "galmevel_history_delete")).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(ids.execute("string", "galmevel_delete_a_history_item")),
                ((TextView) confirm.findViewById(ids.execute("id", "message"))).getText().toString());
        confirm.findViewById(ids.execute("id", "btn_positive")).performClick();
        assertFalse(confirm.isShowing());
        // The same adapter must drop the row once the dialog is confirmed.
        await("row deleted", () -> rows.getAdapter().getCount() == 0);
        PlayHistoryActivity again = Robolectric.buildActivity(PlayHistoryActivity.class,
                new Intent(app, PlayHistoryActivity.class)).setup().get();
        View none = again.findViewById(ids.execute("id", "galmevel_none_history_tt"));
        // A new page reads the store again, so the empty view appears only if the entry was really
        // removed.
        await("no history left", () -> none.getVisibility() == View.VISIBLE);
    }
}
