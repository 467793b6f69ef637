/*
 * Holds the play list the chat server pushes for a room. The list may be null or empty and has no
 * entries by default. Each entry carries the video's ids, type, name, picture address, duration
 * and series id, all kept as the strings the server sends.
 */
package com.miralix.tvgeek.business.cinema.socket.message;

import java.util.List;

/**
 * Chat server push of the room's play list.
 */
public class IMVideoListBean {

    /**
     * Status of the push; an absent key leaves it 0.
     */
    private int code;
    private List<PlayListBean> playList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<PlayListBean> getPlayList() {
        return playList;
    }

    public void setPlayList(List<PlayListBean> playList) {
        this.playList = playList;
    }

    public static class PlayListBean {

        /**
         * The entry's own id, separate from videoId; the class gives no link between the two.
         */
        private String id;
        private String videoId;
        private String videoType;
        private String videoName;
        private String imgUrl;
        /**
         * A string, not a number, so any arithmetic on the duration needs the caller to parse it
         * first.
         */
        private String duration;
        /**
         * Null for entries whose reply omits the key.
         */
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
