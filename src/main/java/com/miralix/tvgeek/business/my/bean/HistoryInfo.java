/*
 * Holds one page of the user's watch-history reply: code, message and size as strings, plus the
 * list of entries. Entries carry the same fields as the favourites entries plus a playback offset
 * and a series id. The two public flags are the delete-mode switch and tick that the history list
 * sets.
 */
package com.miralix.tvgeek.business.my.bean;

import java.util.List;

/**
 * A page of the user's watch history; showState and selected are the list's delete mode and ticks.
 */
public class HistoryInfo {

    /**
     * A string status, compared as text.
     */
    private String code;
    private String msg;
    /**
     * Kept as a string; parse it before using it as a count.
     */
    private String size;
    /**
     * May be null or empty when the user has no history.
     */
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String id;
        private String objectId;
        private String objectType;
        private String objectName;
        private String img;
        private String duration;
        private String location;
        /**
         * Playback position kept as the server's string; its unit isn't fixed here and callers
         * must parse it.
         */
        private String offset;
        /**
         * Series id for episode entries; null when the reply omits it.
         */
        private String seriesId;
        /**
         * The server's date-time text, unparsed.
         */
        private String dateTime;
        /**
         * Not filled by the reply, so it starts false; the list sets it on each entry when
         * entering delete mode.
         */
        public boolean showState;
        /**
         * Whether this entry is ticked for deletion; a new parse clears it.
         */
        public boolean selected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        public String getObjectName() {
            return objectName;
        }

        public void setObjectName(String objectName) {
            this.objectName = objectName;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getOffset() {
            return offset;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public String getSeriesId() {
            return seriesId;
        }

        public void setSeriesId(String seriesId) {
            this.seriesId = seriesId;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }
    }
}
