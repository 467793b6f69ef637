/*
 * Defines what a player overlay receives from its player: the bound player, server and room
 * details, title and artwork, a reset, a show state, and play-state and play-mode changes.
 */
package com.miralix.tvgeek.business.player.controller;

import android.support.annotation.DrawableRes;

import com.miralix.tvgeek.business.player.IMediaPlayerImpl;

public interface IMediaControllerImpl {

    void bindPlayer(IMediaPlayerImpl iMediaPlayerImpl);

    /**
     * 绑定服务器信息
     */
    void bindServerState(boolean isFristPlay, boolean isOwner);

    void bindChatRoom(String inputRoomId, String inputRoomName);

    void setVideoTitle(String title);

    void setVideoImage(@DrawableRes int resId);

    void setVideoImage(String url);

    void reset();

    int getShowState();

    void showState(int showState);

    /**
     * IJKMediaController treats -1 as error, 1 as loading, 3 as playing, 4 as paused and 7 as
     * completed.
     */
    void onPlayStateChanged(int playState);

    void onPlayModeChanged(int playMode);

}
