/*
 * Holds a programme-list reply, one channel's programmes. Each entry's id, name, time and channel
 * id can come from either of two JSON keys. The public isOrdered flag is left for the app to set
 * for booked programmes.
 */
package com.miralix.tvgeek.business.guidepager.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One channel's programmes of one day; isOrdered marks the booked ones.
 */
public class ProgrameListBean {

    /**
     * Null if the reply lacks objs; may also be empty for a day with no programmes.
     */
    private List<ObjsBean> objs;

    public List<ObjsBean> getObjs() {
        return objs;
    }

    public void setObjs(List<ObjsBean> objs) {
        this.objs = objs;
    }

    public static class ObjsBean {

        /**
         * Gson reads this field from either id or program_id, and it writes it back as id. If both
         * keys are present, the one that comes last in the JSON wins.
         */
        @SerializedName(value = "id", alternate = {"program_id"})
        private String id;
        @SerializedName(value = "name", alternate = {"title"})
        private String name;
        /**
         * Taken from time or start_time; kept as the server's string, unparsed.
         */
        @SerializedName(value = "time", alternate = {"start_time"})
        private String time;
        /**
         * Accepts both channelId and channelid spellings.
         */
        @SerializedName(value = "channelId", alternate = {"channelid"})
        private String channelId;
        private String channelname;
        private String col_pic;
        /**
         * Public and outside any annotation. Gson would still fill it from an isOrdered key if one
         * were present, and otherwise it starts false until the app sets it.
         */
        public boolean isOrdered;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getChannelname() {
            return channelname;
        }

        public void setChannelname(String channelname) {
            this.channelname = channelname;
        }

        public String getCol_pic() {
            return col_pic;
        }

        public void setCol_pic(String col_pic) {
            this.col_pic = col_pic;
        }
    }
}
