/*
 * Holds a list response made of a code, message, data string and size, all Strings, plus a list of
 * ListBean entries. Each entry holds identifiers, an image and two addresses, a user id, two time
 * strings and two int fields, duration and offset. The class only stores what it is given. Size is
 * not derived from the list or checked against it, so the two can disagree.
 */
package com.miralix.android.model;

import com.miralix.android.base.refresh.SelectableItem;

import java.util.List;

public class VideoListBean {

    private String code;
    private String data;
    private String msg;
    private String size;
    /**
     * Stays null until setList is called, so a caller must check it before iterating.
     */
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public String getSize() {
        return size;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Static nested class extending SelectableItem, so each entry inherits that class's members on
     * top of the fields declared here.
     */
    public static class ListBean extends SelectableItem{
        private String dateTime;
        private String detailUrl;
        /**
         * Held as an int, so an unset value reads as 0 rather than null, unlike the String fields
         * around it; offset behaves the same way.
         */
        private int duration;
        private String id;
        private String img;
        private String objectId;
        private String objectName;
        private int offset;
        private String resCP;
        private String resType;
        /**
         * Kept as a String like dateTime, so any time arithmetic needs parsing by the caller
         * first.
         */
        private String timeScore;
        private String userId;
        private String videoUrl;

        public String getDateTime() {
            return dateTime;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public int getDuration() {
            return duration;
        }

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getObjectId() {
            return objectId;
        }

        public String getObjectName() {
            return objectName;
        }

        public int getOffset() {
            return offset;
        }

        public String getResCP() {
            return resCP;
        }

        public String getResType() {
            return resType;
        }

        public String getTimeScore() {
            return timeScore;
        }

        public String getUserId() {
            return userId;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public void setObjectName(String objectName) {
            this.objectName = objectName;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setResCP(String resCP) {
            this.resCP = resCP;
        }

        public void setResType(String resType) {
            this.resType = resType;
        }

        public void setTimeScore(String timeScore) {
            this.timeScore = timeScore;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
