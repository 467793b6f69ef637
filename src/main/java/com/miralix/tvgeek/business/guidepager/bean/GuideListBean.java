/*
 * Holds one paged list of programs. Each ObjsBean keeps scalar details as Strings and groups
 * related data in lists: cast, crews, episodes, channels and schedule items as nested bean types,
 * and genre, pictures and thumbs as plain strings. All classes are plain mutable holders whose
 * getters return the stored reference and whose setters store the one passed in, with nothing
 * copied or checked. Each list stays null until its setter runs, so callers must null-check before
 * iterating; the int paging fields start at 0.
 */
package com.miralix.tvgeek.business.guidepager.bean;

import java.util.List;

public class GuideListBean {

    /**
     * Primitive paging values: an unset count and a real 0 read the same, and none can be null.
     */
    private int total_numb;
    /**
     * page is text while pagesize and numb are ints, so a caller must parse it before doing
     * arithmetic on it.
     */
    private String page;
    private int pagesize;
    private int numb;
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
     * Static nested class, so it is built without an enclosing GuideListBean; its own nested
     * classes are static too and can be created on their own.
     */
    public static class ObjsBean {

        private String area;
        private String description;
        /**
         * epi_no and release_year are text, not numbers, so sorting or comparing them as numbers
         * needs parsing by the caller, and non-numeric text must be handled there.
         */
        private String epi_no;
        private String language;
        private String program_id;
        private String rating;
        private String release_year;
        private String sub_genre;
        private String title;
        private String type;
        /**
         * Spelled updatetime with no underscore, while the nested classes use update_time. The
         * getter and setter follow this spelling, and any code matching fields by name must use it
         * exactly.
         */
        private String updatetime;
        /**
         * Declared with CastInfoBean elements, but getCast_info returns List<?>, so the element
         * type is lost on the way out.
         */
        private List<CastInfoBean> cast_info;
        private List<ChannelObjsBean> channel_objs;
        private List<CrewsBean> crews;
        private List<EpisodesBean> episodes;
        private List<String> genre;
        private List<String> pictures;
        private List<ScheduleObjsBean> schedule_objs;
        /**
         * Element type is left open as List<?>; the setter accepts a list of anything, and readers
         * get each element only as Object.
         */
        private List<?> star_objs;
        private List<String> thumbs;

        public String getArea() {
            return area;
        }

        /**
         * Returns the typed field as List<?>, so elements come back as Object and a caller must
         * cast each one, e.g. (CastInfoBean) getCast_info().get(0). The compiler rejects adding
         * anything but null through this reference.
         */
        public List<?> getCast_info() {
            return cast_info;
        }

        public List<ChannelObjsBean> getChannel_objs() {
            return channel_objs;
        }

        public List<CrewsBean> getCrews() {
            return crews;
        }

        public String getDescription() {
            return description;
        }

        public String getEpi_no() {
            return epi_no;
        }

        public List<EpisodesBean> getEpisodes() {
            return episodes;
        }

        public List<String> getGenre() {
            return genre;
        }

