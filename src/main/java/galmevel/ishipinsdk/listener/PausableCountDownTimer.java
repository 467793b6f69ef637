/*
 * Countdown on the main looper that works from an absolute stop time on the elapsed-realtime
 * clock. start resets to the full duration and posts the first tick at once; pause stores the
 * remaining time and cancels the pending tick; resume sets a new stop time from that remainder.
 * Each tick recomputes the remainder, so late ticks do not add up to drift.
 */
package galmevel.ishipinsdk.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down that can be paused and resumed. Ticks every interval with the time left and the
 * number of ticks left, then calls onFinish.
 */
public abstract class PausableCountDownTimer {
    private final long mMillisInFuture;
    private final long mInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mMillisLeft;
    private long mStopTime;
    private boolean mPaused;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mMillisLeft = mStopTime - SystemClock.elapsedRealtime();
            if (mMillisLeft <= 0) {
                mRunning = false;
                mMillisLeft = 0;
                onFinish();
                return;
            }
            // Ticks left rounds up: with 2500 ms left and a 1000 ms interval it reports (2500 +
            // 999) / 1000 = 3.
            onTick(mMillisLeft, (int) ((mMillisLeft + mInterval - 1) / mInterval));
            // The last delay shrinks to the remainder, so with 300 ms left the next run comes at
            // the stop time and finishes.
            long delay = Math.min(mInterval, mMillisLeft);
            mHandler.postDelayed(this, delay);
        }
    };

    public PausableCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mInterval = countDownInterval;
    }

    public PausableCountDownTimer start() {
        // Removing a pending tick lets start restart a running timer without leaving two tick
        // chains.
        mHandler.removeCallbacks(mTick);
        mMillisLeft = mMillisInFuture;
        mPaused = false;
        mRunning = true;
        mStopTime = SystemClock.elapsedRealtime() + mMillisLeft;
        mHandler.post(mTick);
        return this;
    }

    public void pause() {
        if (mRunning && !mPaused) {
            mHandler.removeCallbacks(mTick);
            // Clamped at zero so a pause just past the stop time resumes into an immediate finish.
            mMillisLeft = Math.max(0, mStopTime - SystemClock.elapsedRealtime());
            mPaused = true;
        }
    }

    public void resume() {
        if (mRunning && mPaused) {
            mPaused = false;
            mStopTime = SystemClock.elapsedRealtime() + mMillisLeft;
            mHandler.post(mTick);
        }
    }

    public abstract void onTick(long millisUntilFinished, int leftLoopCount);

    public abstract void onFinish();
}
