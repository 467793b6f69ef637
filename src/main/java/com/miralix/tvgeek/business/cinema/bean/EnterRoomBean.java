/*
 * Holds a room as the server returns it when a room is joined or created. It records the room id,
 * the video playing (id, name, seek time, whether it is playing), whether the user owns the room,
 * and the playlist. It is Serializable, and so is PlayListBean, so a whole bean with its playlist
 * can be serialized; the thmbImage field is public and is filled in by the caller after the
 * response arrives.
 */
package com.miralix.tvgeek.business.cinema.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A room as entered: its id, what is playing (id, name, position, playing or not), whether the user owns it, and its playlist.
 */
public class EnterRoomBean implements Serializable {

    private String roomId;
    private String playerId;
    private String playerName;
    /**
     * Stored as a string exactly as received; no conversion to a number happens in this class.
     */
    private String playerSeekTime;
    /**
     * Read through isRoomOwner; the setter's parameter is named isRoomOwner.
     */
    private boolean roomOwner;
    /**
     * A boolean for the player's state, read through isPlayerStatus.
     */
    private boolean playerStatus;
    /**
     * May be null if the response had no playlist; there is no default list.
     */
    private List<PlayListBean> playList;
    /**
     * Not set from the room response: SearchActivity copies the room's or video's image here
     * before opening ChatRoomActivity.
     */
    public String thmbImage;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerSeekTime() {
        return playerSeekTime;
    }

    public void setPlayerSeekTime(String playerSeekTime) {
        this.playerSeekTime = playerSeekTime;
    }

    public boolean isRoomOwner() {
        return roomOwner;
    }

    public void setRoomOwner(boolean isRoomOwner) {
        this.roomOwner = isRoomOwner;
    }

    public boolean isPlayerStatus() {
        return playerStatus;
    }

    public void setPlayerStatus(boolean isPlayerStatus) {
        this.playerStatus = isPlayerStatus;
    }

    public List<PlayListBean> getPlayList() {
        return playList;
    }

    public void setPlayList(List<PlayListBean> playList) {
        this.playList = playList;
    }

    /**
     * One playlist entry: its own id, separate from videoId, plus the video's type, name, image,
     * duration and a series resource id, all as strings.
     */
    public static class PlayListBean implements Serializable {

        private String id;
        private String videoId;
        private String videoType;
        private String videoName;
        private String imgUrl;
        private String duration;
        private String seriesResId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getVideoType() {
            return videoType;
        }

        public void setVideoType(String videoType) {
            this.videoType = videoType;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getSeriesResId() {
            return seriesResId;
        }

        public void setSeriesResId(String seriesResId) {
            this.seriesResId = seriesResId;
        }
    }
}
