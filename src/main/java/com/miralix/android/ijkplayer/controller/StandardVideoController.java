/*
 * Drives the on-screen controls of a video player: it inflates layout_standard_controller, wires
 * the buttons and the seek bar, and turns player and screen state into visibility changes. The
 * player pushes state through setPlayState and setPlayerState, while the overridden updateProgress
 * refreshes the times, the seek and buffer bars, the try-watch limit and near-end completion;
 * progressRunnable is posted when playback starts and removed while dragging or on completion.
 * show and hide swap the top and bottom bars against a thin bottom progress bar, sharing the
 * isShowing, isLocked, isLive and isBuffering flags, and a delayed hideRunnable auto-hides the
 * controls. Locking in full screen leaves only the lock button usable and consumes back presses,
 * and the screen-scale choice cycles through three modes stored in LocalStorage.
 */
package com.miralix.android.ijkplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.ijkplayer.listener.PlayerEventListener;
import com.miralix.android.ijkplayer.player.IjkVideoView;
import com.miralix.android.ijkplayer.util.LocalStorage;
import com.miralix.android.ijkplayer.util.PlayLog;
import com.miralix.android.ijkplayer.util.ResourceMarker;
import com.miralix.android.ijkplayer.util.ScreenUtils;
import com.miralix.android.ijkplayer.widget.MarqueeTextView;

/**


 * 标准的视频播放控制器
 */

