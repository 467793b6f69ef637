/*
 * Drives one end-to-end scenario of the download tab under Robolectric. A signed-in user queues
 * two episodes through VideoHelper against the StubServer's HLS paths. The first finishes, and a
 * switch to mobile data leaves the second paused in DownloadController. A fresh MyVideoActivity
 * then lists the finished one, whose row opens the offline player on a local playlist file, and
 * its downloading shortcut opens DownloadingActivity, where tapping the paused row resumes it
 * until the controller counts two finished downloads. Each step waits with SdkTestSupport.await,
 * since downloads complete off the main thread.
 */
package com.miralix.android.view.video.download;

import static galmevel.SdkTestSupport.await;
import static galmevel.SdkTestSupport.onMobileData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.miralix.android.R;
import com.miralix.android.ijkplayer.DownLoadVideoActivity;
import com.miralix.android.ijkplayer.VideoHelper;
import com.miralix.android.ijkplayer.player.IjkVideoView;
import com.miralix.android.view.personalcenter.MyVideoActivity;
import com.miralix.android.view.video.VideoTestSupport;

import galmevel.manager.DownloadController;
import galmevel.model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The offline-download tab of My Video on the galmevel DownloadController (downloads started as the
 * player's download button starts them), and the downloading screen its shortcut opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadedFragmentTest {

    @Test
    public void downloadsTabShowsFinishedAndRunningDownloads() {
        VideoTestSupport.signIn();
        Context ctx = RuntimeEnvironment.getApplication();
        // External storage must read as mounted and be rooted three levels above the app's
        // external files directory, so the app's own external files directory lies inside it and
        // the downloader's files can be read back by the isFile check below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(
                ctx.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().toPath());
        // The controller is created before any activity exists, and the same instance is the one
        // every await below polls.
        final DownloadController downloads = DownloadController.init(ctx);
        // This first activity serves only as the Context for VideoHelper.addDownloadTask; the tab
        // that is checked is a second, fresh instance built later.
        MyVideoActivity starter = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        VideoHelper.addDownloadTask(starter, null, episode(10002, "River Town 2"));
        // Waiting for the first download to finish before queuing the second leaves only one
        // running entity when the network changes, so exactly one can end up paused.
        await("first download", () -> downloads.getDownloadedEntities().size() == 1);
        VideoHelper.addDownloadTask(starter, null, episode(10003, "River Town 3"));
        // on mobile data the controller pauses what is running
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        onMobileData();
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The state is compared with "Pause" exactly, so the wait times out if the controller
        // reports the pause under any other state value.
        await("second download paused", () -> downloads.getDownloadingEntities().size() == 1
                && "Pause".equals(downloads.getDownloadingEntities().get(0).getCurrentState()));

        // A new MyVideoActivity is built so its lists are filled from the controller's current
        // state, not from the state when starter was set up.
        final MyVideoActivity page = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        final ListView done = page.findViewById(android.R.id.list);
        await("downloaded row", () -> done.getAdapter().getCount() == 1);
        done.performItemClick(null, 0, 0);
        // getNextStartedActivity removes the intent it returns, so the later shortcut check sees
        // only what the shortcut itself starts.
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(DownLoadVideoActivity.class.getName(), player.getComponent().getClassName());
        // the offline player opens the playlist the downloader wrote
        DownLoadVideoActivity offline = Robolectric.buildActivity(DownLoadVideoActivity.class, player).setup().get();
        String played = ((IjkVideoView) offline.findViewById(R.id.ijk_view)).getPlayingUrl();
        // The player's URL is turned into a file path, and the assertion message carries the URL
        // so a failure shows what was played.
        assertTrue(played, new File(Uri.parse(played).getPath()).isFile());

        View shortcut = page.findViewById(R.id.downloading_shortcut_layout);
        // The shortcut may not be visible yet when the activity is set up, so the click waits
        // until it reads VISIBLE.
        await("downloading shortcut", () -> shortcut.getVisibility() == View.VISIBLE);
        shortcut.performClick();
        Intent running = shadowOf(page).getNextStartedActivity();
        assertEquals(DownloadingActivity.class.getName(), running.getComponent().getClassName());
        DownloadingActivity list = Robolectric.buildActivity(DownloadingActivity.class, running).setup().get();
        final ListView rows = list.findViewById(android.R.id.list);
        await("downloading row", () -> rows.getAdapter().getCount() == 1);
        // a tap on a paused row resumes it, and it lands among the finished ones
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // Two finished entities means the resumed download completed alongside the first one.
        await("second download", () -> downloads.getDownloadedEntities().size() == 2);
    }

    /**
     * Builds an episode whose URL points at the StubServer's HLS playlist for the same id, e.g. id
     * 10002 gives BASE + "/hls/10002/index.m3u8"; both calls use the same type value.
     */
    private static VideoItem episode(int id, String name) {
        VideoItem v = new VideoItem(id);
        v.setName(name);
        v.setType(80);
        v.setUrl(StubServer.BASE + "/hls/" + id + "/index.m3u8");
        return v;
    }
}
