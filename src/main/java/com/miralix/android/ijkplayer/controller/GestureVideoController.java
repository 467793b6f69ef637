/*
 * A FrameLayout that each controller extends. Its constructor inflates the subclass's layout into
 * itself and sets up a GestureDetector. onTouchEvent feeds every touch to the detector, which adds
 * up horizontal drags into slidePercent; when the finger lifts after a slide, onSlide turns that
 * fraction into a seek. Subclasses supply show, hide and updateProgress, and progressRunnable
 * repeats updateProgress once a second while the video plays. Seeking, toggling and slide handling
 * do nothing until setMediaPlayer has supplied the player.
 */
package com.miralix.android.ijkplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.miralix.android.ijkplayer.listener.VideoInfoCallback;
import com.miralix.android.ijkplayer.player.IjkVideoView;
import com.miralix.android.ijkplayer.util.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * Base of the player's controllers: inflates the layout over the video, shows and hides it on a
 * tap, toggles play on a double tap and seeks on a horizontal slide. Keeps the trial limit of a
 * paid video and the skipped ending.
 */
public abstract class GestureVideoController extends FrameLayout {
    /** Free watching of a paid video, in ms. */
    public static final int TRY_WATCH_DURATION = 6 * 60 * 1000;

    /**
     * Set by initViews. That runs inside the super constructor, before any subclass field
     * initializers, so a subclass field with an initializer would overwrite what its initViews
     * assigned.
     */
    protected View controllerView;
    protected IjkVideoView videoPlayer;
    protected boolean gestureEnabled = true;
    protected boolean slideEnabled = true;
    protected boolean isShowing;
    protected boolean isLocked;
    protected int defaultTimeout = 4000;
    protected boolean tryWatchEnabled;
    /**
     * Starts at TRY_WATCH_DURATION, 6 * 60 * 1000 = 360,000 ms; onSlide caps seeks here while
     * tryWatchEnabled is set.
     */
    protected int tryWatchPosition = TRY_WATCH_DURATION;
    /** When set, a position within completionThreshold of the end counts as the end. */
    protected boolean checkCompletion;
    protected long completionThreshold;
    protected VideoInfoCallback actionListener;
    private GestureDetector gestureDetector;
    private float slidePercent;
    private boolean sliding;

    /**
     * Calls updateProgress and, while the video plays, posts itself again at the next whole second
     * of the position. At 12,340 ms it waits 1000 - 340 = 660 ms. With the base updateProgress
     * returning 0, it waits 1000 ms.
     */
    protected final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int position = updateProgress();
            if (videoPlayer != null && videoPlayer.isPlaying()) {
                postDelayed(this, 1000 - position % 1000);
            }
        }
    };

    protected final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public GestureVideoController(@NonNull Context context) {
        this(context, null);
    }

    public GestureVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureVideoController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    protected void initViews() {
        controllerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Clears the slide total at the start of every gesture. Returning true makes
                // onTouchEvent return true for ACTION_DOWN, so this view keeps getting the move
                // and up events.
                slidePercent = 0;
                sliding = false;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The detector calls this only after the double-tap wait has passed, so a double
                // tap does not also show or hide the controls.
                if (isShowing) {
                    hide();
                } else {
                    show();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A lock blocks play toggling, but a single tap still shows or hides the controls.
                if (!isLocked) {
                    togglePlay();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Mostly vertical moves are left alone, and a zero width is skipped so the
                // division below cannot divide by zero.
                if (!gestureEnabled || !slideEnabled || isLocked || getWidth() == 0
                        || Math.abs(distanceX) < Math.abs(distanceY)) {
                    return false;
                }
                sliding = true;
                // distanceX is the previous x minus the current x, so a drag to the right adds.
                // For example, 270 px to the right on a 1080 px wide view adds 0.25.
                slidePercent -= distanceX / getWidth();
                return true;
            }
        });
    }

    protected abstract int getLayoutId();

    public void setMediaPlayer(IjkVideoView player) {
        videoPlayer = player;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // The seek happens once, when the finger lifts after a slide, not while it moves.
        if (event.getAction() == MotionEvent.ACTION_UP && sliding) {
            sliding = false;
            onSlide(slidePercent);
        }
        return handled || super.onTouchEvent(event);
    }

    /** Updates the progress views; returns the position in ms. */
    protected int updateProgress() {
        return 0;
    }

    /** A slide over percent of the width moves by that part of the duration. */
    protected void onSlide(float percent) {
        if (videoPlayer == null || !slideEnabled) {
            return;
        }
        long duration = videoPlayer.getDuration();
        // Example: duration 600,000 ms, position 120,000 ms, percent 0.25 gives 270,000 ms. The
        // clamp keeps the result between 0 and the duration, and a duration of 0 or below sends it
        // to 0.
        long position = videoPlayer.getCurrentPosition() + (long) (percent * duration);
        position = Math.max(0, Math.min(position, duration));
        // With the trial on, a target of 400,000 ms becomes tryWatchPosition, 360,000 ms by
        // default.
        if (tryWatchEnabled && position >= tryWatchPosition) {
            position = tryWatchPosition;
        }
        videoPlayer.seekTo(position);
        // Refreshes the progress views right away instead of waiting for the next tick.
        post(progressRunnable);
    }

    public abstract void show();

    public abstract void hide();

    /** true when the controller consumed Back. */
    public boolean handleBackPressed() {
        return false;
    }

    public void setPlayState(int playState) {
        // Only the idle state stops the progress loop here; subclasses start it.
        if (playState == IjkVideoView.STATE_IDLE) {
            removeCallbacks(progressRunnable);
        }
    }

    public void setPlayerState(int playerState) {
    }

    /** A paid video not yet bought plays only until the trial limit. */
    public void updateVipInfo(boolean vipVideo, boolean userPaid, String vipMoney, String vipTime) {
        // Only vipVideo is stored; onSlide then caps seeks at tryWatchPosition.
        tryWatchEnabled = vipVideo;
    }

    public void setSkipEnd(boolean skip, long endOffset) {
        checkCompletion = skip;
        completionThreshold = endOffset;
    }

    public void setControllerFuncations(VideoInfoCallback listener) {
        actionListener = listener;
    }

    protected String formatTime(int timeMs) {
        // Example: 3,725,000 ms is 3725 s, which prints as "1:02:05". 65,000 ms prints as "01:05",
        // with no hours field.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        Formatter formatter = new Formatter(new StringBuilder(), Locale.getDefault());
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    protected String getCurrentSystemTime() {
        // Device clock in 24-hour form in the default time zone, such as "09:05".
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    protected void toggleFullScreen() {
        // Guards against being called before setMediaPlayer.
        if (videoPlayer == null) {
            return;
        }
        if (videoPlayer.isFullScreen()) {
            videoPlayer.stopFullScreen();
        } else {
            videoPlayer.startFullScreen();
        }
    }

    protected void togglePlay() {
        if (videoPlayer == null) {
            return;
        }
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
        } else {
            videoPlayer.start();
        }
    }
}
