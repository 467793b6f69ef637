/*
 * Response holder for a list of comments. It has a code, a message, a size and a list of ListBean
 * entries, each with content, head photo, nickname, praise count and time. All values are strings
 * and are set only through the plain setters, with no checks.
 */
package com.miralix.tvgeek.business.my.bean;

import java.util.List;

public class CommentBean {

    private String code;
    private String msg;
    /**
     * Kept as text; callers must parse it to use it as a number.
     */
    private String size;
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    /**
     * Can be null when nothing was set; callers should check before iterating.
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
        private String nickname;
        /**
         * A string, not a number, so a count is only usable after parsing.
         */
        private String praiseCount;
        private String time;

        public String getContent() {
            return content;
        }

        public String getHeadPhoto() {
            return headPhoto;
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
