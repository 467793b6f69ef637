/*
 * Holds one paged list of channels in which each ObjsBean carries its own list of ScheduleObjsBean
 * entries, giving a three-level tree of page, channels and schedule items. All three classes
 * implement Serializable, so a whole tree can pass through Java object serialization provided
 * every value it reaches is serializable. Fields are plain private state with one getter and
 * setter each and no checks; ints start at 0 and references at null.
 */
package com.miralix.tvgeek.business.guidepager.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in the nested classes, so the JVM derives one from each
 * class's structure. Adding, removing or retyping a field changes it, and reading bytes written
 * before such a change fails with InvalidClassException.
 */
public class ChannelListBean implements Serializable {
    /**
     * Primitive paging values serialize as plain ints and can never be null, so an unset count
     * reads as 0.
     */
    private int total_numb;
    private String page;
    private int pagesize;
    private int numb;
    /**
     * Java serialization writes the list's elements too, so ObjsBean implements Serializable as
     * well, and so does its nested ScheduleObjsBean. A null or empty list writes without error.
     */
    private List<ObjsBean> objs;
    public int getNumb() {
        return numb;
    }

    public List<ObjsBean> getObjs() {
        return objs;
    }

    public String getPage() {
        return page;
    }

    public int getPagesize() {
        return pagesize;
    }

    public int getTotal_numb() {
        return total_numb;
    }

    public void setNumb(int numb) {
        this.numb = numb;
    }

    public void setObjs(List<ObjsBean> objs) {
        this.objs = objs;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setTotal_numb(int total_numb) {
        this.total_numb = total_numb;
    }

    /**
     * Static nested classes need no enclosing instance, so a serialized ObjsBean carries no
     * reference to a ChannelListBean.
     */
    public static class ObjsBean implements Serializable {
        private String channel_type;
        private String channelid;
        private String create_time;
        private String logo;
        private String name;
        private String num;
        private String pulse;
        private String update_time;
        /**
         * Null until setSchedule_objs runs, and null again after deserializing a bean whose list
         * was null, so callers must check it before iterating.
         */
        private List<ScheduleObjsBean> schedule_objs;

        public String getChannel_type() {
            return channel_type;
        }

        public String getChannelid() {
            return channelid;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public String getPulse() {
            return pulse;
        }

        public List<ScheduleObjsBean> getSchedule_objs() {
            return schedule_objs;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setChannel_type(String channel_type) {
            this.channel_type = channel_type;
        }

        public void setChannelid(String channelid) {
            this.channelid = channelid;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setPulse(String pulse) {
            this.pulse = pulse;
        }

        public void setSchedule_objs(List<ScheduleObjsBean> schedule_objs) {
            this.schedule_objs = schedule_objs;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        /**
         * Each schedule item keeps its own channelid alongside the parent's channelid; both are
         * plain text, and nothing here checks that they match.
         */
        public static class ScheduleObjsBean implements Serializable {
            private String air_type;
            private String channelid;
            /**
             * edate, end_time and start_time are Strings, so any time arithmetic or ordering needs
             * parsing by the caller.
             */
            private String edate;
            private String end_time;
            /**
             * Typed as Object, so whatever value is stored is written as is during serialization.
             * A value whose class does not implement Serializable makes writeObject throw
             * NotSerializableException for the whole tree.
             */
            private Object episode_number;
            private String eventid;
            /**
             * Same Object typing as episode_number: callers must test the runtime type, for
             * example with instanceof String, before casting, or risk ClassCastException.
             */
            private Object game_id;
            private String program_id;
            private String related_teams;
            private String start_time;
            private String title;
            private String update_time;

            public String getAir_type() {
                return air_type;
            }

            public String getChannelid() {
                return channelid;
            }

            public String getEdate() {
                return edate;
            }

            public String getEnd_time() {
                return end_time;
            }

            public Object getEpisode_number() {
                return episode_number;
            }

            public String getEventid() {
                return eventid;
            }

            public Object getGame_id() {
                return game_id;
            }

            public String getProgram_id() {
                return program_id;
            }

            public String getRelated_teams() {
                return related_teams;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getTitle() {
                return title;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public void setAir_type(String air_type) {
                this.air_type = air_type;
            }

            public void setChannelid(String channelid) {
                this.channelid = channelid;
            }

            public void setEdate(String edate) {
                this.edate = edate;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            /**
             * Accepts any object with no type check, so the type a reader sees through
             * getEpisode_number is whatever the last caller passed in.
             */
            public void setEpisode_number(Object episode_number) {
                this.episode_number = episode_number;
            }

            public void setEventid(String eventid) {
                this.eventid = eventid;
            }

            public void setGame_id(Object game_id) {
                this.game_id = game_id;
            }

            public void setProgram_id(String program_id) {
                this.program_id = program_id;
            }

            public void setRelated_teams(String related_teams) {
                this.related_teams = related_teams;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }
        }
    }
}
