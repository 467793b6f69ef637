package galmevel.ishipinsdk;

import static galmevel.SdkTestSupport.await;
import static galmevel.SdkTestSupport.onMobileData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import galmevel.ishipinsdk.collection.CollectionActivity;
import galmevel.ishipinsdk.player.PlayerFragment;
import galmevel.manager.CollectionManager;
import galmevel.model.VideoItem;
import galmevel.mplayer.media.IjkVideoView;
import galmevel.model.util.ResourceIdResolver;
import galmevel.network.ChannelTypes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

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

    /**
     * EventBus's main-thread poster outlives each test, the main looper's queue does not: a delivery message dropped
     * with the queue leaves the poster waiting for it, and the next test's player would never hear its events.
     */
    @Before
    public void mainThreadEventsFlow() {
        ReflectionHelpers.setField(ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster"), "handlerActive", false);
    }

    /** The player as the SDK's favourites list opens it (the film 10101), once it plays. */
    static PlayerFragment openPlayer() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        VideoItem item = new VideoItem(10101);
        item.setName("River Town 1");
        item.setType(80);
        item.setUrl(StubServer.BASE + "/hls/10101/index.m3u8");
        CollectionManager.getInstance(app).addOneCollection(item);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getUrl()), new ShadowMediaPlayer.MediaInfo(120000, 0));
        CollectionActivity list = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ListView rows = (ListView) view(list, "galmevel_collection_lv");
        await("collection row", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        rows.getAdapter().getView(0, null, rows).findViewById(ResourceIdResolver.getInstance(list)
                .execute("id", "galmevel_collection_item_imgvi_play")).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        started.setClassName(app, app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        DPlayerActivity player = Robolectric.buildActivity(DPlayerActivity.class, started).setup().get();
        int frame = ResourceIdResolver.getInstance(player).execute("id", "galmevel_frameLayout_fragment");
        await("player", () -> player.getSupportFragmentManager().findFragmentById(frame) instanceof PlayerFragment);
        PlayerFragment fragment = (PlayerFragment) player.getSupportFragmentManager().findFragmentById(frame);
        await("playing", fragment.getVideoSurfaceView()::isPlaying);
        return fragment;
    }

    static View view(Activity screen, String id) {
        return screen.findViewById(ResourceIdResolver.getInstance(screen).execute("id", id));
    }

    @Test
    public void lockHoldsThePlayerUntilUnlocked() {
        DPlayerActivity player = (DPlayerActivity) openPlayer().getActivity();
        View lock = view(player, "galmevel_imgvi_lock");
        View bottomBar = view(player, "galmevel_relativelayout_video_bottom");
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        assertEquals("已锁定", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bottomBar.getVisibility());
        player.onBackPressed();
        assertFalse(player.isFinishing());
        lock.performClick();
        assertEquals("已解锁", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void centrePlayResumesThePausedVideo() {
        PlayerFragment fragment = openPlayer();
        IjkVideoView video = fragment.getVideoSurfaceView();
        View centre = view(fragment.getActivity(), "galmevel_imgvi_center_play");
        view(fragment.getActivity(), "galmevel_player_iv_play").performClick();
        await("paused", () -> !video.isPlaying() && centre.getVisibility() == View.VISIBLE);
        centre.performClick();
        await("playing again", () -> video.isPlaying() && centre.getVisibility() == View.GONE);
    }

    @Test
    public void onMobileDataTheReminderShowsWhenTheNetworkDropsAndItsPlayGoesOn() {
        // the SDK's network monitor is a singleton: drop one an earlier test's application holds
        ReflectionHelpers.setStaticField(ChannelTypes.class, "mInstance", null);
        onMobileData();
        PlayerFragment fragment = openPlayer();
        Activity player = fragment.getActivity();
        View remind = view(player, "galmevel_relativelayout_remind");
        ConnectivityManager network = player.getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(null);
        player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("reminder", () -> remind.getVisibility() == View.VISIBLE);
        assertEquals("网络不给力，请稍后再试", ((TextView) view(player, "galmevel_txt_remind")).getText().toString());
        assertFalse(fragment.getVideoSurfaceView().isPlaying());
        onMobileData();
        player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        view(player, "galmevel_imgvi_remind_play").performClick();
        await("playing on", () -> fragment.getVideoSurfaceView().isPlaying() && remind.getVisibility() == View.GONE);
    }
}
