/*
 * Holds a list of videos, each with its type, image, duration and, for a series, its episodes.
 * Gson's alternate names let the same classes read responses that use videoId, videoName and
 * imgUrl or id, name and image. isUnfold and isSelected are public flags for list screens; they
 * start as false and have no accessors. SearchActivity reads only videoList and each video's name,
 * image and id.
 */
package com.miralix.tvgeek.business.cinema.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of videos to add to a room; a series lists its episodes. isUnfold and isSelected are list state.
 */
public class SelectVideoBean {

    private List<VideoListBean> videoList;
    /**
     * A string as received; no code in this class reads it as a number.
     */
    private String size;

    public List<VideoListBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoListBean> videoList) {
        this.videoList = videoList;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public static class VideoListBean {
        /**
         * Filled from "videoId" or "id"; Gson writes it out as "videoId".
         */
        @SerializedName(value = "videoId", alternate = {"id"})
        private String videoId;
        /**
         * Filled from "videoName" or "name"; SearchActivity skips a video when this is null.
         */
        @SerializedName(value = "videoName", alternate = {"name"})
        private String videoName;
        private String videoType;
        /**
         * Filled from "imgUrl" or "image".
         */
        @SerializedName(value = "imgUrl", alternate = {"image"})
        private String imgUrl;
        private String duration;
        /**
         * Public and false until a list screen sets it.
         */
        public boolean isUnfold;
        private List<SeriesListBean> seriesList;

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getVideoType() {
            return videoType;
        }

        public void setVideoType(String videoType) {
            this.videoType = videoType;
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

        public List<SeriesListBean> getSeriesList() {
            return seriesList;
        }

        public void setSeriesList(List<SeriesListBean> seriesList) {
            this.seriesList = seriesList;
        }

        /**
         * One episode of a series: its resource id and name, plus a selection flag.
         */
        public static class SeriesListBean {

            private String resId;
            private String resName;
            public boolean isSelected;

            public String getResId() {
                return resId;
            }

            public void setResId(String resId) {
                this.resId = resId;
            }

            public String getResName() {
                return resName;
            }

            public void setResName(String resName) {
                this.resName = resName;
            }
        }
    }
}
