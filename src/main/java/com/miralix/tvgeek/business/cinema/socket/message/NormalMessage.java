/*
 * Holds a chat message relayed by the server. It is a status code plus a data object with the
 * message type, the sender, the recipient, the group, the text content and the creation time.
 */
package com.miralix.tvgeek.business.cinema.socket.message;

/**
 * A chat message relayed by the chat server.
 */
public class NormalMessage {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Message type as an int; this class assigns no meaning to its values.
         */
        private int msgType;
        /**
         * Sender id string, read from the JSON key from.
         */
        private String from;
        private String to;
        /**
         * Underscored so that Gson's default naming reads the group_id key.
         */
        private String group_id;
        private String content;
        /**
         * Kept as a long; its unit isn't fixed by this class.
         */
        private long createTime;

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
