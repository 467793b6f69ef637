/*
 * Holder for a notification message: a code, a message and one nested PushBean with the push
 * details. The PushBean carries plain title and content, a set of urgency fields, a link url, and
 * video id, image, play url, title and type. Nothing here reads or checks the values; each is
 * stored and returned as set.
 */
package com.miralix.tvgeek.business.my.bean;

/**
 * 功能介绍 消息通知
 */
public class NotifyMessageBean {

    private String code;
    private String msg;
    /**
     * A single push per message, not a list; it stays null until set.
     */
    private PushBean push;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public PushBean getPush() {
        return push;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPush(PushBean push) {
        this.push = push;
    }

    /**
     * Holds every field any push may carry, all as strings; a given push may fill only some of
     * them.
     */
    public static class PushBean {

        private String content;
        /**
         * Both time values are strings, so any parsing or formatting is left to the caller.
         */
        private String pushSpaceTime;
        private String sendTime;
        private String title;
        private String type;
        private String urgencyInfoContent;
        /**
         * The field name is kept as spelled, and the getter and setter match it. With
         * field-name-based mapping such as Gson, renaming it changes the key that is read.
         */
        private String urgencyInfoLevle;
        private String urgencyInfoTitle;
        /**
         * Kept separate from videoPlayUrl and videoImageUrl, so a push can carry a link and video
         * fields side by side.
         */
        private String url;
        private String videoId;
        private String videoImageUrl;
        private String videoPlayUrl;
        private String videoTitle;
        private String videoType;

        public String getContent() {
            return content;
        }

        public String getPushSpaceTime() {
            return pushSpaceTime;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUrgencyInfoContent() {
            return urgencyInfoContent;
        }

        public String getUrgencyInfoLevle() {
            return urgencyInfoLevle;
        }

        public String getUrgencyInfoTitle() {
            return urgencyInfoTitle;
        }

        public String getUrl() {
            return url;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getVideoImageUrl() {
            return videoImageUrl;
        }

        public String getVideoPlayUrl() {
            return videoPlayUrl;
        }

        public String getVideoTitle() {
            return videoTitle;
        }

        public String getVideoType() {
            return videoType;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setPushSpaceTime(String pushSpaceTime) {
            this.pushSpaceTime = pushSpaceTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrgencyInfoContent(String urgencyInfoContent) {
            this.urgencyInfoContent = urgencyInfoContent;
        }

        public void setUrgencyInfoLevle(String urgencyInfoLevle) {
            this.urgencyInfoLevle = urgencyInfoLevle;
        }

        public void setUrgencyInfoTitle(String urgencyInfoTitle) {
            this.urgencyInfoTitle = urgencyInfoTitle;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void setVideoImageUrl(String videoImageUrl) {
            this.videoImageUrl = videoImageUrl;
        }

        public void setVideoPlayUrl(String videoPlayUrl) {
            this.videoPlayUrl = videoPlayUrl;
        }

        public void setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
        }

        public void setVideoType(String videoType) {
            this.videoType = videoType;
        }
    }
}
