/*
 * Holds a chat-server notice about one user's membership change in a group. The notice is the
 * user's id, nickname and avatar plus the group id. data and user may each be null when the key is
 * missing from the notice.
 */
package com.miralix.tvgeek.business.cinema.socket.message;

/**
 * Chat server notice that a user joined or left the room.
 */
public class JoinRoomBean {

    /**
     * Status sent with the notice; no value is interpreted here.
     */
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

        private UserBean user;
        /**
         * A plain group id string, named differently from group_id in GroupListBean and
         * NormalMessage, so each class reads its own JSON key.
         */
        private String group;

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public static class UserBean {

            private String id;
            private String nick;
            private String avatar;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNick() {
                return nick;
            }

            public void setNick(String nick) {
                this.nick = nick;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }
    }
}
