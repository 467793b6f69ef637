/*
 * Runs the SDK player against a RendererStandIn and drives DLNA discovery by hand. playerIntent
 * starts the stub server, initialises the SDK, fills the shared item and registers its media with
 * the shadow media player, then returns an explicit intent for the activity the manifest resolves.
 * startSearch must run after the player is built, because it takes the DLNAService start that the
 * player queued. Each test waits on asynchronous UI and renderer state through await, and its
 * finally block destroys the service if it was started and always closes the renderer.
 */
package galmevel.ishipinsdk.dlna;

import static galmevel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import galmevel.dlna.RendererStandIn;
import galmevel.dlna.impl.DlnaDeviceContainer;
import galmevel.dlna.service.DLNAService;
import galmevel.ishipinsdk.DPlayerActivity;
import galmevel.ishipinsdk.GalmevelSdk;
import galmevel.ishipinsdk.player.PlayerFragment;
import galmevel.model.VideoItem;
import galmevel.model.util.ResourceIdResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * A caller that starts the SDK with DLNA on: the renderer found on loopback, also while the preview ad
 * plays, shows the player's DLNA button, whose device list opens DLNAControlActivity, which plays,
 * pauses, seeks, sets the volume and goes on where its bar stands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DLNAControlActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own item. playerIntent fills
     * it in, and the first test compares its URL with what the renderer received.
     */
    private final VideoItem item = new VideoItem(10002);

    /** What a host sends to play the film, with the SDK started with DLNA on. */
    private Intent playerIntent() {
        // The server is started before its BASE is used to build the item's URL.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        GalmevelSdk.initSDK(app, true);
        item.setName("River Town 2");
        item.setType(80);
        item.setUrl(StubServer.BASE + "/hls/10002/index.m3u8");
        // Registers the stream URL with ShadowMediaPlayer as 120000 ms long with no preparation
        // delay, so the shadow player accepts this data source when the player sets it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getUrl()), new ShadowMediaPlayer.MediaInfo(120000, 0));
        Intent intent = new Intent(GalmevelSdk.GALMEVEL_ACTION_VIDEOPLAYER)
                .addCategory(GalmevelSdk.GALMEVEL_CATEGORY).putExtra("channel", item);
        // The implicit action and category go through the package manager first, which checks that
        // the manifest declares a handler. The resolved class is then pinned so buildActivity gets
        // an explicit intent.
        return intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    /** The system starts the DLNA service the player asked for, and it searches for renderers. */
    private static ServiceController<DLNAService> startSearch() {
        // Started services come off the shadow application's queue in order, and any service that
        // is not DLNAService is skipped. If the player never started it, the queue runs out,
        // started becomes null and the loop throws.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!DLNAService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // create and then startCommand with flags 0 and start id 1 run the service as the system
        // would after the player's start request, and this is what begins the renderer search.
        return Robolectric.buildService(DLNAService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void playerCastsTheVideoToTheRendererFound() throws Exception {
        // The renderer is opened before the player so that it is already listening when the search
        // starts. The finally block closes it whatever the outcome, which frees its port for the
        // next test.
        RendererStandIn tv = new RendererStandIn(1900);
        ServiceController<DLNAService> search = null;
        try {
            final DPlayerActivity player = Robolectric.buildActivity(DPlayerActivity.class, playerIntent()).setup().get();
            ResourceIdResolver ids = ResourceIdResolver.getInstance(player);
            // The container holds no fragment while the preview ad plays, so this waits until the
            // PlayerFragment replaces it.
            await("player", () -> player.getSupportFragmentManager().findFragmentById(
                    ids.execute("id", "galmevel_frameLayout_fragment")) instanceof PlayerFragment);

            // This has to come after the player exists, since it reads the service start the
            // player requested.
            search = startSearch();
            View button = player.findViewById(ids.execute("id", "galmevel_video_bottom_right_corner_dlna"));
            await("DLNA button", () -> button.getVisibility() == View.VISIBLE);

            player.findViewById(ids.execute("id", "galmevel_imgvi_dlna")).performClick();
            await("device list", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // The device dialog's content is a ListView whose rows are renderer names, and row 0
            // must be the name announced by the renderer.
            ListView devices = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
            assertEquals("Living Room TV", devices.getAdapter().getItem(0));
            // The row view comes from the adapter itself, and the click is given position 0 and id
            // 0.
            devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
            // The click only records the start request, so the test builds DLNAControlActivity
            // itself from the captured intent on the next step.
            Intent control = shadowOf(player).getNextStartedActivity();
            assertEquals(DLNAControlActivity.class.getName(), control.getComponent().getClassName());

            DLNAControlActivity remote = Robolectric.buildActivity(DLNAControlActivity.class, control).setup().get();
            // Polls the RendererStandIn's uri and transportState fields until both show the item's
            // stream playing.
            await("playing on the TV", () -> item.getUrl().equals(tv.uri) && "PLAYING".equals(tv.transportState));
            // the screen's start (play, pause, resume from the start) has come back to it: a tap now pauses
            await("start answered", () -> ReflectionHelpers.<Boolean>getField(remote, "mPlaying")
                    && ReflectionHelpers.<Boolean>getField(remote, "mPaused"));
            // With mPlaying and mPaused both true, the pause button's next tap sends a pause
            // rather than a resume.
            View pause = remote.findViewById(ids.execute("id", "pause"));
            pause.performClick();
            await("paused on the TV", () -> "PAUSED_PLAYBACK".equals(tv.transportState));

            SeekBar progress = remote.findViewById(ids.execute("id", "mediacontroller_progress"));
            // The bar's maximum is set asynchronously, so the test waits for it before it moves
            // the bar.
            await("duration", () -> progress.getMax() == 30);
            progress.setProgress(10);
            // setProgress does not fire onStopTrackingTouch, so the listener is called directly.
            // That callback is where the screen sends the seek, and the test expects bar value 10
            // to reach the renderer as 00:00:10.
            shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
            await("seek on the TV", () -> "00:00:10".equals(tv.position));

            SeekBar volume = remote.findViewById(ids.execute("id", "volume_progress"));
            volume.setProgress(35);
            // The same direct call sends the volume, and bar value 35 must arrive at the renderer
            // unchanged as 35.
            shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
            await("volume on the TV", () -> tv.volume == 35);

            // A second tap on the same view now resumes, because the screen is paused.
            pause.performClick();
            await("playing again", () -> "PLAYING".equals(tv.transportState));
            // Resuming must not reset the position, so the renderer still reports the 00:00:10
            // seek.
            assertEquals("goes on where the bar stands", "00:00:10", tv.position);
        } finally {
            // search stays null if a step fails before startSearch, so the service is destroyed
            // only when it was actually built.
            if (search != null) {
                search.destroy();
            }
            tv.close();
        }
    }

    /** The renderer answers while the preview ad plays, before the player exists: 投屏 shows once the ad is over. */
    @Test
    public void rendererFoundDuringTheAdShowsTheDlnaButton() throws Exception {
        RendererStandIn tv = new RendererStandIn(1900);
        ServiceController<DLNAService> search = null;
        try {
            final DPlayerActivity player = Robolectric.buildActivity(DPlayerActivity.class, playerIntent()).setup().get();
            ResourceIdResolver ids = ResourceIdResolver.getInstance(player);
            search = startSearch();
            // DlnaDeviceContainer is a shared singleton, and this waits until the search has put
            // the renderer into it.
            await("renderer found", () -> !DlnaDeviceContainer.getInstance().getDevices().isEmpty());
            int container = ids.execute("id", "galmevel_frameLayout_fragment");
            // The device is already known at this point while the fragment container is still
            // empty, which is the order this test sets up.
            assertNull("the ad still plays", player.getSupportFragmentManager().findFragmentById(container));

            await("player", () -> player.getSupportFragmentManager().findFragmentById(container) instanceof PlayerFragment);
            View button = player.findViewById(ids.execute("id", "galmevel_video_bottom_right_corner_dlna"));
            // The button must still appear even though the device was found before the
            // PlayerFragment existed.
            await("DLNA button", () -> button.getVisibility() == View.VISIBLE);
        } finally {
            if (search != null) {
                search.destroy();
            }
            tv.close();
        }
    }

    /** 投屏 tapped, then the player closed before the list came up: nothing shows and nothing crashes. */
    @Test
    public void playerClosedRightAfterTheDlnaTapShowsNoList() throws Exception {
        RendererStandIn tv = new RendererStandIn(1900);
        ServiceController<DLNAService> search = null;
        try {
            // The controller is kept so the test can drive the player's lifecycle to the end
            // itself.
            ActivityController<DPlayerActivity> screen = Robolectric.buildActivity(DPlayerActivity.class, playerIntent()).setup();
            final DPlayerActivity player = screen.get();
            ResourceIdResolver ids = ResourceIdResolver.getInstance(player);
            search = startSearch();
            await("renderer found", () -> !DlnaDeviceContainer.getInstance().getDevices().isEmpty());
            await("player", () -> player.getSupportFragmentManager().findFragmentById(
                    ids.execute("id", "galmevel_frameLayout_fragment")) instanceof PlayerFragment);
            View button = player.findViewById(ids.execute("id", "galmevel_video_bottom_right_corner_dlna"));
            await("DLNA button", () -> button.getVisibility() == View.VISIBLE);

            player.findViewById(ids.execute("id", "galmevel_imgvi_dlna")).performClick();
            // The player is torn down right after the tap, before the main looper has run anything
            // the tap posted.
            screen.pause().stop().destroy();
            // Running the queued main-thread work now lets any list the tap posted try to show on
            // a destroyed activity.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            if (search != null) {
                search.destroy();
            }
            tv.close();
        }
    }
}
