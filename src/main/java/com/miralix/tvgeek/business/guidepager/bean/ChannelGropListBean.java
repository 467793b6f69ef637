/*
 * Holds one paged list of channel records: four paging values at the top level and a list of
 * ChannelMsgBean entries, each a flat set of String fields. Both classes are plain mutable holders
 * with the default no-argument constructor and one getter and one setter per field. No setter
 * checks or converts its value. Until a setter runs, the int fields read 0 and the String and List
 * fields read null, so callers must null-check objs before iterating it.
 */
package com.miralix.tvgeek.business.guidepager.bean;

import java.util.List;

public class ChannelGropListBean {


    /**
     * total_numb, pagesize and numb are primitives, so they are never null; an unset value and a
     * real 0 look the same to callers.
     */
    private int total_numb;
    /**
     * page is a String while the other paging values are ints, so a caller doing arithmetic on it
     * must parse it first and handle non-numeric text.
     */
    private String page;
    private int pagesize;
    private int numb;
    private List<ChannelMsgBean> objs;

    public int getNumb() {
        return numb;
    }

    public List<ChannelMsgBean> getObjs() {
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

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list are seen
     * through getObjs, and changes made through getObjs reach the caller's list.
     */
    public void setObjs(List<ChannelMsgBean> objs) {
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
     * Static nested class, so entries are created without an enclosing ChannelGropListBean. Ids,
     * times and num are all kept as text, so no number or date parsing happens here.
     */
    public static class ChannelMsgBean{
        private String category_id;
        private String category_name;
        private String channelId;
        private String create_time;
        private String id;
        private String llogo;
        private String logo;
        private String name;
        private String pulse;
        private String type;
        private String update_time;
        private String epg_name;
        private String num;

        public String getCategory_id() {
            return category_id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getEpg_name() {
            return epg_name;
        }

        public String getId() {
            return id;
        }

        public String getLlogo() {
            return llogo;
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

        public String getType() {
            return type;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setEpg_name(String epg_name) {
            this.epg_name = epg_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLlogo(String llogo) {
            this.llogo = llogo;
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

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        @Override
        public String toString() {
            // String concatenation prints an unset field as null between the quotes, so
            // name='null' can mean either a null field or that literal text. num is the only field
            // left out, so a bean with just name "A" set prints name='A' and nothing for num.
            return "ChannelMsgBean{" +
                    "category_id='" + category_id + '\'' +
                    ", category_name='" + category_name + '\'' +
                    ", channelId='" + channelId + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", id='" + id + '\'' +
                    ", llogo='" + llogo + '\'' +
                    ", logo='" + logo + '\'' +
                    ", name='" + name + '\'' +
                    ", pulse='" + pulse + '\'' +
                    ", type='" + type + '\'' +
                    ", update_time='" + update_time + '\'' +
                    ", epg_name='" + epg_name + '\'' +
                    '}';
        }
    }
}
