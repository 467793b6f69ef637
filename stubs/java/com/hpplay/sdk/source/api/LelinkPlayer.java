/*
 * Stand-in for the Lelink cast SDK's com.hpplay.sdk.source.api.LelinkPlayer, which sends media to
 * a receiver. The receiver is a device this machine lacks: the stand-in keeps the connection and
 * play state and reports each change to the listeners on the main thread.
 */
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayer {

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private IConnectListener mConnectListener;
    private ILelinkPlayerListener mPlayerListener;
    private LelinkServiceInfo mConnected;
    private LelinkPlayerInfo mDataSource;

    public LelinkPlayer(Context context) {
    }

    public void setConnectListener(IConnectListener listener) {
        mConnectListener = listener;
    }

    public void setPlayerListener(ILelinkPlayerListener listener) {
        mPlayerListener = listener;
    }

    /**
     * Every connect succeeds here with extra 0, whereas the SDK reports onDisconnect with
     * CONNECT_ERROR_FAILED when a receiver can't be reached.
     */
    public void connect(final LelinkServiceInfo info) {
        mConnected = info;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectListener != null) mConnectListener.onConnect(info, 0);
            }
        });
    }

    public boolean disConnect(final LelinkServiceInfo info) {
        if (info == null || info != mConnected) {
            return false;
        }
        mConnected = null;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectListener != null) {
                    mConnectListener.onDisconnect(info, IConnectListener.CONNECT_INFO_DISCONNECT, 0);
                }
            }
        });
        return true;
    }

    public void setDataSource(LelinkPlayerInfo info) {
        mDataSource = info;
    }

    public void start() {
        if (mConnected == null || mDataSource == null || mDataSource.getUrl() == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mPlayerListener.onError(210010, 0);
                }
            });
            return;
        }
        // Loading and start are reported at once and nothing follows: no onPositionUpdate or
        // onCompletion ever comes, unlike a real receiver, which reports progress while it plays.
        post(new Runnable() {
            @Override
            public void run() {
                mPlayerListener.onLoading();
                mPlayerListener.onStart();
            }
        });
    }

    public void pause() {
        post(new Runnable() {
            @Override
            public void run() {
                mPlayerListener.onPause();
            }
        });
    }

    public void resume() {
        post(new Runnable() {
            @Override
            public void run() {
                mPlayerListener.onStart();
            }
        });
    }

    public void stop() {
        post(new Runnable() {
            @Override
            public void run() {
                mPlayerListener.onStop();
            }
        });
    }

    public void release() {
        mDataSource = null;
    }

    private void post(final Runnable r) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerListener != null) r.run();
            }
        });
    }
}
