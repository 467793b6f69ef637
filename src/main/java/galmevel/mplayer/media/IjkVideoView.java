/*
 * Wraps an IjkMediaPlayer in a frame layout whose one child is a SurfaceView. It keeps two states:
 * mCurrentState, which the player has actually reached, and mTargetState, which the caller asked
 * for, so a start() or a seek made while preparing is applied once onPrepared fires. setVideoURI
 * calls openVideo, which frees any old player, builds a new one with its listeners, attaches the
 * surface if it already exists and prepares asynchronously; the surface callbacks attach or detach
 * the display later. State changes made through setState reach the status chain. onMeasure sizes
 * the surface from the video mode and the video's dimensions, and gesture callbacks are passed on
 * to the slide listener.
 */
package galmevel.mplayer.media;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import galmevel.model.BandWidthInfo;
import galmevel.mplayer.chain.AbstractVideoPlayer;
import galmevel.mplayer.chain.IjkVideoPlayer;
import galmevel.mplayer.chain.StatusChain;
import galmevel.mplayer.control.BaseGestureListener;
import galmevel.mplayer.control.GestureSlideListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The SDK's video view: plays a URI with IjkMediaPlayer on a surface, in one of the video modes of
 * AbstractVideoPlayer, and hands touch gestures to a gesture listener. Player states: -1 error,
 * 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed. The status chain hears each
 * state, and 6 when playback is stopped.
 */
public class IjkVideoView extends FrameLayout implements GestureSlideListener, SurfaceHolder.Callback {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATUS_STOPPED = 6;

    /**
     * Created in the constructor as the layout's only child; onMeasure measures it directly.
     */
    private final SurfaceView mSurfaceView;
    /**
     * Non-null only while the surface exists, from surfaceCreated until surfaceDestroyed;
     * openVideo attaches it only when it is set.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * Null until openVideo and again after release or stopPlayback; isInPlaybackState checks for
     * null before the player is used.
     */
    private IjkMediaPlayer mMediaPlayer;
    private Uri mUri;
    /**
     * Set through setState, except in release and stopPlayback, which put it back to idle without
     * reporting that idle state to the status chain.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * start() sets PLAYING even before the player is prepared, and onPrepared starts playback when
     * it finds that value.
     */
    private int mTargetState = STATE_IDLE;
    /**
     * A seek in ms that waits for onPrepared; 0 means no seek is pending.
     */
    private int mSeekWhenPrepared;
    /**
     * Read by onMeasure; while either size is 0, the fit and original modes fall back to filling
     * the view.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * setVideoMode ignores null, so this field is never null.
     */
    private String mVideoMode = AbstractVideoPlayer.IJK_FIT;
    private IjkVideoPlayer mIjkVideoPlay;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private StatusChain mStatusChain;
    private GestureSlideListener mOnSlideListener;
    private BaseGestureListener mGestureListener;
    private GestureDetector mGestureDetector;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The player that drives this view, made on first use. */
    public IjkVideoPlayer getMIjkVideoPlay() {
        if (mIjkVideoPlay == null) {
            mIjkVideoPlay = new IjkVideoPlayer(getContext(), this);
        }
        return mIjkVideoPlay;
    }

