/*
 * The controller of the offline player. It inflates layout_single_controller, wires the back and
 * play buttons, and listens to the seek bar. show makes both bars visible and hides them again
 * after defaultTimeout. setPlayState marks the play button and starts the progress loop while
 * playing. While the user drags the seek bar, updateProgress leaves the views alone; on release it
 * seeks to the matching part of the duration and shows the bars again. Back is passed to the
 * ISingleControllerFunc, if one is set.
 */
package com.miralix.android.ijkplayer.controller;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.ijkplayer.player.IjkVideoView;

/**
 * Controller of the offline player: back, title, play/pause, seek bar and times.
 */
public class SingleMediaController extends GestureVideoController implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    public interface ISingleControllerFunc {
        void onBack();
    }

    private ISingleControllerFunc iSingleControllerFunc;
    private View topContainer;
    private View bottomContainer;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView currTimeView;
    private TextView totalTimeView;
    private TextView titleView;
    private boolean isTracking;

    public SingleMediaController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_single_controller;
    }

    @Override
    protected void initViews() {
        // The super call inflates the layout first, so controllerView exists before the lookups
        // below.
        super.initViews();
        topContainer = controllerView.findViewById(R.id.top_container);
        bottomContainer = controllerView.findViewById(R.id.bottom_container);
        playButton = controllerView.findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        controllerView.findViewById(R.id.back).setOnClickListener(this);
        seekBar = controllerView.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        currTimeView = controllerView.findViewById(R.id.curr_time);
        totalTimeView = controllerView.findViewById(R.id.total_time);
        titleView = controllerView.findViewById(R.id.title);
    }

    public void setiSingleControllerFunc(ISingleControllerFunc func) {
        iSingleControllerFunc = func;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, back does nothing.
        if (v.getId() == R.id.back) {
            if (iSingleControllerFunc != null) {
                iSingleControllerFunc.onBack();
            }
        } else if (v.getId() == R.id.iv_play) {
            togglePlay();
        }
    }

    @Override
    public void show() {
        topContainer.setVisibility(VISIBLE);
        bottomContainer.setVisibility(VISIBLE);
        isShowing = true;
        // Removing before posting makes each show restart the countdown instead of queueing
        // several hides.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, defaultTimeout);
    }

    @Override
    public void hide() {
        topContainer.setVisibility(GONE);
        bottomContainer.setVisibility(GONE);
        isShowing = false;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // The button is selected only in STATE_PLAYING.
        playButton.setSelected(playState == IjkVideoView.STATE_PLAYING);
        if (playState == IjkVideoView.STATE_PLAYING) {
            // The loop stops itself once the player stops playing, so each start of playback posts
            // it again.
            post(progressRunnable);
        }
    }

    @Override
    protected int updateProgress() {
        // While the thumb is dragged it returns 0 and leaves the seek bar untouched, so the thumb
        // is not pulled back under the finger.
        if (videoPlayer == null || isTracking) {
            return 0;
        }
        titleView.setText(videoPlayer.getTitle());
        int position = (int) videoPlayer.getCurrentPosition();
        int duration = (int) videoPlayer.getDuration();
        if (duration > 0) {
            // The double math keeps position * max from overflowing int. Example: 90,000 ms of
            // 600,000 ms with a max of 1000 gives 150. The check above avoids dividing by a zero
            // duration.
            seekBar.setProgress((int) (position * 1.0 / duration * seekBar.getMax()));
        }
        currTimeView.setText(formatTime(position));
        totalTimeView.setText(formatTime(duration));
        return position;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTracking = true;
        // Stops the bars from hiding during the drag.
        removeCallbacks(hideRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTracking = false;
        long duration = videoPlayer.getDuration();
        // Needs setMediaPlayer to have been called. The long math gives, for example, 600,000 *
        // 150 / 1000 = 90,000 ms.
        videoPlayer.seekTo(duration * seekBar.getProgress() / seekBar.getMax());
        post(progressRunnable);
        // Shows the bars and starts a fresh hide countdown.
        show();
    }
}
