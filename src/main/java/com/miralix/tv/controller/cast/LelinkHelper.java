/*
 * Wraps a Lelink service manager for receiver search and a LelinkPlayer for connecting and
 * playing, and serves as the listener for all three kinds of callback. Search results are kept in
 * mInfos and the connected receiver in mConnected, and most SDK callbacks become a STATE_ code
 * passed to the UI listener through update. The intended order is browse, connect to one of
 * getInfos, then playNetMedia, which targets the receiver recorded in onConnect.
 */
package com.miralix.tv.controller.cast;

import android.content.Context;

import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayer;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Casting through the Lelink SDK: searches receivers, connects to one and plays a web video on it,
 * reporting each step to the IUIUpdateListener.
 */
public class LelinkHelper implements IBrowseListener, IConnectListener, ILelinkPlayerListener {

    /**
     * These codes are the what values passed to IUIUpdateListener.onUpdateState.
     */
    public static final int STATE_SEARCH_SUCCESS = 1;
    public static final int STATE_SEARCH_NO_RESULT = 2;
    public static final int STATE_CONNECT_SUCCESS = 10;
    public static final int STATE_DISCONNECT = 11;
    public static final int STATE_CONNECT_FAILURE = 12;
    public static final int STATE_PLAY = 20;
    public static final int STATE_PAUSE = 21;
    public static final int STATE_COMPLETION = 22;
    public static final int STATE_STOP = 23;
    public static final int STATE_PLAY_ERROR = 26;

    private final LelinkServiceManager mServiceManager;
    private final LelinkPlayer mPlayer;
    private IUIUpdateListener mUIUpdateListener;
    /**
     * Replaced as a whole on each successful search; getInfos returns this list itself.
     */
    private List<LelinkServiceInfo> mInfos = new ArrayList<>();
    /**
     * Set by onConnect and cleared when that same receiver disconnects.
     */
    private LelinkServiceInfo mConnected;

    public LelinkHelper(Context context) {
        mServiceManager = LelinkServiceManager.getInstance(context);
        mPlayer = new LelinkPlayer(context);
        mPlayer.setConnectListener(this);
        mPlayer.setPlayerListener(this);
    }

    public void setUIUpdateListener(IUIUpdateListener listener) {
        mUIUpdateListener = listener;
    }

    /**
     * Updates are dropped while no UI listener is set.
     */
    private void update(int what, Object extra) {
        if (mUIUpdateListener != null) {
            mUIUpdateListener.onUpdateState(what, extra);
        }
    }

    public void browse(int type) {
        // Sets this helper as the browse listener on every call, replacing any listener set
        // earlier on this manager.
        mServiceManager.setOnBrowseListener(this);
        mServiceManager.browse(type);
    }

    public void stopBrowse() {
        mServiceManager.stopBrowse();
    }

    public List<LelinkServiceInfo> getInfos() {
        return mInfos;
    }

    public void connect(LelinkServiceInfo info) {
        mPlayer.connect(info);
    }

    public void disConnect(LelinkServiceInfo info) {
        mPlayer.disConnect(info);
    }

    public void playNetMedia(String url, int type, String screenCode) {
        LelinkPlayerInfo info = new LelinkPlayerInfo();
        info.setType(type);
        info.setUrl(url);
        // The player targets the receiver from the last onConnect.
        info.setLelinkServiceInfo(mConnected);
        mPlayer.setDataSource(info);
        mPlayer.start();
    }

    public void pause() {
        mPlayer.pause();
    }

    public void resume() {
        mPlayer.resume();
    }

    public void release() {
        mPlayer.release();
    }

    @Override
    public void onBrowse(int resultCode, List<LelinkServiceInfo> list) {
        if (resultCode == IBrowseListener.BROWSE_SUCCESS) {
            // A null list becomes an empty one, so getInfos never returns null.
            mInfos = list == null ? new ArrayList<LelinkServiceInfo>() : list;
            update(STATE_SEARCH_SUCCESS, null);
        } else {
            update(STATE_SEARCH_NO_RESULT, null);
        }
    }

    @Override
    public void onConnect(LelinkServiceInfo info, int extra) {
        mConnected = info;
        // The receiver's name travels as the extra so the UI can show it.
        update(STATE_CONNECT_SUCCESS, info.getName());
    }

    @Override
    public void onDisconnect(LelinkServiceInfo info, int what, int extra) {
        // Cleared only when the disconnected receiver is the same object as the connected one.
        if (info == mConnected) {
            mConnected = null;
        }
        // CONNECT_ERROR_FAILED maps to 12 and any other reason to 11; both carry the receiver's
        // name.
        update(what == IConnectListener.CONNECT_ERROR_FAILED ? STATE_CONNECT_FAILURE : STATE_DISCONNECT, info.getName());
    }

    /**
     * Loading, seek, info, volume and position callbacks send no update.
     */
    @Override
    public void onLoading() {
    }

    @Override
    public void onStart() {
        update(STATE_PLAY, null);
    }

    @Override
    public void onPause() {
        update(STATE_PAUSE, null);
    }

    @Override
    public void onCompletion() {
        update(STATE_COMPLETION, null);
    }

    @Override
    public void onStop() {
        update(STATE_STOP, null);
    }

    @Override
    public void onSeekComplete(int position) {
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onError(int what, int extra) {
        // Every player error becomes 26; what and extra are not passed on.
        update(STATE_PLAY_ERROR, null);
    }

    @Override
    public void onVolumeChanged(float percent) {
    }

    @Override
    public void onPositionUpdate(long duration, long position) {
    }
}
