/*
 * Wraps a list of ObjsBean items with no paging values, unlike the other list holders in this
 * package. Each item is a flat set of one float, one int and several String fields behind plain
 * getters and setters that neither validate nor convert, so objs and every String stay null until
 * set.
 */
package com.miralix.tvgeek.business.guidepager.bean;

import java.util.List;

public class GuideItemInfoBean {
    /**
     * Null until setObjs runs; the setter stores the caller's reference, so later changes to that
     * list show through getObjs.
     */
    private List<ObjsBean> objs;

    public List<ObjsBean> getObjs() {
        return objs;
    }

    public void setObjs(List<ObjsBean> objs) {
        this.objs = objs;
    }

    /**
     * Static nested class, so items are built without an outer GuideItemInfoBean. It shares field
     * names such as pulse, num and channelId with other beans here but is a separate type, so
     * values move between them only by copying.
     */
    public static class ObjsBean {
        /**
         * score and typeId are primitives: an unset score reads 0.0 and an unset typeId reads 0,
         * which look the same as real zeros.
         */
        private float score;
        private String channelname;
        private int typeId;
        private String flcate;
        private String resId;
        private String pulse;
        private String name;
        private String num;
        private String channelId;
        private String col_name;
        /**
         * edate, etime and time are kept as text, so comparing or formatting them needs parsing by
         * the caller.
         */
        private String edate;
        private String etime;
        private String time;
        private String col_pic;

        public String getChannelId() {
            return channelId;
        }

        public String getChannelname() {
            return channelname;
        }

        public String getCol_name() {
            return col_name;
        }

        public String getCol_pic() {
            return col_pic;
        }

        public String getEdate() {
            return edate;
        }

        public String getEtime() {
            return etime;
        }

        public String getFlcate() {
            return flcate;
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

        public String getResId() {
            return resId;
        }

        public float getScore() {
            return score;
        }

        public String getTime() {
            return time;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setChannelname(String channelname) {
            this.channelname = channelname;
        }

        public void setCol_name(String col_name) {
            this.col_name = col_name;
        }

        public void setCol_pic(String col_pic) {
            this.col_pic = col_pic;
        }

        public void setEdate(String edate) {
            this.edate = edate;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public void setFlcate(String flcate) {
            this.flcate = flcate;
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

        public void setResId(String resId) {
            this.resId = resId;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }
    }
}
