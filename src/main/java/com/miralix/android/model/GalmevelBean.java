/*
 * Serializable holder that pairs a touch id string with an InfoBean of string fields describing
 * one item. Both classes only store values; nothing is checked or converted. Serializing the outer
 * object also serializes its InfoBean, so InfoBean must stay Serializable.
 */
package com.miralix.android.model;

import java.io.Serializable;

public class GalmevelBean implements Serializable {

    private InfoBean info;
    private String touchId;

    public InfoBean getInfo() {
        return info;
    }

    public String getTouchId() {
        return touchId;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public void setTouchId(String touchId) {
        this.touchId = touchId;
    }

    /**
     * Static, so it can be built and serialized without an outer GalmevelBean instance. All eight
     * fields are strings, including page and type, so any numbers arrive as text.
     */
    public static class InfoBean implements Serializable {

        private String actiontype;
        private String column;
        private String infoId;
        private String infoImgUrl;
        private String infoTitle;
        private String page;
        private String project;
        private String type;

        public String getActiontype() {
            return actiontype;
        }

        public String getColumn() {
            return column;
        }

        public String getInfoId() {
            return infoId;
        }

        public String getInfoImgUrl() {
            return infoImgUrl;
        }

        public String getInfoTitle() {
            return infoTitle;
        }

        public String getPage() {
            return page;
        }

        public String getProject() {
            return project;
        }

        public String getType() {
            return type;
        }

        public void setActiontype(String actiontype) {
            this.actiontype = actiontype;
        }

        public void setColumn(String column) {
            this.column = column;
        }

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        public void setInfoImgUrl(String infoImgUrl) {
            this.infoImgUrl = infoImgUrl;
        }

        public void setInfoTitle(String infoTitle) {
            this.infoTitle = infoTitle;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setProject(String project) {
            this.project = project;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
