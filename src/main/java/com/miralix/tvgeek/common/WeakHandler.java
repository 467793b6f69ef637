package com.miralix.tvgeek.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its callback weakly, so a pending message does not keep the
 * screen that posted it alive.
 */
public class WeakHandler {

    private final Handler mHandler;

    // Held strongly here so the callback lives as long as this object; pending messages only
    // reference the inner handler, which keeps it weakly.
    private Handler.Callback mCallback;

    public WeakHandler() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public WeakHandler(Handler.Callback callback) {
        mCallback = callback;
        mHandler = new WeakCallbackHandler(new WeakReference<>(callback));
    }

    public boolean post(Runnable r) {
        return mHandler.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        mHandler.removeCallbacks(r);
    }

    public void removeCallbacksAndMessages(Object token) {
        mHandler.removeCallbacksAndMessages(token);
    }

    public boolean sendEmptyMessage(int what) {
        return mHandler.sendEmptyMessage(what);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    private static class WeakCallbackHandler extends Handler {
        private final WeakReference<Handler.Callback> mCallback;

        WeakCallbackHandler(WeakReference<Handler.Callback> callback) {
            super(Looper.getMainLooper());
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback callback = mCallback.get();
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    }
}
