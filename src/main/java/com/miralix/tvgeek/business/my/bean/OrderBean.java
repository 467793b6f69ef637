/*
 * Response holder for a list of orders: a code, a message, a size and a list of ListBean entries.
 * OrderAdapter shows each entry's channel name, image, program name and play time. The remaining
 * entry fields are carried through only as strings.
 */
package com.miralix.tvgeek.business.my.bean;

import java.util.List;

public class OrderBean {

    private String code;
    private String msg;
    private String size;
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    /**
     * Null until set; OrderAdapter.onRefreshData ignores a null list, so passing this straight in
     * is harmless.
     */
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
     * One row for OrderAdapter; every data field is a string and is set only through plain
     * setters.
     */
    public static class ListBean {

        private String channelId;
        private String channelName;
        private String createTime;
        private String id;
        private String img;
        /**
         * OrderAdapter passes this through Long.parseLong before formatting, so it must be a plain
         * integer string. For example, "abc" or null throws when the row is bound.
         */
        private String playTime;
        private String programId;
        private String programName;
        private String status;
        private String timeScore;
        private String userId;
        /**
         * OrderAdapter.showSelectState writes this flag on every entry; selected is a second UI
         * flag, and both default to false.
         */
        public boolean showState;
        public boolean selected;

        public String getChannelId() {
            return channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getPlayTime() {
            return playTime;
        }

        public String getProgramId() {
            return programId;
        }

        public String getProgramName() {
            return programName;
        }

        public String getStatus() {
            return status;
        }

        public String getTimeScore() {
            return timeScore;
        }

        public String getUserId() {
            return userId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setPlayTime(String playTime) {
            this.playTime = playTime;
        }

        public void setProgramId(String programId) {
            this.programId = programId;
        }

        public void setProgramName(String programName) {
            this.programName = programName;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTimeScore(String timeScore) {
            this.timeScore = timeScore;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
