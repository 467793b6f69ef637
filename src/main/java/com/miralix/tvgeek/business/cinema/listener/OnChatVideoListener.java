/*
 * Video list item actions: deleting or tapping the playing video, deleting another video, and
 * switching playback.
 */
package com.miralix.tvgeek.business.cinema.listener;

public interface OnChatVideoListener {

    void ondeletePlaying(int postion);

    void ondeleteVideo(int postion,String videoId);

    void onClickPlaying();

    void onSwitchVideo(int positon, String videoId);

}
