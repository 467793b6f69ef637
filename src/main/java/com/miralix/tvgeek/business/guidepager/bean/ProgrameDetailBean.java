/*
 * Holds a programme-detail reply, a list of programme objects. Each one carries its id, title,
 * description, picture addresses and the cast as star-name and role pairs. Only the nested classes
 * are Serializable, so a single ObjsBean can be passed or stored by Java serialization while the
 * outer wrapper cannot.
 */
package com.miralix.tvgeek.business.guidepager.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Details of a programme: title, pictures, description and its cast.
 */
public class ProgrameDetailBean {

    /**
     * Null when the reply has no objs key; readers usually take an element of this list.
     */
    private List<ObjsBean> objs;

    public List<ObjsBean> getObjs() {
        return objs;
    }

    public void setObjs(List<ObjsBean> objs) {
        this.objs = objs;
    }

    /**
     * Serializable so it can be passed on its own, for example in an Intent extra. Its
     * serialization also needs its list fields and their elements to be serializable, which is why
     * CrewsBean implements it too.
     */
    public static class ObjsBean implements Serializable {

        private String program_id;
        private String title;
        private String desc;
        /**
         * Picture addresses as plain strings; the list may be null or empty.
         */
        private List<String> pictures;
        /**
         * Cast entries; a null here serializes without error, while non-serializable elements
         * would not.
         */
        private List<CrewsBean> crews;

        public String getProgram_id() {
            return program_id;
        }

        public void setProgram_id(String program_id) {
            this.program_id = program_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public void setPictures(List<String> pictures) {
            this.pictures = pictures;
        }

        public List<CrewsBean> getCrews() {
            return crews;
        }

        public void setCrews(List<CrewsBean> crews) {
            this.crews = crews;
        }

        /**
         * Must stay Serializable: if it weren't, serializing an ObjsBean with a non-empty crews
         * list would throw NotSerializableException.
         */
        public static class CrewsBean implements Serializable {

            private String star_name;
            private String role;

            public String getStar_name() {
                return star_name;
            }

            public void setStar_name(String star_name) {
                this.star_name = star_name;
            }

            public String getRole() {
                return role;
            }

            public void setRole(String role) {
                this.role = role;
            }
        }
    }
}
