/*
 * Holds a parsed chat-server reply that lists the online users in three levels. Reading it means
 * going from data to groups to users. When parsed with Gson, as JsonUtils.jsonToBean does, an
 * absent key leaves its field null, or 0 for code, because nothing here fills in defaults. Readers
 * therefore check each level before they walk into it.
 */
package com.miralix.tvgeek.business.cinema.socket.message;

import java.util.List;

/**
 * Chat server answer with the room's online users.
 */
public class GroupListBean {

    /**
     * Reply status as sent by the server; nothing in this class interprets it.
     */
    private int code;
    /**
     * Null when the reply carries no data object, so callers must check it before calling
     * getGroups.
     */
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
         * One entry per group; may be null or empty when the room has nobody listed.
         */
        private List<GroupsBean> groups;

        public List<GroupsBean> getGroups() {
            return groups;
        }

        public void setGroups(List<GroupsBean> groups) {
            this.groups = groups;
        }

        public static class GroupsBean {

            /**
             * The underscore is kept so that Gson's default field-name matching reads the group_id
             * key; renaming the field would leave it null after parsing.
             */
            private String group_id;
            private List<UsersBean> users;

            public String getGroup_id() {
                return group_id;
            }

            public void setGroup_id(String group_id) {
                this.group_id = group_id;
            }

            public List<UsersBean> getUsers() {
                return users;
            }

            public void setUsers(List<UsersBean> users) {
                this.users = users;
            }

            public static class UsersBean {

                /**
                 * User id as a string, the same form JoinRoomBean carries for a joining user.
                 */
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
}
