package com.miralix.tvgeek.business.player;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * Actions of the player's control panels (content, cast, infrared) handed to the panel that hosts
 * them. castScreen / playMode / playState values are those of IJKVideoView and
 * BaseMediaController.
 */
public interface OnMediaContrlListener {
    void onChangeEquipment();

    void onCloseSelectEquipment();

    void onPlayModeChanged(int playMode);

    void onPlayStateChanged(int playState);

    void onQuitCastScreen(int castScreen);

    void onSelectedEquipment(LelinkServiceInfo info);

    void onSyncServer(int castScreen);
}
