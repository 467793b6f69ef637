/*
 * Wraps one IjkMediaPlayer around a centred SurfaceView, with an optional GestureVideoController
 * laid over it. start either resumes a prepared player or builds and prepares a fresh one for the
 * set URL. The player's callbacks then move currentPlayState, and each change goes first to the
 * controller, then to the PlayerEventListener with both states. When PlayerConfig.savingProgress
 * is set, the position stored under videoId is read once preparation ends and written on pause,
 * release and completion. onConfigurationChanged ties the player state to the orientation, and
 * onMeasure fits the surface to the chosen scale or to the video's own shape.
 */
package com.miralix.android.ijkplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miralix.android.ijkplayer.controller.GestureVideoController;
import com.miralix.android.ijkplayer.listener.PlayerEventListener;
import com.miralix.android.ijkplayer.util.LocalStorage;
import com.miralix.android.ijkplayer.util.ScreenUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The app's video view: plays one URL with IjkMediaPlayer on a surface, with a controller on top.
 * Play states: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed,
 * 6 buffering, 7 buffered. Player states: 10 normal, 11 full screen (follows the orientation).
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnVideoSizeChangedListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    /** Screen scales of setScreenScale. */
    public static final int SCALE_4_3 = 1;
    public static final int SCALE_MATCH_PARENT = 2;
    public static final int SCALE_16_9 = 3;

    /**
     * Null before the first start and after each release; isInPlaybackState checks it before any
     * call.
     */
    private IjkMediaPlayer mediaPlayer;
    private PlayerConfig playerConfig = new PlayerConfig.Builder().build();
    private final SurfaceView surfaceView;
    /**
     * Held between surfaceCreated and surfaceDestroyed, so a player made later can be given the
     * display at once.
     */
    private SurfaceHolder surfaceHolder;
    private GestureVideoController videoController;
    private PlayerEventListener videoListener;
    private String url;
    private String title;
    private String videoId;
    private int currentPlayState = STATE_IDLE;
    private int currentPlayerState = PLAYER_NORMAL;
    private int bufferPercentage;
    private boolean locked;
    /**
     * Read from stored settings at creation. The stored default 0 matches none of the SCALE
     * constants, so onMeasure then keeps the video's own aspect ratio.
     */
    private int screenScale;
    /**
     * Set by onVideoSizeChanged. They stay 0 until the stream reports a size, and until then the
     * surface fills the view.
     */
    private int videoWidth;
    private int videoHeight;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        screenScale = LocalStorage.getInt(context, com.miralix.android.ijkplayer.util.ResourceMarker.screenScaleKey);
    }

    public void setPlayerConfig(PlayerConfig config) {
        playerConfig = config;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlayingUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoListener(PlayerEventListener listener) {
        videoListener = listener;
    }

    /** Puts the controller on top of the picture; a previous controller is taken off. */
    public void setVideoController(GestureVideoController controller) {
        if (videoController != null) {
            // Takes the previous controller off this view, so two controllers never stack.
            removeView(videoController);
        }
        videoController = controller;
        if (controller != null) {
            ViewGroup parent = (ViewGroup) controller.getParent();
            if (parent != null) {
                // A view can have only one parent and addView throws otherwise, so the controller
                // is detached from wherever it was.
                parent.removeView(controller);
            }
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public GestureVideoController getController() {
        return videoController;
    }

    public int getCurrentPlayState() {
        return currentPlayState;
    }

    public int getCurrentPlayerState() {
        return currentPlayerState;
    }

    /** Starts from idle, or resumes a paused or finished video. */
    public void start() {
        if (isInPlaybackState()) {
            // A finished player is rewound first, so start after completion plays from the
            // beginning.
            if (currentPlayState == STATE_PLAYBACK_COMPLETED) {
                mediaPlayer.seekTo(0);
            }
            mediaPlayer.start();
            setPlayState(STATE_PLAYING);
            return;
        }
        // In the idle, preparing or error state, a new player is built from the URL.
        startPrepare();
    }

    private void startPrepare() {
        // Without a URL nothing happens and the state stays as it was.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Registers this view as the one that PlayerManager.release stops.
        PlayerManager.getInstance().setCurrentPlayer(this);
        // Any earlier player, including one still preparing, is freed before the new one replaces
        // it.
        releasePlayer();
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // With no surface yet, surfaceCreated hands the display over later.
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url));
            mediaPlayer.prepareAsync();
            setPlayState(STATE_PREPARING);
        } catch (Exception e) {
            // A bad URI or data source ends in STATE_ERROR rather than an exception reaching the
            // caller.
            setPlayState(STATE_ERROR);
        }
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Saved on each pause, so the spot is kept when playback stops here.
            saveProgress();
            setPlayState(STATE_PAUSED);
            if (videoListener != null) {
                videoListener.onPlayPaused();
            }
        }
    }

    public void resume() {
        if (isInPlaybackState() && currentPlayState == STATE_PAUSED) {
            mediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /** Stops the video and frees the player; the view can start again with start(). */
    public void release() {
        // Must come before releasePlayer: once the player is null, isInPlaybackState is false and
        // nothing would be saved.
        saveProgress();
        releasePlayer();
        bufferPercentage = 0;
        setPlayState(STATE_IDLE);
    }

    public void stopPlayback() {
        release();
    }

    /** The video from its beginning. */
    public void replay() {
        if (playerConfig.savingProgress && videoId != null) {
            // Clears the stored position so onPrepared does not seek back to it; skipping the
            // opening still applies.
            LocalStorage.putPlayPosition(getContext(), videoId, 0);
        }
        releasePlayer();
        startPrepare();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void saveProgress() {
        if (playerConfig.savingProgress && videoId != null && isInPlaybackState()) {
            // A finished video stores 0, so opening it again starts over rather than at its end.
            long position = currentPlayState == STATE_PLAYBACK_COMPLETED ? 0 : mediaPlayer.getCurrentPosition();
            LocalStorage.putPlayPosition(getContext(), videoId, position);
        }
    }

    public boolean isInPlaybackState() {
        // Playback covers the prepared, playing, paused, completed, buffering and buffered states;
        // only in these may the player be queried or seeked.
        return mediaPlayer != null && currentPlayState != STATE_ERROR && currentPlayState != STATE_IDLE
                && currentPlayState != STATE_PREPARING;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    public int getBufferPercentage() {
        // The last percent reported by onBufferingUpdate; it carries over to a new player until
        // release resets it.
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    public void seekTo(long position) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(position);
        }
    }

    public void setLock(boolean locked) {
        this.locked = locked;
    }

    public boolean isFullScreen() {
        return currentPlayerState == PLAYER_FULL_SCREEN;
    }

    public void startFullScreen() {
        Activity activity = getActivity();
        if (activity != null) {
            ScreenUtils.enterFullScreen(activity);
        }
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    public void stopFullScreen() {
        Activity activity = getActivity();
        if (activity != null) {
            ScreenUtils.exitFullScreen(activity);
        }
        setPlayerState(PLAYER_NORMAL);
    }

    /** The page's activity: the controller is made with it, this view may live longer. */
    private Activity getActivity() {
        // Unwraps ContextWrapper layers, such as a themed context, until an Activity turns up.
        // Reaching a context that is not a wrapper ends the search with null.
        Context context = videoController != null ? videoController.getContext() : getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setScreenScale(int screenScale) {
        this.screenScale = screenScale;
        requestLayout();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation, whether from the sensor or from startFullScreen and stopFullScreen, keeps the
        // player state in step with the orientation.
        setPlayerState(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? PLAYER_FULL_SCREEN : PLAYER_NORMAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sizes the surface to fill the view; it is then measured again, exactly, at the
        // size worked out below and centred by its gravity.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int surfaceWidth = width;
        int surfaceHeight = height;
        if (screenScale == SCALE_4_3 || screenScale == SCALE_16_9) {
            // A fixed scale takes the height for the full width: 1080 wide at 16:9 gives 607. If
            // that is too tall, the width is cut instead: a 1920 by 1080 view at 4:3 gives 1440 by
            // 1080.
            int ratioHeight = screenScale == SCALE_4_3 ? width * 3 / 4 : width * 9 / 16;
            if (ratioHeight <= height) {
                surfaceHeight = ratioHeight;
            } else {
                surfaceWidth = screenScale == SCALE_4_3 ? height * 4 / 3 : height * 16 / 9;
            }
        } else if (screenScale != SCALE_MATCH_PARENT && videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            // Keep the video's own aspect ratio inside the view.
            if (videoWidth * height > width * videoHeight) {
                // The video is wider than the view, which cross-multiplying shows without
                // division. A 1280 by 720 video in a 1080 by 1920 view gives 2457600 > 777600, so
                // the height becomes 1080 * 720 / 1280 = 607.
                surfaceHeight = width * videoHeight / videoWidth;
            } else {
                // The video is taller than the view: the surface takes the full height, and the
                // width shrinks by the same ratio.
                surfaceWidth = height * videoWidth / videoHeight;
            }
        }
        surfaceView.measure(MeasureSpec.makeMeasureSpec(surfaceWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(surfaceHeight, MeasureSpec.EXACTLY));
    }

    private void setPlayState(int playState) {
        // The controller is told first, then the listener, which receives both the play state and
        // the player state.
        currentPlayState = playState;
        if (videoController != null) {
            videoController.setPlayState(playState);
        }
        if (videoListener != null) {
            videoListener.onPlayStateChanged(playState, currentPlayerState);
        }
    }

    private void setPlayerState(int playerState) {
        currentPlayerState = playerState;
        if (videoController != null) {
            videoController.setPlayerState(playerState);
        }
        if (videoListener != null) {
            videoListener.onPlayStateChanged(currentPlayState, playerState);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Prepared is announced before the seek and start below, then the state moves straight on
        // to playing.
        setPlayState(STATE_PREPARED);
        if (videoListener != null) {
            videoListener.onPlayPrepared();
        }
        long position = 0;
        if (playerConfig.savingProgress && videoId != null) {
            position = LocalStorage.getPlayPosition(getContext(), videoId);
        }
        // Skipping the opening lifts any earlier position to openingOffset: a stored 0 with an
        // offset of 90000 ms starts at 90000.
        if (playerConfig.skipOpeningEnding && position < playerConfig.openingOffset) {
            position = playerConfig.openingOffset;
        }
        // A duration of 0 or less counts as unknown, and the seek is still done. Otherwise a
        // position at or past the end, such as 125000 of 120000 ms, is dropped and play starts at
        // 0.
        if (position > 0 && (mp.getDuration() <= 0 || position < mp.getDuration())) {
            mp.seekTo(position);
        }
        mp.start();
        setPlayState(STATE_PLAYING);
        if (videoListener != null) {
            videoListener.onPlayStarted();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // The state changes before saveProgress, so the position saved is 0.
        setPlayState(STATE_PLAYBACK_COMPLETED);
        saveProgress();
        if (videoListener != null) {
            videoListener.onPlayCompleted();
            videoListener.onContinuePlay();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        setPlayState(STATE_ERROR);
        // Returning true marks the error as handled by this view.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // The start of buffering always shows. Its end is ignored while paused, so the paused
        // state stays; otherwise it reports buffered, then playing if the player runs.
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlayState(STATE_BUFFERING);
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END && currentPlayState != STATE_PAUSED) {
            setPlayState(STATE_BUFFERED);
            if (mp.isPlaying()) {
                setPlayState(STATE_PLAYING);
            }
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        bufferPercentage = percent;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        videoWidth = width;
        videoHeight = height;
        // The new size changes the result of onMeasure, so the layout is redone.
        requestLayout();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            // A player made before the surface existed gets its display now.
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            // The player is detached from the destroyed surface but keeps its state; the next
            // surfaceCreated gives it a display again.
            mediaPlayer.setDisplay(null);
        }
    }
}