        public String getLanguage() {
            return language;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public String getProgram_id() {
            return program_id;
        }

        public String getRating() {
            return rating;
        }

        public String getRelease_year() {
            return release_year;
        }

        public List<ScheduleObjsBean> getSchedule_objs() {
            return schedule_objs;
        }

        /**
         * Elements come back as Object, and the shown code puts no bean type on them, so callers
         * must test the runtime type before casting.
         */
        public List<?> getStar_objs() {
            return star_objs;
        }

        public String getSub_genre() {
            return sub_genre;
        }

        public List<String> getThumbs() {
            return thumbs;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setArea(String area) {
            this.area = area;
        }

        /**
         * Takes a typed list, unlike the getter, so code that reads a list through getCast_info
         * cannot pass it straight back here without an unchecked cast.
         */
        public void setCast_info(List<CastInfoBean> cast_info) {
            this.cast_info = cast_info;
        }

        public void setChannel_objs(List<ChannelObjsBean> channel_objs) {
            this.channel_objs = channel_objs;
        }

        public void setCrews(List<CrewsBean> crews) {
            this.crews = crews;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEpi_no(String epi_no) {
            this.epi_no = epi_no;
        }

        public void setEpisodes(List<EpisodesBean> episodes) {
            this.episodes = episodes;
        }

        public void setGenre(List<String> genre) {
            this.genre = genre;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setPictures(List<String> pictures) {
            this.pictures = pictures;
        }

        public void setProgram_id(String program_id) {
            this.program_id = program_id;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public void setRelease_year(String release_year) {
            this.release_year = release_year;
        }

        public void setSchedule_objs(List<ScheduleObjsBean> schedule_objs) {
            this.schedule_objs = schedule_objs;
        }

        /**
         * Accepts a list with any element type; nothing records what type the stored elements
         * have.
         */
        public void setStar_objs(List<?> star_objs) {
            this.star_objs = star_objs;
        }

        public void setSub_genre(String sub_genre) {
            this.sub_genre = sub_genre;
        }

        public void setThumbs(List<String> thumbs) {
            this.thumbs = thumbs;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        /**
         * Has six of the field names of ChannelListBean.ObjsBean (not num, pulse or schedule_objs)
         * and is not Serializable. The two are unrelated types, so converting between them needs
         * field-by-field copying.
         */
        public static class ChannelObjsBean {

            private String channel_type;
            private String channelid;
            private String create_time;
            private String logo;
            private String name;
            private String update_time;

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

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }
        }

        /**
         * Crew entries carry a role and a star, while CastInfoBean carries a character name; both
         * keep star_name as text.
         */
        public static class CrewsBean {

            private String role;
            /**
             * star_id is Object here but String in CastInfoBean, so code matching a crew member to
             * a cast entry by id must convert this value first. For example, String.valueOf does
             * this conversion and turns null into the text null.
             */
            private Object star_id;
            private String star_name;

            public String getRole() {
                return role;
            }

            public Object getStar_id() {
                return star_id;
            }

            public String getStar_name() {
                return star_name;
            }

            public void setRole(String role) {
                this.role = role;
            }

            public void setStar_id(Object star_id) {
                this.star_id = star_id;
            }

            public void setStar_name(String star_name) {
                this.star_name = star_name;
            }
        }

        /**
         * number is text, so episodes compare in string order unless a caller parses it: "10"
         * sorts before "9" as text.
         */
        public static class EpisodesBean {

            private String description;
            private String number;
            private String title;

            public String getDescription() {
                return description;
            }

            public String getNumber() {
                return number;
            }

            public String getTitle() {
                return title;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * A cast entry links a star to a character name; getters and setters store and return
         * values as given, with no trimming or checks.
         */
        public static class CastInfoBean {
            private String character_name;
            private String star_id;
            private String star_name;

            public String getCharacter_name() {
                return character_name;
            }

            public String getStar_id() {
                return star_id;
            }

            public String getStar_name() {
                return star_name;
            }

            public void setCharacter_name(String character_name) {
                this.character_name = character_name;
            }

            public void setStar_id(String star_id) {
                this.star_id = star_id;
            }

            public void setStar_name(String star_name) {
                this.star_name = star_name;
            }
        }

        /**
         * Same field names as ChannelListBean.ObjsBean.ScheduleObjsBean, but a separate type that
         * is not Serializable, and it types episode_number as String where that class uses Object.
         * Schedule items from one response type cannot be assigned to the other without copying.
         */
        public static class ScheduleObjsBean {

            private String air_type;
            private String channelid;
            /**
             * edate, end_time and start_time are text, so comparing them as times needs parsing by
             * the caller.
             */
            private String edate;
            private String end_time;
            private String episode_number;
            private String eventid;
            /**
             * game_id stays Object while episode_number here is String, so only game_id needs a
             * runtime type check before casting.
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

            public String getEpisode_number() {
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
             * Takes only a String, so a value held as Object in the other ScheduleObjsBean must be
             * converted before it is copied here.
             */
            public void setEpisode_number(String episode_number) {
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
