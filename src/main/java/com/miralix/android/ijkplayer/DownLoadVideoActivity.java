/*
 * Plays a downloaded video full screen with IjkVideoView. onCreate reads the title, the URL and a
 * VideoItem named "channel" from the Intent. It turns the URL into a local file address with
 * convertLocalUrl and starts playback with a local-playback PlayerConfig and a
 * SingleMediaController. Leaving through the back key or the controller's back button calls
 * releasePlayer, which saves the position to PlaybackRecorder before freeing the player. The
 * released flag stops onDestroy from doing that a second time. onPause and onResume pause and
 * resume the view.
 */
package com.miralix.android.ijkplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.miralix.android.R;
import com.miralix.android.ijkplayer.controller.SingleMediaController;
import com.miralix.android.ijkplayer.player.IjkVideoView;
import com.miralix.android.ijkplayer.player.PlayerConfig;
import com.miralix.android.ijkplayer.player.PlayerManager;
import com.miralix.android.ijkplayer.util.PlaybackRecorder;
import com.miralix.android.ijkplayer.util.ResourceMarker;

import galmevel.model.VideoItem;
import galmevel.mplayer.utils.ScreenUtils;

public class DownLoadVideoActivity extends AppCompatActivity {

    IjkVideoView videoView;
    String videoUrl = "";
    String title = "";
    private VideoItem channel;
    /**
     * Set as soon as releasePlayer starts, so onDestroy skips a second history save and release.
     */
    private boolean released;

    private void releasePlayer() {

        released = true;
        long current = videoView.getCurrentPosition();
        // The position is stored in whole seconds; for example, 83500 ms becomes 83.
        int seek = (int) (current / 1000);
        PlaybackRecorder.saveHistory(channel, false, seek);
        // The player is released only while in a playback state; otherwise only the history is
        // saved.
        if (videoView != null && videoView.isInPlaybackState()) {
            videoView.release();
            PlayerManager.getInstance().release();
        }
    }

    public String convertLocalUrl(String res_url) {

        if (res_url.contains("download")) {
            // 下载目录中的倒数第二段路径以MD5形式存储
            res_url = res_url.substring(7);
            String path = "";
            String[] paths = res_url.split("/");
            for (int i = 0; i < paths.length; i++) {
                // Paths with two or fewer segments are copied as they are, with no MD5 step.
                if (paths.length > 2 && i == paths.length - 2) {
                    path = path + "/" + ScreenUtils.getMD5(paths[i]);
                } else {
                    path = path + "/" + paths[i];
                }
            }
            res_url = path;
        }
        // URLs without "download" are returned with only the "file:/" prefix added.
        return "file:/" + res_url;
    }

    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_down_load_video);
        videoView = (IjkVideoView) findViewById(R.id.ijk_view);
        Intent intent = getIntent();
        title = intent.getStringExtra(ResourceMarker.KEY_TITLE);
        videoUrl = intent.getStringExtra(ResourceMarker.KEY_URL);
        channel = intent.getParcelableExtra("channel");
        // Concatenating with "" turns a missing URL extra into the string "null" instead of
        // passing null to convertLocalUrl.
        String localUrl = convertLocalUrl(videoUrl + "");
        Log.e("TAG", "本地视频播放地址--" + localUrl);
        SingleMediaController mediaController = new SingleMediaController(this);
        mediaController.setiSingleControllerFunc(new SingleMediaController.ISingleControllerFunc() {
            @Override
            public void onBack() {

                releasePlayer();
                DownLoadVideoActivity.this.finish();
            }
        });
        PlayerConfig config = new PlayerConfig.Builder().localPlayback(true).build();
        videoView.setPlayerConfig(config);
        videoView.setScreenScale(5);
        videoView.setUrl(localUrl);
        // The id comes from the "channel" extra, so this screen needs that extra in its Intent.
        videoView.setVideoId(channel.getId() + "");
        videoView.setTitle(title);
        videoView.setVideoController(mediaController);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        if (!released) {
            releasePlayer();
        }
        super.onDestroy();
    }

}