public class StandardVideoController extends GestureVideoController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * True while the user drags the seek bar; updateProgress returns early so it does not move the
     * thumb under the finger.
     */
    private boolean isTracking;
    /**
     * Live mode hides the seek bar, times and bottom progress, and turns off slide gestures in
     * onSlide.
     */
    private boolean isLive;
    private ProgressBar bottomProgress;
    private ImageView playButton;
    private ImageView startPlayButton;
    private ProgressBar loadingView;
    private ImageView thumb;
    private LinearLayout completeContainer;
    private TextView sysTimeView;
    private ImageView screenModeButton;
    private ImageView shareButton;
    private ImageView downloadButton;
    private ImageView seriesButton;
    private ImageView moreButton;
    private ImageView vipIcon;
    private ImageView openMemberIcon;

    private Button vipMoneyButton;
    private Button vipTimeButton;
    private ConstraintLayout tryWatchLayout;
    private ConstraintLayout openMemberLayout;


    protected TextView totalTimeView;
    protected TextView currTimeView;
    protected LinearLayout topContainer;
    protected SeekBar seekBar;
    protected ImageView fullscreenButton;
    protected LinearLayout bottomContainer;
    protected ImageView backButton;
    protected ImageView lockButton;

    protected MarqueeTextView titleView;

    private Animation fadeInAnimation;

    private Animation fadeOutAnimation;

    /**
     * Set from userPaid in updateVipInfo; while true, every updateProgress call pauses playback
     * and hides the try-watch panel.
     */
    private boolean showOpenMember = false;

    PlayerEventListener videoListener;
    /**
     * Set on STATE_BUFFERING and cleared on STATE_BUFFERED; while set, showWithTimeout returns
     * without showing the controls.
     */
    private boolean isBuffering = false;

    public StandardVideoController(@NonNull Context context) {
        this(context, null);
    }

    public StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both animations are loaded once and shared by every container that fades, so each show
        // or hide restarts the same instance.
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_player_alpha_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_player_alpha_out);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Gestures start off and are turned on by setPlayerState or by unlocking in toggleLock.
        gestureEnabled = false;

        fullscreenButton = controllerView.findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(this);
        bottomContainer = controllerView.findViewById(R.id.bottom_container);
        topContainer = controllerView.findViewById(R.id.top_container);
        seekBar = controllerView.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        totalTimeView = controllerView.findViewById(R.id.total_time);
        currTimeView = controllerView.findViewById(R.id.curr_time);
        backButton = controllerView.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        lockButton = controllerView.findViewById(R.id.lock);
        lockButton.setOnClickListener(this);
        thumb = controllerView.findViewById(R.id.thumb);
        thumb.setOnClickListener(this);
        playButton = controllerView.findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        startPlayButton = controllerView.findViewById(R.id.start_play);
        loadingView = controllerView.findViewById(R.id.loading);
        bottomProgress = controllerView.findViewById(R.id.bottom_progress);
        controllerView.<ImageView>findViewById(R.id.iv_replay).setOnClickListener(this);
        completeContainer = controllerView.findViewById(R.id.complete_container);
        completeContainer.setOnClickListener(this);
        titleView = controllerView.findViewById(R.id.title);
        sysTimeView = controllerView.findViewById(R.id.sys_time);
        screenModeButton = controllerView.findViewById(R.id.tv_screen_mode);
        screenModeButton.setOnClickListener(this);
        shareButton = findViewById(R.id.full_btn_share);
        shareButton.setOnClickListener(this);
        downloadButton = findViewById(R.id.full_btn_download);
        downloadButton.setOnClickListener(this);
        seriesButton = findViewById(R.id.full_btn_relative_series);
        seriesButton.setOnClickListener(this);
        moreButton = findViewById(R.id.full_btn_more_setting);
        moreButton.setOnClickListener(this);

        vipIcon = findViewById(R.id.iv_isVipVideo);
        vipIcon.setOnClickListener(this);

        tryWatchLayout = findViewById(R.id.cl_try_watch);


        vipMoneyButton = findViewById(R.id.btn_vip_money);
        vipTimeButton = findViewById(R.id.btn_vip_time);

        vipMoneyButton.setOnClickListener(this);
        vipTimeButton.setOnClickListener(this);

        openMemberLayout = findViewById(R.id.cl_open_member);
        openMemberIcon = findViewById(R.id.iv_open_member);
        openMemberIcon.setOnClickListener(this);

        thumb=controllerView.findViewById(R.id.thumb);
        // Restores the scale icon from the value stored by setScreenScale; a value that matches no
        // case leaves the layout's default icon.
        int screenScale= LocalStorage.getInt(getContext(),ResourceMarker.screenScaleKey);
        switch (screenScale){
            case IjkVideoView.SCALE_16_9:
                screenModeButton.setImageResource(R.drawable.icon_player_16_9);
                break;
            case IjkVideoView.SCALE_MATCH_PARENT:
                screenModeButton.setImageResource(R.drawable.icon_player_fullscreen);
                break;
            case IjkVideoView.SCALE_4_3:
                screenModeButton.setImageResource(R.drawable.icon_player_4_3);
                break;
        }
    }

    @Override
    protected void onSlide(float percent) {
        // For live streams, sliding is switched off on the first slide and the base seek handling
        // is never reached, so dragging cannot seek a stream.
        if (isLive){
            slideEnabled=false;
        }else {
            super.onSlide(percent);
        }
    }

    @Override
    public void updateVipInfo(boolean vipVideo, boolean userPaid, String vipMoney, String vipTime) {
        super.updateVipInfo(vipVideo, userPaid, vipMoney, vipTime);
        // updateProgress reads this flag on every refresh, so the panel state and the pause take
        // effect on the next tick, not here.
        this.showOpenMember = userPaid;
        vipMoneyButton.setText(vipMoney);
        vipTimeButton.setText(vipTime);
        openMemberLayout.setVisibility(showOpenMember ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        // Uses the base controller's defaultTimeout; see showWithTimeout for how a zero timeout
        // disables auto-hide.
        showWithTimeout(defaultTimeout);
    }

    @Override
    public void hide() {
        // Only acts when the controls are showing, so repeated calls do nothing until show runs
        // again.
        if (isShowing) {
            // In full screen the lock button always hides, but the bars are only hidden when
            // unlocked; toggleLock depends on this by calling hide before it sets isLocked.
            if (videoPlayer.isFullScreen()) {
                lockButton.setVisibility(View.GONE);
                if (!isLocked) {
                    hideTopBottom();
                }
            } else {
                bottomContainer.setVisibility(View.GONE);
                bottomContainer.startAnimation(fadeOutAnimation);
                topContainer.setVisibility(View.GONE);
                topContainer.startAnimation(fadeOutAnimation);
            }
            // The thin bottom progress bar replaces the hidden bars, except for live streams or
            // while locked.
            if (!isLive && !isLocked) {
                bottomProgress.setVisibility(View.VISIBLE);
                bottomProgress.startAnimation(fadeInAnimation);
            }
            isShowing = false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_standard_controller;
    }

    public ImageView getThumb() {
        return thumb;
    }

    @Override
    protected int updateProgress() {
        // Returns 0 whenever it skips the refresh (no player, a drag in progress, live, or the
        // open-member state); otherwise it returns the current position.
        if (videoPlayer == null) return 0;
        if (isTracking) return 0;
        if (titleView != null) {
            // The title is refreshed before the live check, so live streams still get title
            // updates.
            titleView.setText(videoPlayer.getTitle());


        }
        if (isLive) return 0;
        int position = (int) videoPlayer.getCurrentPosition();
        int duration = (int) videoPlayer.getDuration();
        if (showOpenMember) {
            videoPlayer.pause();
            tryWatchLayout.setVisibility(View.GONE);
            return 0;
        }
        if (seekBar != null) {
            if (duration > 0) {
                // Once the position reaches tryWatchPosition, the player is paused and the seek
                // bar is disabled and pinned to the limit. For example, a limit of 30000 with a
                // duration of 120000 and a bar max of 1000 gives 30000 / 120000 × 1000 = 250.
                if (tryWatchEnabled && position >= tryWatchPosition) {
                    tryWatchLayout.setVisibility(View.VISIBLE);
                    videoPlayer.pause();
                    seekBar.setEnabled(false);
                    int pos = (int) (tryWatchPosition * 1.0 / duration * seekBar.getMax());
                    seekBar.setProgress(pos);
                } else {
                    tryWatchLayout.setVisibility(View.GONE);
                    seekBar.setEnabled(true);
                    // Scales position into bar units; position 60000 of duration 120000 on a bar
                    // of max 1000 gives 500, and the thin bottom bar gets the same value.
                    int pos = (int) (position * 1.0 / duration * seekBar.getMax());
                    seekBar.setProgress(pos);
                    bottomProgress.setProgress(pos);
                }

            } else {
                // An unknown or zero duration gives no ratio to map, so seeking stays disabled
                // until a duration arrives.
                seekBar.setEnabled(false);
            }
            int percent = videoPlayer.getBufferPercentage();
            if (percent >= 95) { //解决缓冲进度不能100%问题
                seekBar.setSecondaryProgress(seekBar.getMax());
                bottomProgress.setSecondaryProgress(bottomProgress.getMax());
            } else {
                // Below 95 percent, the buffer percent is multiplied by 10; 50 percent gives
                // secondary progress 500 on both bars.
                seekBar.setSecondaryProgress(percent * 10);
                bottomProgress.setSecondaryProgress(percent * 10);
            }
        }

        if (totalTimeView != null) {
            totalTimeView.setText(formatTime(duration));
        }

        // The shown current time is capped at the try-watch limit, so it never runs past the point
        // where playback was stopped.
        if (tryWatchEnabled && position>=tryWatchPosition) {
            if (currTimeView != null) {
                currTimeView.setText(formatTime(tryWatchPosition));
            }
        }else {
            if (currTimeView != null) {
                currTimeView.setText(formatTime(position));
            }
        }

        if (position > 0 && duration>=position) {
            // Completion is declared when position is within completionThreshold of the end. For
            // example, duration 120000, threshold 1000 and position 119500 give 120500 ≥ 120000,
            // so the state becomes completed, playback pauses and the listener is asked to
            // continue. The position > 0 and duration ≥ position guard keeps this from firing
            // before playback has real values.
            if (checkCompletion && (position + completionThreshold >= duration)) {
                setPlayState(IjkVideoView.STATE_PLAYBACK_COMPLETED);
                videoPlayer.pause();
                if (videoListener != null) {
                    videoListener.onContinuePlay();
                }
            }
        }

        return position;
    }

    @Override
    public boolean handleBackPressed() {
        // While locked, back is always consumed; show then reveals only the lock button in full
        // screen, because the bars stay hidden while locked.
        if (isLocked) {
            show();
            Toast.makeText(getContext(), R.string.lock_tip, Toast.LENGTH_SHORT).show();
            return true;
        }

        if (videoPlayer.isFullScreen()) {
            // The cast requires this controller to be created with an Activity context.
            ScreenUtils.exitFullScreen((Activity) getContext());
            return true;
        }

        return super.handleBackPressed();
    }

    protected void toggleLock() {
        if (isLocked) {
            isLocked = false;
            // Clearing isShowing first makes show run its full show path, even if the flag was
            // stale.
            isShowing = false;
            gestureEnabled = true;
            show();
            lockButton.setSelected(false);
            Toast.makeText(getContext(), R.string.unlocked, Toast.LENGTH_SHORT).show();
        } else {
            // hide runs before isLocked becomes true so that it still hides the top and bottom
            // bars; in the other order, hide would leave them on screen.
            hide();
            isLocked = true;
            gestureEnabled = false;
            lockButton.setSelected(true);
            Toast.makeText(getContext(), R.string.locked, Toast.LENGTH_SHORT).show();
        }
        // Pushes the final lock state to the player in both branches.
        videoPlayer.setLock(isLocked);
    }

    public void updateShareButtons() {

        // Live mode makes the progress and time views and all four action buttons invisible. The
        // non-live branch only changes share and download.
        if (isLive) {
            bottomProgress.setVisibility(View.GONE);
            seekBar.setVisibility(View.INVISIBLE);
            totalTimeView.setVisibility(View.INVISIBLE);
            currTimeView.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
            seriesButton.setVisibility(View.INVISIBLE);
            moreButton.setVisibility(View.INVISIBLE);
        } else {
            // Read from the application-wide context each time, so a change there takes effect on
            // the next call.
            final int currentCpCode = ApplicationData.globalContext.currentCpCode;
            // share and download are hidden together for cp codes -1 and -4
            if (currentCpCode != -1 &&
                    currentCpCode != -4) {
                downloadButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
            } else {
                downloadButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Dispatch is by view id. The play icon and the thumbnail both toggle play, and each of
        // the four action buttons hides the controls after notifying actionListener, even if no
        // listener is set.
        if (i == R.id.fullscreen) {
            toggleFullScreen();
        } else if (i == R.id.back) {
            onBackClick();
        } else if (i == R.id.lock) {
            toggleLock();
        } else if (i == R.id.iv_play||i==R.id.thumb) {
            togglePlay();
        } else if (i == R.id.iv_replay) {
            videoPlayer.replay();
        } else if (i == R.id.tv_screen_mode) {
            onScreenScaleClick();
        } else if (i == R.id.full_btn_share) {
            if (actionListener != null) {
                actionListener.share(shareButton);
            }
            hide();
        } else if (i == R.id.full_btn_download) {
            if (actionListener != null) {
                actionListener.download(downloadButton);
            }
            hide();
        } else if (i == R.id.full_btn_relative_series) {
            if (actionListener != null) {
                actionListener.showRecommend(seriesButton);
            }
            hide();
        } else if (i == R.id.full_btn_more_setting) {
            if (actionListener != null) {
                actionListener.moreMenu(moreButton);
            }
            hide();
        } else if (i == R.id.iv_isVipVideo || i == R.id.btn_vip_money) {
            if (actionListener != null) {
                actionListener.purchaseVideo();
            }
        } else if (i == R.id.btn_vip_time || i == R.id.iv_open_member) {
            if (actionListener != null) {
                actionListener.openMember();
            }
        }
    }

    private void onBackClick() {
        // Falls back to the Activity's own back handling only when the controller did not consume
        // it (not locked and not full screen).
        if (!handleBackPressed()) {
            Activity activity = (Activity) getContext();
            activity.onBackPressed();
        }
    }

    private void onScreenScaleClick() {
        // The stored value is the current mode, and setScreenScale switches to the next one and
        // stores it.
        int screenScaleType = LocalStorage.getInt(getContext(), ResourceMarker.screenScaleKey);
        setScreenScale(screenScaleType);
    }
    private void hideTopBottom() {
        topContainer.setVisibility(View.GONE);
        topContainer.startAnimation(fadeOutAnimation);
        bottomContainer.setVisibility(View.GONE);
        bottomContainer.startAnimation(fadeOutAnimation);
    }
    private void showTopBottom() {
        bottomContainer.setVisibility(View.VISIBLE);
        bottomContainer.startAnimation(fadeInAnimation);
        topContainer.setVisibility(View.VISIBLE);
        topContainer.startAnimation(fadeInAnimation);
    }
    private void setScreenScale(int screenScaleType) {
        switch (screenScaleType) {
            // Cycles 16:9 → 4:3 → match parent → 16:9. A stored 0 is treated like match parent, so
            // the first click selects 16:9. Any other value matches no case, and the click does
            // nothing.
            case 0:
            case IjkVideoView.SCALE_MATCH_PARENT:
                videoPlayer.setScreenScale(IjkVideoView.SCALE_16_9);
                screenModeButton.setImageResource(R.drawable.icon_player_16_9);
                LocalStorage.putInt(getContext(), ResourceMarker.screenScaleKey, IjkVideoView.SCALE_16_9);
                break;
            case IjkVideoView.SCALE_4_3:
                videoPlayer.setScreenScale(IjkVideoView.SCALE_MATCH_PARENT);
                screenModeButton.setImageResource(R.drawable.icon_player_fullscreen);
                LocalStorage.putInt(getContext(), ResourceMarker.screenScaleKey, IjkVideoView.SCALE_MATCH_PARENT);
                break;
            case IjkVideoView.SCALE_16_9:
                videoPlayer.setScreenScale(IjkVideoView.SCALE_4_3);
                screenModeButton.setImageResource(R.drawable.icon_player_4_3);
                LocalStorage.putInt(getContext(), ResourceMarker.screenScaleKey, IjkVideoView.SCALE_4_3);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label here; programmatic setProgress calls from
        // updateProgress are ignored.
        if (!fromUser) {
            return;
        }

        long duration = videoPlayer.getDuration();
        // Converts bar units back to time. For example, duration 120000, progress 500 and a max of
        // 1000 give 60000. With a try-watch limit of 30000, the label shows 30000 instead.
        long newPosition = (duration * progress) / this.seekBar.getMax();

        if (tryWatchEnabled&& newPosition>=tryWatchPosition) {
            if (currTimeView != null) {
                currTimeView.setText(formatTime(tryWatchPosition));
            }
        } else {
            if (currTimeView == null) return;
            currTimeView.setText(formatTime((int) newPosition));
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTracking = true;
        // Stops both the periodic refresh and the pending auto-hide for the length of the drag;
        // onStopTrackingTouch restores both.
        removeCallbacks(progressRunnable);
        removeCallbacks(hideRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = videoPlayer.getDuration();
        long newPosition = (duration * seekBar.getProgress()) / this.seekBar.getMax();

        // The seek target is clamped to the try-watch limit, so dropping the thumb past it seeks
        // to exactly tryWatchPosition.
        if (tryWatchEnabled&&newPosition>=tryWatchPosition) {
            videoPlayer.seekTo(tryWatchPosition);
        }else {
            videoPlayer.seekTo((int) (newPosition));
        }
        isTracking = false;
        // Restarts the refresh that was removed when the drag began, and show re-arms the
        // auto-hide timer.
        post(progressRunnable);
        show();
    }

    public void setLive(boolean live) {
        // Takes effect on the next updateProgress, show, hide or updateShareButtons call; nothing
        // is redrawn here.
        isLive = live;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // The VIP badge's visibility is recomputed on every state change from tryWatchEnabled.
        // STATE_ERROR then hides it again.
        vipIcon.setVisibility(tryWatchEnabled ? View.VISIBLE : View.GONE);
        switch (playState) {
            case IjkVideoView.STATE_IDLE:
                PlayLog.log("STATE_IDLE");
                // Idle resets everything to a fresh start: it unlocks the controller and the
                // player, zeroes both bars, and shows the thumbnail with the start button.
                hide();
                isLocked = false;
                lockButton.setSelected(false);
                videoPlayer.setLock(false);

                bottomProgress.setProgress(0);
                bottomProgress.setSecondaryProgress(0);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                completeContainer.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.GONE);

                loadingView.setVisibility(View.GONE);
                startPlayButton.setVisibility(View.VISIBLE);
                thumb.setVisibility(View.VISIBLE);

                break;
            case IjkVideoView.STATE_PREPARING:
                PlayLog.log("STATE_PREPARING");
                completeContainer.setVisibility(View.GONE);
                startPlayButton.setVisibility(View.GONE);

                loadingView.setVisibility(View.VISIBLE);
                thumb.setVisibility(View.VISIBLE);

                break;
            case IjkVideoView.STATE_PREPARED:
                PlayLog.log("STATE_PREPARED");
                if (!isLive) {
                    bottomProgress.setVisibility(View.VISIBLE);
                }
                startPlayButton.setVisibility(View.GONE);


                break;
            case IjkVideoView.STATE_PLAYING:
                PlayLog.log("STATE_PLAYING");
                // 开始刷新进度
                post(progressRunnable);
                playButton.setSelected(true);
                loadingView.setVisibility(View.GONE);
                completeContainer.setVisibility(View.GONE);
                thumb.setVisibility(View.GONE);
                startPlayButton.setVisibility(View.GONE);


                break;
            case IjkVideoView.STATE_PAUSED:
                PlayLog.log("STATE_PAUSED");
                playButton.setSelected(false);

                startPlayButton.setVisibility(View.GONE);

                break;
            case IjkVideoView.STATE_BUFFERING:
                PlayLog.log("STATE_BUFFERING");
                startPlayButton.setVisibility(View.GONE);

                loadingView.setVisibility(View.VISIBLE);
                thumb.setVisibility(View.GONE);
                isBuffering=true;
                // hide runs after isBuffering is set, so any show call during buffering is ignored
                // until STATE_BUFFERED clears the flag.
                hide();
                break;
            case IjkVideoView.STATE_BUFFERED:
                loadingView.setVisibility(View.GONE);
                startPlayButton.setVisibility(View.GONE);
                thumb.setVisibility(View.GONE);
                isBuffering=false;
                PlayLog.log("STATE_BUFFERED");
                break;

            case IjkVideoView.STATE_PLAYBACK_COMPLETED:
                PlayLog.log("STATE_PLAYBACK_COMPLETED");

                hide();
                // Stops the refresh loop so updateProgress cannot fire completion again. It also
                // unlocks, so the replay container can be reached.
                removeCallbacks(progressRunnable);
                startPlayButton.setVisibility(View.GONE);

                thumb.setVisibility(View.VISIBLE);


                completeContainer.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                bottomProgress.setProgress(0);
                bottomProgress.setSecondaryProgress(0);
                isLocked = false;
                videoPlayer.setLock(false);
                break;
            case IjkVideoView.STATE_ERROR:
                PlayLog.log("STATE_ERROR");

                startPlayButton.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                thumb.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.GONE);
                topContainer.setVisibility(View.GONE);

                vipIcon.setVisibility(View.GONE);
                tryWatchLayout.setVisibility(View.GONE);
                openMemberLayout.setVisibility(View.GONE);

                break;
        }
    }

    @Override
    public void setPlayerState(int playerState) {
        switch (playerState) {
            case IjkVideoView.PLAYER_NORMAL:
                PlayLog.log("PLAYER_NORMAL");
                // While locked, both player states return at once, leaving the layout and gesture
                // state as they were.
                if (isLocked) return;
                // A value of -1 is MATCH_PARENT for both width and height, so the controller fills
                // its parent in normal mode.
                setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                gestureEnabled = true;
                fullscreenButton.setSelected(false);
                backButton.setVisibility(View.VISIBLE);
                lockButton.setVisibility(View.GONE);


                sysTimeView.setVisibility(View.GONE);
                screenModeButton.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);

                shareButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                seriesButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                break;
            case IjkVideoView.PLAYER_FULL_SCREEN:
                PlayLog.log("PLAYER_FULL_SCREEN");
                if (isLocked) return;
                gestureEnabled = true;
                fullscreenButton.setSelected(true);

                backButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);

                sysTimeView.setVisibility(View.VISIBLE);
                screenModeButton.setVisibility(View.VISIBLE);

                // The lock button appears only if the controls are already showing; otherwise the
                // next show reveals it.
                if (isShowing) {
                    lockButton.setVisibility(View.VISIBLE);
                    topContainer.setVisibility(View.VISIBLE);
                } else {
                    lockButton.setVisibility(View.GONE);
                }

                seriesButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.VISIBLE);
                // Runs last so that live mode can override the share and download visibility set
                // for full screen.
                updateShareButtons();
                break;
        }
    }

    private void showWithTimeout(int timeout) {
        if(isBuffering){
            return;
        }
        if (sysTimeView != null) {
            sysTimeView.setText(getCurrentSystemTime());
        }
        // The fade-in runs only on a hidden-to-shown change, but the hide timer below is re-armed
        // on every call.
        if (!isShowing) {
            if (videoPlayer.isFullScreen()) {
                lockButton.setVisibility(View.VISIBLE);
                if (!isLocked) {
                    showTopBottom();
                }
            } else {
                bottomContainer.setVisibility(View.VISIBLE);
                bottomContainer.startAnimation(fadeInAnimation);
                topContainer.setVisibility(View.VISIBLE);
                topContainer.startAnimation(fadeInAnimation);
            }
            if (!isLocked && !isLive) {
                bottomProgress.setVisibility(View.GONE);
                bottomProgress.startAnimation(fadeOutAnimation);
            }
            isShowing = true;
        }
        // Any pending hide is cancelled first, so only one auto-hide is ever queued; a timeout of
        // 0 keeps the controls up until hide is called.
        removeCallbacks(hideRunnable);
        if (timeout != 0) {
            postDelayed(hideRunnable, timeout);
        }
    }

    public void setVideoListener(PlayerEventListener videoListener) {
        this.videoListener = videoListener;
    }
}
