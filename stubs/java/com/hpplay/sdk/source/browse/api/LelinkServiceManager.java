/*
 * Stand-in for the Lelink cast SDK's com.hpplay.sdk.source.browse.api.LelinkServiceManager. The
 * real one finds cast receivers on the local network; this machine has none, so a search reports
 * success with the receivers that have announced themselves through announce() (none unless a
 * receiver stand-in does so). Results come on the main thread.
 */
package com.hpplay.sdk.source.browse.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LelinkServiceManager implements ILelinkServiceManager {

    private static LelinkServiceManager sInstance;
    private static final List<LelinkServiceInfo> RECEIVERS = new ArrayList<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private IBrowseListener mListener;
    private boolean mBrowsing;

    private LelinkServiceManager() {
    }

    public static synchronized LelinkServiceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LelinkServiceManager();
        }
        return sInstance;
    }

    /** A receiver on the network makes itself known. */
    public static synchronized void announce(LelinkServiceInfo info) {
        RECEIVERS.add(info);
    }

    @Override
    public void setOnBrowseListener(IBrowseListener listener) {
        mListener = listener;
    }

    @Override
    public void browse(int type) {
        mBrowsing = true;
        final List<LelinkServiceInfo> found;
        synchronized (LelinkServiceManager.class) {
            found = new ArrayList<>(RECEIVERS);
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (mBrowsing && mListener != null) {
                    mListener.onBrowse(IBrowseListener.BROWSE_SUCCESS, found);
                }
            }
        });
    }

    @Override
    public void stopBrowse() {
        mBrowsing = false;
    }
}
