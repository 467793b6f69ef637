/*
 * Drives DPlayerActivity and its PlayerFragment against StubServer, with ShadowMediaPlayer
 * reporting a 120 s video. Most tests reach the player through playFromHistory. It adds a history
 * entry, taps play in PlayHistoryActivity, resolves the implicit intent that tap starts and waits
 * until the fragment plays. Controls are then clicked by resource name, and the tests check
 * toasts, visibility and what plays next. Every screen goes through open(), so closeScreens() can
 * tear all of them down and release the SDK's download loop after each test; the static source
 * holds the last data source the player got, which playing() compares against.
 */
package galmevel.ishipinsdk;

import static galmevel.SdkTestSupport.await;
import static galmevel.SdkTestSupport.onMobileData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import galmevel.bean.BaseEntity;
import galmevel.bean.DownloadEntity;
import galmevel.bean.PlayHistoryEntity;
import galmevel.event.HistoryEventPoster;
import galmevel.ishipinsdk.collection.CollectionActivity;
import galmevel.ishipinsdk.history.PlayHistoryActivity;
import galmevel.ishipinsdk.player.PlayerFragment;
import galmevel.manager.CollectionManager;
import galmevel.manager.DownloadController;
import galmevel.manager.PlayHistoryManager;
import galmevel.model.VideoItem;
import galmevel.mplayer.media.IjkVideoView;
import galmevel.model.util.ResourceIdResolver;
import galmevel.network.ChannelTypes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * galmevel's player page as its collection list starts it (implicit action
 * galmevel.intent.action.activity.ijkplayer): the preview ad shows its picture, whose tap opens the ad's page, and runs
 * out, then PlayerFragment plays the channel. The bar's controls are tried on a film and on an episode of series 101
 * that the SDK's play history list starts again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DPlayerActivityTest {

    /** The screens a test opened, the latest first. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private static <T extends Activity> T open(ActivityController<T> screen) {
        // Newest first, so closeScreens takes screens down in the reverse order of opening.
        screens.add(0, screen);
        // setup() runs create, start, post-create and resume, and makes the screen visible.
        return screen.setup().get();
    }

    /**
     * The SDK's singletons outlive a test: its screens close and the main thread runs out before the next one, and
     * the SDK's download loop, whose next turn goes with this test's main thread, starts again there.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        // Runs the tasks the teardown posted to the main thread before the download loop is
        // released.
        shadowOf(Looper.getMainLooper()).idle();
        galmevel.event.controller.DownloadController.release();
    }

    /** The row of one of the SDK's lists (favourites, play history) that holds the video, once it is listed. */
    private static View row(ListView rows, int id) {
        // A one-element holder the lambda can write; -1 means the row is not found yet.
        int[] at = {-1};
        await("row of " + id, () -> {
            // The adapter is null or short until the list has loaded, so each poll scans it again.
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                // Keeps the last index whose item has the id; for example, ids [7, 10101, 9] give
                // 1.
                at[0] = ((BaseEntity) rows.getAdapter().getItem(i)).getResItem().getId() == id ? i : at[0];
            }
            return at[0] >= 0;
        });
        // The adapter builds this row view afresh, with no view to reuse; callers click inside it.
        return rows.getAdapter().getView(at[0], null, rows);
    }

    /** What the player was last given to play. */
    private static DataSource source;

    static VideoItem video(int id, String name) {
        VideoItem item = new VideoItem(id);
        item.setName(name);
        item.setType(80);
        // For example, video(10101, …) plays BASE + "/hls/10101/index.m3u8", the same path
        // playing() compares with.
        item.setUrl(StubServer.BASE + "/hls/" + id + "/index.m3u8");
        return item;
    }

    private static VideoItem nightTrain(int episode) {
        // Episode n has id 10100 + n, so episode 3 is 10103 and episode 6 is 10106.
        VideoItem item = video(10100 + episode, "Night Train " + episode);
        item.setSeriesID(101);
        item.setSeriesName("Night Train");
        return item;
    }

    /** The player as the SDK's play history list starts it again for a video watched before, once it plays. */
    static PlayerFragment playFromHistory(VideoItem item) {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Every source the player opens reports 120000 ms, and the provider keeps the latest one
        // in source for playing().
        ShadowMediaPlayer.setMediaInfoProvider(s -> {
            source = s;
            return new ShadowMediaPlayer.MediaInfo(120000, 0);
        });
        PlayHistoryManager.init(app);
        PlayHistoryEntity history = PlayHistoryEntity.channel2PlayHistoryEntity(item);
        history.setChannelType(ChannelTypes.getTheChannelType(app));
        // 120 seconds, matching the 120000 ms the media player reports.
        history.setTotalSecond(120);
        history.setPlayDate(System.currentTimeMillis());
        // Posting the entry is how it reaches the history list; row() waits for it to appear.
        HistoryEventPoster.getInstance().postAddHistory(history, "PlayerFragment");
        PlayHistoryActivity list = open(Robolectric.buildActivity(PlayHistoryActivity.class));
        ResourceIdResolver ids = ResourceIdResolver.getInstance(list);
        ListView rows = list.findViewById(ids.execute("id", "galmevel_lv_play_history"));
        row(rows, item.getId()).findViewById(ids.execute("id", "galmevel_iv_play")).performClick();
        // The play icon's intent is only recorded on the list screen, and the test takes it from
        // there.
        Intent started = shadowOf(list).getNextStartedActivity();
        // The intent is implicit; resolving it through the package manager and setting that class
        // makes it name the activity that answers the action.
        started.setClassName(app, app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        DPlayerActivity player = open(Robolectric.buildActivity(DPlayerActivity.class, started));
        int container = ids.execute("id", "galmevel_frameLayout_fragment");
        // The fragment comes into the container later, so the wait polls until the container holds
        // a PlayerFragment.
        await("player", () -> player.getSupportFragmentManager().findFragmentById(container) instanceof PlayerFragment);
        PlayerFragment fragment = (PlayerFragment) player.getSupportFragmentManager().findFragmentById(container);
        await("playing", fragment.getVideoSurfaceView()::isPlaying);
        return fragment;
    }

    /** The player plays the video of that id from the stand-in. */
    private static boolean playing(PlayerFragment player, int id) {
        // Both must hold: the latest source handed to the player is this id's URL, and the view
        // reports playing.
        return DataSource.toDataSource(StubServer.BASE + "/hls/" + id + "/index.m3u8").equals(source)
                && player.getVideoSurfaceView().isPlaying();
    }

    private static <T extends View> T view(PlayerFragment player, String name) {
        return view(player.getActivity(), name);
    }

    static <T extends View> T view(Activity screen, String name) {
        return screen.findViewById(ResourceIdResolver.getInstance(screen).execute("id", name));
    }

    @Test
    public void collectedVideoPlaysAfterThePreviewAd() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        VideoItem item = video(10101, "River Town 1");
        CollectionManager.getInstance(app).addOneCollection(item);
        // Only this URL gets media info, with 120000 ms; the duration check at the end depends on
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getUrl()), new ShadowMediaPlayer.MediaInfo(120000, 0));

        CollectionActivity list = open(Robolectric.buildActivity(CollectionActivity.class));
        ResourceIdResolver ids = ResourceIdResolver.getInstance(list);
        ListView rows = list.findViewById(ids.execute("id", "galmevel_collection_lv"));
        // The row's play icon starts the player by implicit action.
        row(rows, 10101).findViewById(ids.execute("id", "galmevel_collection_item_imgvi_play")).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(started, 0);
        // Checks that the manifest resolves the implicit intent to DPlayerActivity before the test
        // builds it.
        assertEquals(DPlayerActivity.class.getName(), target.activityInfo.name);

        started.setClassName(app, target.activityInfo.name);
        final DPlayerActivity player = open(Robolectric.buildActivity(DPlayerActivity.class, started));
        View ad = player.findViewById(ids.execute("id", "galmevel_preview_ad_view"));
        await("preview ad", () -> ad.getVisibility() == View.VISIBLE);
        // the ad's picture is drawn, and a tap on it opens the ad's page
        ImageView picture = null;
        // Walks the ad view's children until it meets the first ImageView.
        for (int i = 0; picture == null; i++) {
            if (((ViewGroup) ad).getChildAt(i) instanceof ImageView) {
                picture = (ImageView) ((ViewGroup) ad).getChildAt(i);
            }
        }
        final ImageView shown = picture;
        // The picture counts once it is visible and has a drawable, i.e. its image has loaded.
        await("ad picture", () -> shown.getVisibility() == View.VISIBLE && shown.getDrawable() != null);
        shown.performClick();
        // The tap starts AdvertiseActivity, with the ad's address as its url extra.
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
        // The fragment plays the collected video, id 10101.
        assertEquals(10101, fragment.getChannel().getId());
        // The duration comes from the 120000 ms media info added for its URL.
        assertTrue(video.getDuration() > 0);
    }

    @Test
    public void lockHoldsThePlayerUntilUnlocked() {
        DPlayerActivity player = (DPlayerActivity) playFromHistory(video(10101, "River Town 1")).getActivity();
        View lock = view(player, "galmevel_imgvi_lock");
        View bottomBar = view(player, "galmevel_relativelayout_video_bottom");
        // The lock is on the player's controls from the start.
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        assertEquals("已锁定", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bottomBar.getVisibility());
        // While locked, back does not finish the screen; after unlocking, the same back does.
        player.onBackPressed();
        assertFalse(player.isFinishing());
        lock.performClick();
        assertEquals("已解锁", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    /** A finger's tap at the picture's centre through the window, then the wait that tells it from a double tap. */
    private static void tapThePicture(PlayerFragment player) {
        View picture = player.getVideoSurfaceView();
        View window = player.getActivity().getWindow().getDecorView();
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        // Takes the centre of the video view in window coordinates; at (0, 100) with size
        // 1280×720, the tap lands at (640, 460).
        float x = at[0] + picture.getWidth() / 2f, y = at[1] + picture.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Sent through the decor view, the events go through the same hit test and touch handling
        // a finger would.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // 80 ms between down and up is well under the long-press timeout, so the gesture reads as
        // a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
    }

    @Test
    public void aTapOnThePictureBringsTheHiddenBarBackAndTheNextHidesIt() {
        PlayerFragment player = playFromHistory(video(10101, "River Town 1"));
        View bar = view(player, "galmevel_relativelayout_video_bottom");
        // the first film's guide lies over the picture and takes the first tap
        tapThePicture(player);
        // 4 s of main-thread time passes after the first tap, and by then the bar must be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(bar.isShown());
        tapThePicture(player);
        // Each later tap toggles the bar.
        assertTrue(bar.isShown());
        tapThePicture(player);
        assertFalse(bar.isShown());
    }

    @Test
    public void centrePlayResumesThePausedVideo() {
        PlayerFragment fragment = playFromHistory(video(10101, "River Town 1"));
        IjkVideoView video = fragment.getVideoSurfaceView();
        View centre = view(fragment.getActivity(), "galmevel_imgvi_center_play");
        // The bar's play button pauses the playing video.
        view(fragment.getActivity(), "galmevel_player_iv_play").performClick();
        await("paused", () -> !video.isPlaying() && centre.getVisibility() == View.VISIBLE);
        centre.performClick();
        // The centre button resumes playback and hides itself.
        await("playing again", () -> video.isPlaying() && centre.getVisibility() == View.GONE);
    }

    @Test
    public void onMobileDataTheReminderShowsWhenTheNetworkDropsAndItsPlayGoesOn() {
        // the SDK's network monitor is a singleton: drop one an earlier test's application holds
        ReflectionHelpers.setStaticField(ChannelTypes.class, "mInstance", null);
        // Mobile data is the active network before the player starts.
        onMobileData();
        PlayerFragment fragment = playFromHistory(video(10101, "River Town 1"));
        Activity player = fragment.getActivity();
        View remind = view(player, "galmevel_relativelayout_remind");
        ConnectivityManager network = player.getSystemService(ConnectivityManager.class);
        // No active network at all; the broadcast below makes the SDK notice.
        shadowOf(network).setActiveNetworkInfo(null);
        player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("reminder", () -> remind.getVisibility() == View.VISIBLE);
        // The reminder carries the network-failure message, and playback has stopped.
        assertEquals("网络不给力，请稍后再试", ((TextView) view(player, "galmevel_txt_remind")).getText().toString());
        assertFalse(fragment.getVideoSurfaceView().isPlaying());
        // Mobile data is back, and idling runs the broadcast's handling before the reminder's play
        // button is tapped.
        onMobileData();
        player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        view(player, "galmevel_imgvi_remind_play").performClick();
        await("playing on", () -> fragment.getVideoSurfaceView().isPlaying() && remind.getVisibility() == View.GONE);
    }

    @Test
    public void pictureModeCyclesItsModesAndNamesEach() {
        PlayerFragment player = playFromHistory(video(502, "Silent Stars"));
        View mode = view(player, "galmevel_player_imgvi_change_mode");
        TextView hint = view(player, "galmevel_textView_volume");
        // Each pair is the mode the view reports after a click and the hint shown for it, in the
        // order successive clicks go through them.
        String[][] modes = {{"fillParent", "原始大小"}, {"wrapContent", "铺满全屏"}, {"16:9", "拉伸 16:9"},
                {"fitParent", "适应屏幕"}};
        for (String[] m : modes) {
            mode.performClick();
            assertEquals(m[0], player.getVideoSurfaceView().getVideoMode());
            assertEquals(m[1], hint.getText().toString());
            // The hint is shown on every change.
            assertTrue(hint.isShown());
        }
    }

    @Test
    public void favouriteFromTheBarIsInTheFavourites() {
        PlayerFragment player = playFromHistory(video(501, "The Long Walk"));
        View collect = view(player, "button_collect");
        collect.performClick();
        // The toast confirms the favourite; the wait then needs the button to be marked selected.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        await("marked", collect::isSelected);

        // A new favourites screen reads the collection and must list the video under its name.
        CollectionActivity favourites = open(Robolectric.buildActivity(CollectionActivity.class));
        ResourceIdResolver ids = ResourceIdResolver.getInstance(favourites);
        ListView rows = favourites.findViewById(ids.execute("id", "galmevel_collection_lv"));
        assertEquals("The Long Walk", ((TextView) row(rows, 501)
                .findViewById(ids.execute("id", "galmevel_collection_tv_name"))).getText().toString());
    }

    @Test
    public void downloadFromTheBarStartsTheTaskOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage reads as mounted and is rooted above the app's external files folder, so that
        // folder lies inside it.
        ShadowEnvironment.setExternalStorageDirectory(
                app.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().toPath());
        // the SDK keeps the download folder of its first start, an earlier test's
        galmevel.download.DownloadManager.getInstance(app).setAbsoluteStorePath(app.getExternalFilesDir("download").getPath());
        PlayerFragment player = playFromHistory(video(500, "Summer Rain"));
        View download = view(player, "button_download");
        download.performClick();
        // The first click starts the download, and the toast names the video.
        assertEquals("开始下载：Summer Rain", ShadowToast.getTextOfLatestToast());
        DownloadController downloads = DownloadController.init(app);
        // A separate entity for the same video; contains() finds the started task only if the two
        // are equal.
        DownloadEntity task = new DownloadEntity(video(500, "Summer Rain"));
        await("download", () -> downloads.getDownloadedEntities().contains(task));
        download.performClick();
        // The second click finds the task already listed and gives the already-in-list toast
        // instead of the start toast.
        assertEquals("Summer Rain已在下载列表中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seriesListMarksThePlayingEpisodeAndPlaysThePickedOne() {
        PlayerFragment player = playFromHistory(nightTrain(3));
        TextView series = view(player, "galmevel_player_tv_series");
        GridView episodes = view(player, "galmevel_player_serieslist");
        assertTrue(series.isShown());
        // a tap opens the list, filled once the series has come from the CMS; a tap on an open list closes it
        await("episodes", () -> {
            series.performClick();
            return episodes.isShown() && episodes.getAdapter().getCount() > 5;
        });
        // The selected colour is looked up by resource name, so the episode cells' colours can be
        // compared with it.
        int selected = player.getResources().getColor(ResourceIdResolver.getInstance(player.getActivity())
                .execute("color", "galmevel_player_serieslist_textcolor_selected"));
        // Position 2 holds episode 3, the one playing, so of the two cells checked only it has the
        // selected colour.
        TextView third = (TextView) episodes.getAdapter().getView(2, null, episodes);
        assertEquals("3", third.getText().toString());
        assertEquals(selected, third.getCurrentTextColor());
        assertNotEquals(selected, ((TextView) episodes.getAdapter().getView(5, null, episodes)).getCurrentTextColor());

        // Position 5 is episode 6, id 10106.
        episodes.performItemClick(episodes.getAdapter().getView(5, null, episodes), 5, 5);
        assertEquals(10106, player.getChannel().getId());
        // playing() also checks the new source, so episode 3 still playing would not pass.
        await("episode 6 playing", () -> playing(player, 10106));
    }

    @Test
    public void nextPlaysTheNextEpisode() {
        PlayerFragment player = playFromHistory(nightTrain(3));
        View next = view(player, "galmevel_player_imgvi_play_next");
        assertTrue(next.isShown());
        // the tap moves on once the series has come from the CMS
        await("episode 4", () -> {
            // The next episode after episode 3 is episode 4, id 10104.
            next.performClick();
            return player.getChannel().getId() == 10104;
        });
        await("episode 4 playing", () -> playing(player, 10104));
    }

    /** An episode of series 101 as continuous play takes it (type 70). */
    private static VideoItem nightTrainEpisode(int episode) {
        VideoItem item = nightTrain(episode);
        item.setType(70);
        return item;
    }

    /** Holds the episode in its last second, where the player's tick ends it. */
    private static void endEpisode(PlayerFragment player) {
        // 500 ms before the 120000 ms end.
        player.getVideoSurfaceView().seekTo(119500);
        player.getVideoSurfaceView().pause();
    }

    @Test
    public void continuousPlayMovesOnAgainAfterTheLastEpisodeEnded() {
        // Ending episode 25 brings the no-next-episode toast.
        PlayerFragment player = playFromHistory(nightTrainEpisode(25));
        endEpisode(player);
        await("no next episode", () -> "没有下一集了".equals(ShadowToast.getTextOfLatestToast()));
        TextView series = view(player, "galmevel_player_tv_series");
        GridView episodes = view(player, "galmevel_player_serieslist");
        await("episodes", () -> {
            series.performClick();
            // Picking position 23 needs at least 24 cells.
            return episodes.isShown() && episodes.getAdapter().getCount() > 23;
        });
        // Position 23 is episode 24, id 10124.
        episodes.performItemClick(episodes.getAdapter().getView(23, null, episodes), 23, 23);
        await("episode 24 playing", () -> playing(player, 10124));
        // the episode's end moves on to the next, whose own player plays it after the preview ad
        DPlayerActivity screen = (DPlayerActivity) player.getActivity();
        endEpisode(player);
        // The screen's fragment must be a new one, and it must play episode 25, id 10125.
        await("episode 25", () -> screen.mVideoFragment != player && playing(screen.mVideoFragment, 10125));
    }
}
