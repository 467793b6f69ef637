/*
 * Plays a URL through ijkplayer onto a TextureView that sits at the bottom of an inner black
 * frame, with the bound controller stacked above it. start() registers this view with
 * MediaPlayerManager, which releases whichever view was registered before. It then builds the
 * player, maps the player's callbacks to the state codes and opens it. State and mode changes made
 * through setState and setMode are reported to the controller. Full screen and the small window
 * move the inner frame into the activity's content view and back, and the stored SurfaceTexture
 * lets the picture survive the move. release() undoes everything and returns to idle and normal.
 */
package com.miralix.tvgeek.business.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miralix.tvgeek.business.player.controller.BaseMediaController;
import com.miralix.tvgeek.common.util.WindowUtil;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The room's video player: an ijkplayer drawing on a TextureView, with its control panel on top.
 * It reports play states (-1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused,
 * 5 buffering while playing, 6 buffering while paused, 7 completed) and window modes (10 normal,
 * 11 full screen, 12 small window) to the controller.
 */
public class IJKVideoView extends FrameLayout implements IMediaPlayerImpl, TextureView.SurfaceTextureListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;
    public static final int MODE_TINY_WINDOW = 12;

    /**
     * Inner frame that holds the texture and the controller. It is the view that moves between
     * this layout and the activity's content view. It is created in the constructor, so it is
     * never null.
     */
    private final FrameLayout mContainer;
    private BaseMediaController mController;
    private IMediaPlayer mMediaPlayer;
    private TextureView mTextureView;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private String mUrl;
    private Map<String, String> mHeaders;
    private int mCurrentState = STATE_IDLE;
    private int mCurrentMode = MODE_NORMAL;
    private int mBufferPercentage;
    /**
     * Milliseconds to seek to right after preparing. A value of 0 means play from the beginning,
     * and onPrepared clears the value once it is used.
     */
    private long mSkipToPosition;

    public IJKVideoView(Context context) {
        this(context, null);
    }

    public IJKVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(Color.BLACK);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only stores the source; nothing plays until start(), which does nothing while the URL is
     * null. The headers go unchanged to setDataSource.
     */
    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public void setController(BaseMediaController controller) {
        // A replacement controller first removes the old one, and the new one is reset and bound
        // before it is added. The texture is always inserted at index 0, so the controller stays
        // on top. A null controller fails at reset().
        if (mController != null) {
            mContainer.removeView(mController);
        }
        mController = controller;
        mController.reset();
        mController.bindPlayer(this);
        mContainer.addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void setState(int state) {
        // Single place where play states change and reach the controller. release() is the one
        // path that sets the state directly, and it resets the controller instead.
        mCurrentState = state;
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    private void setMode(int mode) {
        mCurrentMode = mode;
        if (mController != null) {
            mController.onPlayModeChanged(mode);
        }
    }

    @Override
    public void start() {
        // Starting works only from idle with a URL set, so a second call while preparing or
        // playing does nothing. release() brings the state back to idle so the view can start
        // again.
        if (mCurrentState != STATE_IDLE || mUrl == null) {
            return;
        }
        // Registering here releases any other view the manager held, so a new player stops the
        // previous one.
        MediaPlayerManager.instance().setCurrentVideoView(this);
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The controller hears PREPARED and then PLAYING in the same callback. Example:
                // start(30000) seeks to 30 s and clears the target, so a later restart after
                // completion, which prepares again, plays from 0.
                setState(STATE_PREPARED);
                mp.start();
                if (mSkipToPosition > 0) {
                    mp.seekTo(mSkipToPosition);
                    mSkipToPosition = 0;
                }
                setState(STATE_PLAYING);
            }
        });
        mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                setState(STATE_COMPLETED);
            }
        });
        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // An error only moves the state to ERROR; restart() later resets and reopens the
                // player from this state.
                setState(STATE_ERROR);
                return true;
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                mBufferPercentage = percent;
            }
        });
        mMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Buffering keeps the paused or playing side. From PAUSED or BUFFERING_PAUSED the
                // state becomes BUFFERING_PAUSED, and from anything else, such as PLAYING or
                // PREPARING, it becomes BUFFERING_PLAYING. When buffering ends, BUFFERING_PAUSED
                // returns to PAUSED and every other state becomes PLAYING.
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setState(mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PAUSED
                            ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setState(mCurrentState == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
                }
                return true;
            }
        });
        // One TextureView is created and reused by later starts, with this view as its texture
        // listener.
        if (mTextureView == null) {
            mTextureView = new TextureView(getContext());
            mTextureView.setSurfaceTextureListener(this);
        }
        // Removing first keeps a reused texture view from being added while it still has this
        // parent, which addView refuses. Index 0 puts it under the controller.
        mContainer.removeView(mTextureView);
        mContainer.addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        openMediaPlayer();
    }

    @Override
    public void start(long position) {
        // If start() returns early, the position is kept and applied at the next prepare.
        mSkipToPosition = position;
        start();
    }

    private void openMediaPlayer() {
        try {
            // the picture goes to the texture once it is there (onSurfaceTextureAvailable)
            if (mSurfaceTexture != null) {
                // One Surface per stored texture is created and reused, so reopening after
                // completion or error keeps drawing to the same surface.
                if (mSurface == null) {
                    mSurface = new Surface(mSurfaceTexture);
                }
                mMediaPlayer.setSurface(mSurface);
            }
            // An exception from setting the source or preparing moves the state to ERROR instead
            // of PREPARING. Otherwise the prepared callback arrives later.
            mMediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(mUrl), mHeaders);
            mMediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            setState(STATE_ERROR);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The first texture is kept and, if a player already exists, wrapped in a Surface and
        // handed to it. When the texture view is attached again, for example after the frame moves
        // to full screen, it gets a new texture. The stored one is put back so the player keeps
        // drawing where it was.
        if (mSurfaceTexture == null) {
            mSurfaceTexture = surfaceTexture;
            if (mMediaPlayer != null) {
                mSurface = new Surface(mSurfaceTexture);
                mMediaPlayer.setSurface(mSurface);
            }
        } else {
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // kept for the next attach, so full screen and back keep the picture
        return mSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void restart() {
        // Resuming from either paused state keeps the buffering flag. After completion or error,
        // the player is reset and prepared again from the same URL, playing from 0 unless a seek
        // target is pending, and from idle it starts fresh. Preparing, prepared, playing and
        // buffering while playing are left alone.
        if (mCurrentState == STATE_PAUSED) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
            mMediaPlayer.start();
            setState(STATE_BUFFERING_PLAYING);
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            mMediaPlayer.reset();
            openMediaPlayer();
        } else if (mCurrentState == STATE_IDLE) {
            start();
        }
    }

    @Override
    public void pause() {
        // Pausing works only while playing or buffering while playing; every other state is left
        // as it is.
        if (mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (mCurrentState == STATE_BUFFERING_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    @Override
    public void release() {
        // The player goes first, then the texture view leaves the frame and the surface and
        // texture are freed, so the next start attaches a fresh texture.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mTextureView != null) {
            mContainer.removeView(mTextureView);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        // The window is restored while the mode still says full screen or small window, because
        // both exit methods do nothing in normal mode.
        if (mCurrentMode == MODE_FULL_SCREEN) {
            exitFullScreen();
        } else if (mCurrentMode == MODE_TINY_WINDOW) {
            exitTinyWindow();
        }
        mCurrentMode = MODE_NORMAL;
        mCurrentState = STATE_IDLE;
        if (mController != null) {
            mController.reset();
        }
        // The manager is cleared only when it still points at this view, so releasing an older
        // view leaves a newer registration in place.
        if (MediaPlayerManager.instance().getCurrentVideoView() == this) {
            MediaPlayerManager.instance().setCurrentVideoView(null);
        }
    }

    @Override
    public long getDuration() {
        // Returns 0 before start and after release, when there is no player; otherwise it returns
        // the player's duration in milliseconds.
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        // Last percent reported through the buffering listener, kept between calls.
        return mBufferPercentage;
    }

    private ViewGroup contentView() {
        // Null when the context leads to no activity, and the enter methods then do nothing.
        Activity activity = WindowUtil.scanForActivity(getContext());
        return activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    private void moveContainer(ViewGroup to, LayoutParams params) {
        ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        to.addView(mContainer, params);
    }

    @Override
    public void enterFullScreen() {
        ViewGroup content = contentView();
        // If the view is already full screen, or there is no activity to host the frame, nothing
        // changes.
        if (mCurrentMode == MODE_FULL_SCREEN || content == null) {
            return;
        }
        Activity activity = WindowUtil.scanForActivity(getContext());
        // Hides the system bars and forces landscape before the frame is laid over the whole
        // content view.
        WindowUtil.hideSystemBar(activity);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        moveContainer(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(MODE_FULL_SCREEN);
    }

    @Override
    public boolean exitFullScreen() {
        // Returns false when not in full screen, so Back handling knows nothing was used.
        // Otherwise it restores the bars and portrait and puts the frame back inside this view.
        if (mCurrentMode != MODE_FULL_SCREEN) {
            return false;
        }
        Activity activity = WindowUtil.scanForActivity(getContext());
        WindowUtil.showSystemBar(activity);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        moveContainer(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(MODE_NORMAL);
        return true;
    }

    @Override
    public void enterTinyWindow() {
        ViewGroup content = contentView();
        if (mCurrentMode == MODE_TINY_WINDOW || content == null) {
            return;
        }
        // The small window is 60% of the screen width at 16:9, in the bottom end corner with 8 dp
        // margins. Example: a screen 1080 px wide gives 648 by 364, since 648 * 9 / 16 = 5832 / 16
        // truncates to 364.
        int width = (int) (WindowUtil.getScreenWidth(getContext()) * 0.6f);
        LayoutParams params = new LayoutParams(width, width * 9 / 16, Gravity.BOTTOM | Gravity.END);
        params.rightMargin = WindowUtil.dp2px(getContext(), 8f);
        params.bottomMargin = WindowUtil.dp2px(getContext(), 8f);
        moveContainer(content, params);
        setMode(MODE_TINY_WINDOW);
    }

    @Override
    public boolean exitTinyWindow() {
        // Returns false outside the small window; otherwise it puts the frame back inside this
        // view at full size.
        if (mCurrentMode != MODE_TINY_WINDOW) {
            return false;
        }
        moveContainer(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(MODE_NORMAL);
        return true;
    }

    @Override
    public boolean isIdle() {
        // The state and mode checks only compare the stored codes, so after release() isIdle and
        // isNormal are true.
        return mCurrentState == STATE_IDLE;
    }

    @Override
    public boolean isPreparing() {
        return mCurrentState == STATE_PREPARING;
    }

    @Override
    public boolean isPrepared() {
        return mCurrentState == STATE_PREPARED;
    }

    @Override
    public boolean isBufferingPlaying() {
        return mCurrentState == STATE_BUFFERING_PLAYING;
    }

    @Override
    public boolean isBufferingPaused() {
        return mCurrentState == STATE_BUFFERING_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    @Override
    public boolean isError() {
        return mCurrentState == STATE_ERROR;
    }

    @Override
    public boolean isCompleted() {
        return mCurrentState == STATE_COMPLETED;
    }

    @Override
    public boolean isFullScreen() {
        return mCurrentMode == MODE_FULL_SCREEN;
    }

    @Override
    public boolean isTinyWindow() {
        return mCurrentMode == MODE_TINY_WINDOW;
    }

    @Override
    public boolean isNormal() {
        return mCurrentMode == MODE_NORMAL;
    }
}
