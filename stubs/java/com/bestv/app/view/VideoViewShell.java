/*
 * Stand-in for the BesTV player SDK's VideoViewShell (com.bestv.app.view), a closed SDK with its
 * own engine and content backend that can't be had here. This plain stand-in keeps the player's
 * state and clock so that the pages using it run: StartPlay/StartPlayLive "play" the programme
 * (nothing is rendered, the programme's length is unknown, so the duration stays 0), position
 * advances with time while playing, pause/play/seek/stop change the state and report the same
 * events the pages listen for. It never pauses by itself, so onPaused (a pause the player made
 * itself, which the page undoes with play2) is never reported; the page's onPause holds the clock
 * and its onResume goes on playing. It shows no ads and offers no bit rates. An empty programme id
 * reports error 2001 (not found); playing before InitShellApplicationContext reports 1001.
 */
package com.bestv.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoViewShell extends FrameLayout {
    private static final int STATE_STOP = 0;
    private static final int STATE_PREPARED = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_COMPLETE = 4;

    private static boolean sInitialized;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private VideoViewListener mListener;
    private int mState = STATE_STOP;
    private long mDuration;
    /** Position at the last state change, in ms. */
    private long mBasePosition;
    /** uptimeMillis of the last start of playing. */
    private long mStartedAt;
    private int mVideorate;
    /** Whether the page's onPause held a playing programme. */
    private boolean mHeldByPage;

    public VideoViewShell(Context context) {
        super(context);
    }

    public VideoViewShell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void InitShellApplicationContext(Context context, final InitShellApplicationContextListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sInitialized = true;
                if (listener != null) {
                    listener.onInitComplete();
                }
            }
        });
    }

    public static boolean IsInitializedComplete() {
        return sInitialized;
    }

    public void setPlayerEventListner(VideoViewListener listener) {
        mListener = listener;
    }

    public void StartPlay(String videoId, String fdnCode, long offset) {
        if (!sInitialized) {
            reportError(1001);
            return;
        }
        if (TextUtils.isEmpty(videoId)) {
            reportError(2001);
            return;
        }
        begin(0, Math.max(0, offset));
    }

    public void StartPlayLive(String channelId) {
        if (!sInitialized) {
            reportError(1001);
            return;
        }
        if (TextUtils.isEmpty(channelId)) {
            reportError(2001);
            return;
        }
        begin(0, 0);
    }

    private void begin(long duration, long offset) {
        mDuration = duration;
        mBasePosition = offset;
        mState = STATE_PREPARED;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState != STATE_PREPARED) {
                    return;
                }
                if (mListener != null) {
                    mListener.onBufferStart();
                    mListener.onPrepared(mDuration, 0, 0);
                }
                mState = STATE_PLAYING;
                mStartedAt = SystemClock.uptimeMillis();
                if (mListener != null) {
                    mListener.onBufferEnd();
                }
            }
        });
    }

    private void reportError(final int what) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onError(what, 0);
                }
            }
        });
    }

    public void play() {
        if (mState == STATE_PAUSED || mState == STATE_COMPLETE) {
            if (mState == STATE_COMPLETE) {
                mBasePosition = 0;
            }
            mState = STATE_PLAYING;
            mStartedAt = SystemClock.uptimeMillis();
        }
    }

    /** Resumes a pause the player made by itself; the same as play() here. */
    public void play2() {
        play();
    }

    public void pause() {
        if (mState == STATE_PLAYING) {
            mBasePosition = getCurrentPosition();
            mState = STATE_PAUSED;
        }
    }

    public void stop() {
        mState = STATE_STOP;
        mBasePosition = 0;
        mDuration = 0;
    }

    public void release() {
        stop();
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }

    public void onPause() {
        mHeldByPage = IsPlaying();
        pause();
    }

    public void onResume() {
        if (mHeldByPage) {
            mHeldByPage = false;
            play();
        }
    }

    public void seekTo(long position) {
        if (mState == STATE_STOP) {
            return;
        }
        long target = Math.max(0, position);
        if (mDuration > 0) {
            target = Math.min(target, mDuration);
        }
        mBasePosition = target;
        mStartedAt = SystemClock.uptimeMillis();
        if (mListener != null) {
            mListener.onSeekComplete();
        }
    }

    public long getCurrentPosition() {
        if (mState != STATE_PLAYING) {
            return mBasePosition;
        }
        long position = mBasePosition + SystemClock.uptimeMillis() - mStartedAt;
        if (mDuration > 0 && position >= mDuration) {
            mBasePosition = mDuration;
            mState = STATE_COMPLETE;
            if (mListener != null) {
                mListener.onCompletion();
            }
            return mDuration;
        }
        return position;
    }

    public long getDuration() {
        return mDuration;
    }

    public boolean IsStop() {
        return mState == STATE_STOP;
    }

    public boolean IsPrepared() {
        return mState != STATE_STOP;
    }

    public boolean IsPlaying() {
        return mState == STATE_PLAYING;
    }

    public boolean IsPaused() {
        return mState == STATE_PAUSED;
    }

    public boolean IsComplete() {
        return mState == STATE_COMPLETE;
    }

    public boolean IsShowAd() {
        return false;
    }

    /** 0: no ad. */
    public int GetAdState() {
        return 0;
    }

    public boolean isPreAdPlaying() {
        return false;
    }

    public void pausePreAd() {
    }

    public void startPreAd() {
    }

    public void SetAdCountDownCallbackEnable(boolean enable) {
    }

    public void SetVideoLayout(int layout, float aspectRatio) {
    }

    public List<VideorateInfo> getAvailableVideorates() {
        return new ArrayList<VideorateInfo>();
    }

    public VideorateInfo getCurrentVideorate() {
        return new VideorateInfo(mVideorate, "");
    }

    public void SetVideorate(int index) {
        mVideorate = index;
    }
}
