/*
 * Room actions by id: close, show with a thumbnail URL and name, and join with a password.
 */
package com.miralix.tvgeek.business.cinema.listener;

public interface OnVideoDragListener {

    void onCloseRoom(String roomId);

    void onShowRoom(String roomId,String thmbUrl,String roomName);

    void onJoinRoom(String roomId,String password);



}
