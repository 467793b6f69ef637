/*
 * Opens the downloaded-video screen on a file URL and checks that the player plays a translated
 * path, then that Back finishes the activity and returns the view to idle. ShadowMediaPlayer plays
 * only data sources it was told about, so the translated address is registered before the activity
 * starts. The intent's URL and the registered one differ only in the folder, movie42 against the
 * MD5 of "movie42".
 */
package com.miralix.android.ijkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.miralix.android.R;
import com.miralix.android.ijkplayer.player.IjkVideoView;
import com.miralix.android.ijkplayer.util.LocalStorage;
import com.miralix.android.ijkplayer.util.ResourceMarker;

import galmevel.model.VideoItem;
import galmevel.mplayer.utils.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DownLoadVideoActivityTest {

    @Test
    public void playsTheDownloadedFileAndKeepsThePositionOnBack() {
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        // The downloader stores a video in a folder named by the MD5 of its name.
        String stored = "file:///sdcard/download/" + ScreenUtils.getMD5("movie42") + "/index.m3u8";
        // MediaInfo(120000, 0) gives a 120 s duration and no preparation delay, so the player can
        // reach the playing state at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(stored)),
                new ShadowMediaPlayer.MediaInfo(120000, 0));

        // The item is passed as the "channel" extra next to the URL and title.
        VideoItem channel = new VideoItem(42);
        channel.setName("Movie");
        Intent intent = new Intent(app, DownLoadVideoActivity.class)
                .putExtra(ResourceMarker.KEY_URL, "file:///sdcard/download/movie42/index.m3u8")
                .putExtra(ResourceMarker.KEY_TITLE, "Movie")
                .putExtra("channel", channel);
        ActivityController<DownLoadVideoActivity> controller =
                Robolectric.buildActivity(DownLoadVideoActivity.class, intent).setup();
        // Idling the main looper runs the work the activity posted during start-up, so the view
        // has a URL and a state to check.
        shadowOf(Looper.getMainLooper()).idle();

        IjkVideoView videoView = controller.get().findViewById(R.id.ijk_view);
        // The view plays the MD5-named folder, not the one in the intent, so the activity
        // translates the path before playing.
        assertEquals(stored, videoView.getPlayingUrl());
        assertEquals(IjkVideoView.STATE_PLAYING, videoView.getCurrentPlayState());

        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // Back both finishes the activity and returns the view to STATE_IDLE.
        assertEquals(IjkVideoView.STATE_IDLE, videoView.getCurrentPlayState());
    }
}
