/*
 * Response holder for a comment list, shaped like CommentBean but with an id per entry and two
 * public display flags. The code, message and size sit beside the list of entries. Every value is
 * a string except the flags.
 */
package com.miralix.tvgeek.business.my.bean;

import java.util.List;

public class CommentListBean {

    private String code;
    private String msg;
    private String size;
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    /**
     * Null until set; callers should guard before iterating.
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

    public static class ListBean {

        private String content;
        private String headPhoto;
        /**
         * The per-entry id that CommentBean's entries lack; it is the only field here that can
         * tell two entries apart.
         */
        private String id;
        private String nickname;
        private String praiseCount;
        private String time;
        /**
         * Public UI flags set directly by list code; they sit outside the getter/setter data and
         * default to false.
         */
        public boolean showState;
        public boolean selected;

        public String getContent() {
            return content;
        }

        public String getHeadPhoto() {
            return headPhoto;
        }

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPraiseCount() {
            return praiseCount;
        }

        public String getTime() {
            return time;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setHeadPhoto(String headPhoto) {
            this.headPhoto = headPhoto;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPraiseCount(String praiseCount) {
            this.praiseCount = praiseCount;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
