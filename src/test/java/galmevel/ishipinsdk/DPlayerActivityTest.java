package galmevel.ishipinsdk;

import static galmevel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import galmevel.ishipinsdk.collection.CollectionActivity;
import galmevel.ishipinsdk.player.PlayerFragment;
import galmevel.manager.CollectionManager;
import galmevel.model.VideoItem;
import galmevel.mplayer.media.IjkVideoView;
import galmevel.model.util.ResourceIdResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * galmevel's player page as its collection list starts it (implicit action
 * galmevel.intent.action.activity.ijkplayer): the preview ad shows its picture, whose tap opens the ad's page, and runs
 * out, then PlayerFragment plays the channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DPlayerActivityTest {

    @Test
    public void collectedVideoPlaysAfterThePreviewAd() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        VideoItem item = new VideoItem(10101);
        item.setName("River Town 1");
        item.setType(80);
        item.setUrl(StubServer.BASE + "/hls/10101/index.m3u8");
        CollectionManager.getInstance(app).addOneCollection(item);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getUrl()), new ShadowMediaPlayer.MediaInfo(120000, 0));

        CollectionActivity list = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ResourceIdResolver ids = ResourceIdResolver.getInstance(list);
        ListView rows = list.findViewById(ids.execute("id", "galmevel_collection_lv"));
        await("collection row", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.getAdapter().getView(0, null, rows)
                .findViewById(ids.execute("id", "galmevel_collection_item_imgvi_play")).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(started, 0);
        assertEquals(DPlayerActivity.class.getName(), target.activityInfo.name);

        started.setClassName(app, target.activityInfo.name);
        final DPlayerActivity player = Robolectric.buildActivity(DPlayerActivity.class, started).setup().get();
        View ad = player.findViewById(ids.execute("id", "galmevel_preview_ad_view"));
        await("preview ad", () -> ad.getVisibility() == View.VISIBLE);
        // the ad's picture is drawn, and a tap on it opens the ad's page
        ImageView picture = null;
        for (int i = 0; picture == null; i++) {
            if (((ViewGroup) ad).getChildAt(i) instanceof ImageView) {
                picture = (ImageView) ((ViewGroup) ad).getChildAt(i);
            }
        }
        final ImageView shown = picture;
        await("ad picture", () -> shown.getVisibility() == View.VISIBLE && shown.getDrawable() != null);
        shown.performClick();
        Intent page = shadowOf(player).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(StubServer.BASE + "/android/share/app", page.getStringExtra("url"));
        // the ad runs its 5 s, then the player fragment comes in and plays the channel
        await("player", () -> player.getSupportFragmentManager().findFragmentById(
                ids.execute("id", "galmevel_frameLayout_fragment")) instanceof PlayerFragment);
        PlayerFragment fragment = (PlayerFragment) player.getSupportFragmentManager()
                .findFragmentById(ids.execute("id", "galmevel_frameLayout_fragment"));
        IjkVideoView video = fragment.getVideoSurfaceView();
        await("playing", video::isPlaying);
        assertEquals(10101, fragment.getChannel().getId());
        assertTrue(video.getDuration() > 0);
    }
}
