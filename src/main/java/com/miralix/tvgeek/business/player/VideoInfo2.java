/*
 * Mutable record of one media resource: ids, timestamps, names, image and location URLs, a tag
 * object and a list of provider entries. Every field is reached only through a matching getter and
 * setter with no checks, so unset ints read 0 and unset references read null. Two nested holders
 * carry the tag values and the provider names. The fields location, image_hor_url and res_name
 * share their names with the keys that PlayerHelper reads by hand from the JSON array.
 */
package com.miralix.tvgeek.business.player;

import java.util.List;

public class VideoInfo2 {

    /**
     * The ids are int, so an unset id reads 0 and cannot be told apart from an id that really is
     * 0.
     */
    private int cp_id;
    /**
     * createtime and updatetime are plain strings; no date format is enforced or parsed here.
     */
    private String createtime;
    private String description;
    /**
     * duration and filesize are int, so a value above 2147483647 cannot be held.
     */
    private int duration;
    private int epg_id;
    private int filesize;
    private int id;
    private String image_hor_url;
    private String image_ver_url;
    private String location;
    private int msg_id;
    private String ori_name;
    private int parent_id;
    private String pinyin;
    private String pinyin2;
    private int profile_id;
    private String py;
    private String res_name;
    private int res_type;
    private int series_id;
    private int status;
    /**
     * tag_id is a string while tag_obj holds structured tag values, and nothing here keeps the two
     * consistent.
     */
    private String tag_id;
    private TagObjBean tag_obj;
    private String updatetime;
    private int user_id;
    private int weight;
    /**
     * Null until setCpinfo is called; callers should check before iterating.
     */
    private List<CpinfoBean> cpinfo;

    public int getCp_id() {
        return cp_id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public int getEpg_id() {
        return epg_id;
    }

    public int getFilesize() {
        return filesize;
    }

    public int getId() {
        return id;
    }

    public String getImage_hor_url() {
        return image_hor_url;
    }

    public String getImage_ver_url() {
        return image_ver_url;
    }

    public String getLocation() {
        return location;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public String getOri_name() {
        return ori_name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPinyin2() {
        return pinyin2;
    }

    public int getProfile_id() {
        return profile_id;
    }

    public String getPy() {
        return py;
    }

    public String getRes_name() {
        return res_name;
    }

    public int getRes_type() {
        return res_type;
    }

    public int getSeries_id() {
        return series_id;
    }

    public int getStatus() {
        return status;
    }

    public String getTag_id() {
        return tag_id;
    }

    public TagObjBean getTag_obj() {
        return tag_obj;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Returns the stored list itself, so changes made through the returned reference show up in
     * this object.
     */
    public List<CpinfoBean> getCpinfo() {
        return cpinfo;
    }

    public void setCp_id(int cp_id) {
        this.cp_id = cp_id;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEpg_id(int epg_id) {
        this.epg_id = epg_id;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_hor_url(String image_hor_url) {
        this.image_hor_url = image_hor_url;
    }

    public void setImage_ver_url(String image_ver_url) {
        this.image_ver_url = image_ver_url;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public void setOri_name(String ori_name) {
        this.ori_name = ori_name;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPinyin2(String pinyin2) {
        this.pinyin2 = pinyin2;
    }

    public void setProfile_id(int profile_id) {
        this.profile_id = profile_id;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public void setRes_name(String res_name) {
        this.res_name = res_name;
    }

    public void setRes_type(int res_type) {
        this.res_type = res_type;
    }

    public void setSeries_id(int series_id) {
        this.series_id = series_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public void setTag_obj(TagObjBean tag_obj) {
        this.tag_obj = tag_obj;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Stores the caller's list reference without copying, so later changes by the caller are
     * visible here.
     */
    public void setCpinfo(List<CpinfoBean> cpinfo) {
        this.cpinfo = cpinfo;
    }

    /**
     * Field names are used as they stand; each has a getter and setter built from the same name,
     * and all four start null.
     */
    public static class TagObjBean {

        private String 分类;
        private String 地区;
        private String 类型;
        private String 首播;

        public String get分类() {
            return 分类;
        }

        public String get地区() {
            return 地区;
        }

        public String get类型() {
            return 类型;
        }

        public String get首播() {
            return 首播;
        }

        public void set分类(String 分类) {
            this.分类 = 分类;
        }

        public void set地区(String 地区) {
            this.地区 = 地区;
        }

        public void set类型(String 类型) {
            this.类型 = 类型;
        }

        public void set首播(String 首播) {
            this.首播 = 首播;
        }
    }

    /**
     * Carries a single name string; cpinfo may hold any number of these entries, including none.
     */
    public static class CpinfoBean {

        private String cp_name;

        public String getCp_name() {
            return cp_name;
        }

        public void setCp_name(String cp_name) {
            this.cp_name = cp_name;
        }
    }
}
