package com.miralix.tvgeek.business.cinema;

import com.miralix.tvgeek.business.cinema.socket.core.IMController;

/**
 * Posted on RxBus when the user leaves a room screen without leaving the room: the lobby then
 * shows the room as a small floating window, keeping its chat connection.
 */
public class OpenVideoTinyEvent {

    private final boolean mOwer;
    private final String roomId;
    private final String imageUrl;
    private final String videoName;
    public IMController imController;

    public OpenVideoTinyEvent(boolean isOwner, String roomId, String imageUrl, String videoName, IMController imController) {
        this.mOwer = isOwner;
        this.roomId = roomId;
        this.imageUrl = imageUrl;
        this.videoName = videoName;
        this.imController = imController;
    }

    public boolean ismOwer() {
        return mOwer;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoName() {
        return videoName;
    }
}
