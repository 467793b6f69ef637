/*
 * Mirrors an infrared JSON document for Gson. It holds a list of entries, and each entry has fre,
 * type, rid, an exts object and a list of keys; each key carries fkey, fid, fname, dcode, scode,
 * pulse, format and its own exts. Gson fills the private fields by matching their names, so a
 * field's name must equal its JSON key unless @SerializedName supplies the key.
 */
package com.miralix.tv.controller.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 控制红外的json对象类
 */
public class IRBean {

    /**
     * Fre : 37900
     * Type : 1
     * Keys : [{"fkey":"power","fid":1,"fname":"关/开","dcode":"0","scode":"0","pulse":""
     * ,"exts":{}}]
     */

    private List<IrDataListBean> irDataList;

    public List<IrDataListBean> getIrDataList() {
        return irDataList;
    }

    public void setIrDataList(List<IrDataListBean> irDataList) {
        this.irDataList = irDataList;
    }

    /**
     * One entry of irDataList; Gson leaves any field whose key is absent from the JSON at its
     * default, 0 or null.
     */
    public static class IrDataListBean {
        private int fre;
        private int type;

        public void setExtJSON(String extJSON) {
            this.extJSON = extJSON;
        }

        private String extJSON;
        private ExtsBean exts;

        /**
         * fkey : power
         * fid : 1
         * fname : 关/开
         * dcode : 0
         * scode : 0
         * pulse :
         * exts : {"304":"3823","305":"1888","1000002":89}
         */

        private List<KeysBean> keys;

        private int rid;

        public int getFre() {
            return fre;
        }

        public void setFre(int Fre) {
            this.fre = Fre;
        }

        public int getType() {
            return type;
        }

        public void setType(int Type) {
            this.type = Type;
        }

        public String getExtJSON() {
            return extJSON;
        }

        public ExtsBean getExts() {
            return exts;
        }

        public void setExts(ExtsBean exts) {
            this.exts = exts;
        }

        public List<KeysBean> getKeys() {
            return keys;
        }

        public void setKeys(List<KeysBean> Keys) {
            this.keys = Keys;
        }

        public int getRid() {
            return rid;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

        public static class ExtsBean {
            /**
             * 304 : 3823
             * 305 : 1888
             * 1000002 : 89
             */
            @SerializedName("304")
            private String field304;
            @SerializedName("305")
            private String field305;
            @SerializedName("1000002")
            private String field1000002;

            public String getField304() {
                return field304;
            }

            public void setField304(String field304) {
                this.field304 = field304;
            }

            public String getField305() {
                return field305;
            }

            public void setField305(String field305) {
                this.field305 = field305;
            }

            public String getField1000002() {
                return field1000002;
            }

            public void setField1000002(String field1000002) {
                this.field1000002 = field1000002;
            }
        }

        public static class KeysBean {
            /**
             * fkey : power
             * fid : 1
             * fname : 关/开
             * dcode : 0
             * scode : 0
             * pulse :
             * exts : {}
             */

            private String fkey;
            private int fid;
            private String fname;
            private String dcode;
            private String scode;
            private String pulse;
            /**
             * The sample above has no format key; in that case Gson leaves format at 0.
             */
            private int format;

            public void setExts(ExtsBeanX exts) {
                this.exts = exts;
            }

            /**
             * Each key's exts uses its own type, ExtsBeanX, not the entry-level ExtsBean.
             */
            private ExtsBeanX exts;

            public int getFormat() {
                return format;
            }

            public void setFormat(int format) {
                this.format = format;
            }

            public String getFkey() {
                return fkey;
            }

            public void setFkey(String Fkey) {
                this.fkey = Fkey;
            }

            public int getFid() {
                return fid;
            }

            public void setFid(int Fid) {
                this.fid = Fid;
            }

            public String getFname() {
                return fname;
            }

            public void setFname(String Fname) {
                this.fname = Fname;
            }

            public String getDcode() {
                return dcode;
            }

            public void setDcode(String Dcode) {
                this.dcode = Dcode;
            }

            public String getScode() {
                return scode;
            }

            public void setScode(String Scode) {
                this.scode = Scode;
            }

            public String getPulse() {
                return pulse;
            }

            public void setPulse(String pulse) {
                this.pulse = pulse;
            }

            public ExtsBeanX getExts() {
                return exts;
            }

            /**
             * Has no fields, so Gson accepts any exts object here and keeps none of its members.
             */
            public static class ExtsBeanX {
            }
        }
    }
}
