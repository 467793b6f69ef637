/*
 * Holds the response for the add-video screen's tabs: a code and message string with a data block
 * that lists the tabs. Each tab has a title and a tabUrl, filled from either of two JSON names
 * through Gson's alternate names. Every level can be null when its key is missing, so readers
 * check getData and getTabInfo before use.
 */
package com.miralix.tvgeek.business.cinema.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The tabs of the add-video screen: a title and the list address of each.
 */
public class SelectVideoTabBean {

    /**
     * Code and message come as strings; no check of their values is made here.
     */
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<TabInfoBean> tabInfo;

        public List<TabInfoBean> getTabInfo() {
            return tabInfo;
        }

        public void setTabInfo(List<TabInfoBean> tabInfo) {
            this.tabInfo = tabInfo;
        }

        public static class TabInfoBean {
            /**
             * Filled from "tabTitle" or "name".
             */
            @SerializedName(value = "tabTitle", alternate = {"name"})
            private String tabTitle;
            /**
             * Filled from "tabUrl" or from "listId", so it may hold a list id and not an address.
             */
            @SerializedName(value = "tabUrl", alternate = {"listId"})
            private String tabUrl;

            public String getTabTitle() {
                return tabTitle;
            }

            public void setTabTitle(String tabTitle) {
                this.tabTitle = tabTitle;
            }

            public String getTabUrl() {
                return tabUrl;
            }

            public void setTabUrl(String tabUrl) {
                this.tabUrl = tabUrl;
            }
        }
    }
}