    public IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public int getPlayerState() {
        return mCurrentState;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnStatusChain(StatusChain chain) {
        mStatusChain = chain;
    }

    public void setOnSlideListener(GestureSlideListener listener) {
        mOnSlideListener = listener;
    }

    public void setVideoGestureListener(BaseGestureListener listener) {
        mGestureListener = listener;
        // Each listener gets its own detector; passing null makes onTouchEvent fall back to
        // FrameLayout's default handling.
        mGestureDetector = listener == null ? null : new GestureDetector(getContext(), listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = mGestureDetector.onTouchEvent(event);
        // GestureDetector has no callback for the end of a scroll, so the listener's per-gesture
        // state is reset here on up or cancel, after the detector has seen the event. The listener
        // is non-null here because it is set together with the detector.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mGestureListener.reset();
        }
        return handled;
    }

    public void setVideoMode(String mode) {
        if (mode != null) {
            mVideoMode = mode;
            // requestLayout reruns onMeasure, which reads the new mode.
            requestLayout();
        }
    }

    public String getVideoMode() {
        return mVideoMode;
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        // A new source starts from the beginning, so a seek left pending for the old source is
        // dropped.
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
    }

    private void openVideo() {
        if (mUri == null) {
            return;
        }
        // Frees any earlier player first, so the view holds only one player; this also resets the
        // state to idle.
        release();
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The state must be set before the seek and start below, because start() checks
                // isInPlaybackState, which rejects preparing.
                setState(STATE_PREPARED);
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                // Applies a seek that seekTo stored while the player was preparing, then clears
                // it.
                if (mSeekWhenPrepared != 0) {
                    mp.seekTo(mSeekWhenPrepared);
                    mSeekWhenPrepared = 0;
                }
                // Honors a start() that came during preparation. A later pause() leaves the target
                // at PAUSED, so nothing starts.
                if (mTargetState == STATE_PLAYING) {
                    start();
                }
                // The video size is now known, so the surface is measured again.
                requestLayout();
            }
        });
        mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                setState(STATE_PLAYBACK_COMPLETED);
                // Setting the target to completed means a later resume() prepares the URI again
                // without starting it.
                mTargetState = STATE_PLAYBACK_COMPLETED;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                setState(STATE_ERROR);
                mTargetState = STATE_ERROR;
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(mp, what, extra);
                }
                // Always reports the error as handled, whatever the outer listener returns.
                return true;
            }
        });
        mMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Info counts as unhandled unless an outer listener exists and claims it.
                return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                mVideoWidth = width;
                mVideoHeight = height;
                requestLayout();
            }
        });
        // The surface may not exist yet; surfaceCreated attaches it later.
        if (mSurfaceHolder != null) {
            mMediaPlayer.setDisplay(mSurfaceHolder);
        }
        try {
            // Any exception from setDataSource or prepareAsync is reported like a player error,
            // with MEDIA_ERROR_UNKNOWN and extra 0.
            mMediaPlayer.setDataSource(getContext(), mUri);
            mMediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            setState(STATE_ERROR);
            mTargetState = STATE_ERROR;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        if (mStatusChain != null) {
            mStatusChain.onStatusChange(state);
        }
    }

    /**
     * True from prepared onward: prepared, playing, paused or completed.
     */
    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        }
        // The target is set even when the player is not ready, so that onPrepared starts playback.
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        // Only a playing player is paused. The target still becomes PAUSED either way, which
        // cancels a start that is waiting for onPrepared.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        }
        mTargetState = STATE_PAUSED;
    }

    /** Frees the player but keeps the URI, for resume(). */
    public void suspend() {
        // release keeps mUri and mTargetState, so resume() reopens the URI and plays again if
        // playing was wanted. The playback position is not stored, so playback restarts from the
        // beginning unless a seek is pending.
        release();
    }

    /** Opens the kept URI again after suspend(). */
    public void resume() {
        // Does nothing while a player exists, and openVideo does nothing without a URI.
        if (mMediaPlayer == null) {
            openVideo();
        }
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            // Unlike release, this also clears the target, so a later resume() prepares the URI
            // without starting it. It reports STATUS_STOPPED instead of a player state.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
            if (mStatusChain != null) {
                mStatusChain.onStatusChange(STATUS_STOPPED);
            }
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            // The target state is left alone here, which is what lets resume() carry on playing.
            mCurrentState = STATE_IDLE;
        }
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            // A seek made while the player is playable happens at once and cancels any pending
            // seek. Otherwise it waits for onPrepared, and a later call replaces an earlier one.
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        // -1 marks an unknown duration, before the player is prepared or after an error.
        return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The frame measures itself and its children first; then only the surface is measured
        // again, so the view keeps its full size and the centered gravity places the smaller
        // surface.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int surfaceWidth = width;
        int surfaceHeight = height;
        float ratio = 0;
        // 4:3 and stretch use fixed ratios (stretch is 16:9). Fit uses the video's own ratio once
        // it is known. Original shows the video at its pixel size, cut down to the view. Any other
        // case fills the view.
        if (AbstractVideoPlayer.IJK_SCALETYPE_4_3.equals(mVideoMode)) {
            ratio = 4f / 3f;
        } else if (AbstractVideoPlayer.IJK_STRETCH.equals(mVideoMode)) {
            ratio = 16f / 9f;
        } else if (AbstractVideoPlayer.IJK_FIT.equals(mVideoMode) && mVideoWidth > 0 && mVideoHeight > 0) {
            ratio = (float) mVideoWidth / mVideoHeight;
        } else if (AbstractVideoPlayer.IJK_ORIGING.equals(mVideoMode) && mVideoWidth > 0 && mVideoHeight > 0) {
            surfaceWidth = Math.min(width, mVideoWidth);
            surfaceHeight = Math.min(height, mVideoHeight);
        }
        // Picks the largest box of the ratio that fits in the view. Example: a 1080x1920 view at
        // 16:9 gives 1080/1.78 = 607 <= 1920, so the surface is 1080x607. A 1920x1080 view at 4:3
        // gives 1440 > 1080, so the width becomes 1080*4/3 = 1440 and the surface is 1440x1080.
        if (ratio > 0 && width > 0 && height > 0) {
            if (width / ratio <= height) {
                surfaceHeight = (int) (width / ratio);
            } else {
                surfaceWidth = (int) (height * ratio);
            }
        }
        mSurfaceView.measure(MeasureSpec.makeMeasureSpec(surfaceWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(surfaceHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A player made before the surface existed is given the surface now.
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The holder must not be used after this callback, so the player drops its display;
        // playback itself is not paused here.
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    @Override
    public void onClick() {
        // performClick runs the view's own click listener and accessibility event before the slide
        // listener hears the tap.
        performClick();
        if (mOnSlideListener != null) {
            mOnSlideListener.onClick();
        }
    }

    @Override
    public void onDoubleClick(boolean videoMode) {
        if (mOnSlideListener != null) {
            mOnSlideListener.onDoubleClick(videoMode);
        }
    }

    @Override
    public void onProgressChange(float percent) {
        if (mOnSlideListener != null) {
            mOnSlideListener.onProgressChange(percent);
        }
    }

    @Override
    public void onVolumeChange(float percent) {
        if (mOnSlideListener != null) {
            mOnSlideListener.onVolumeChange(percent);
        }
    }

    @Override
    public void onBrightnessChange(float percent) {
        if (mOnSlideListener != null) {
            mOnSlideListener.onBrightnessChange(percent);
        }
    }

    @Override
    public void onVideoModeChange(String videoMode) {
        // The view applies the new mode itself before passing it on, so the surface is resized
        // whatever the slide listener does.
        setVideoMode(videoMode);
        if (mOnSlideListener != null) {
            mOnSlideListener.onVideoModeChange(videoMode);
        }
    }

    @Override
    public void onVideoBandWidthChange(BandWidthInfo.Definition definition, long currentTime) {
        if (mOnSlideListener != null) {
            mOnSlideListener.onVideoBandWidthChange(definition, currentTime);
        }
    }
}
