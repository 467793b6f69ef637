/*
 * Stand-in for the BesTV SDK's live audio player (com.bestv.app.media), a closed SDK whose live
 * channels can't be had here. This plain stand-in keeps the player's state and clock: StartPlay
 * "plays" the channel (nothing is heard) and reports onPrepared, the position advances with time
 * while playing, pause/play/stop/reset change the state. An empty channel code reports an error.
 */
package com.bestv.app.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

public class BestvLiveAudioPlayer {
    public interface StateListener {
        void onPrepared();

        void onCompletion();

        void onError(int what, int extra);
    }

    private static final int STATE_STOP = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final StateListener mListener;
    private int mState = STATE_STOP;
    private long mBasePosition;
    private long mStartedAt;

    public BestvLiveAudioPlayer(Context context, StateListener listener) {
        mListener = listener;
    }

    public void StartPlay(String channelCode) {
        if (TextUtils.isEmpty(channelCode)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onError(2001, 0);
                    }
                }
            });
            return;
        }
        mState = STATE_PLAYING;
        mBasePosition = 0;
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_PLAYING && mListener != null) {
                    mListener.onPrepared();
                }
            }
        });
    }

    public void play() {
        if (mState == STATE_PAUSED) {
            mState = STATE_PLAYING;
            mStartedAt = SystemClock.uptimeMillis();
        }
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
    }

    public void reset() {
        stop();
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isPlayerStop() {
        return mState == STATE_STOP;
    }

    public boolean isPlayerPaused() {
        return mState == STATE_PAUSED;
    }

    public long getCurrentPosition() {
        if (mState == STATE_PLAYING) {
            return mBasePosition + SystemClock.uptimeMillis() - mStartedAt;
        }
        return mBasePosition;
    }
}
