/*
 * Shared wrapper, created on first use, around a Lelink service manager for receiver searches. The
 * listener and browse calls pass straight through, so results go to whichever listener was set
 * last through this wrapper.
 */
package com.miralix.tv.controller.cast;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceManager;
import com.miralix.tv.controller.ControllerApplication;

/**
 * Shared receiver search for the smart-box screen: results go straight to its IBrowseListener.
 */
public class AllCast {

    private static AllCast sInstance;
    private final LelinkServiceManager mServiceManager;

    private AllCast() {
        // Reads ControllerApplication.globalContext, so that context has to be set before the
        // first getInstance.
        mServiceManager = LelinkServiceManager.getInstance(ControllerApplication.globalContext);
    }

    public static synchronized AllCast getInstance() {
        if (sInstance == null) {
            sInstance = new AllCast();
        }
        return sInstance;
    }

    public void setOnBrowseListener(IBrowseListener listener) {
        mServiceManager.setOnBrowseListener(listener);
    }

    public void browse(int type) {
        mServiceManager.browse(type);
    }

    public void stopBrowse() {
        mServiceManager.stopBrowse();
    }
}
