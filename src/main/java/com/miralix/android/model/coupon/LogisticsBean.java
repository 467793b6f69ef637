/*
 * Holds a shipment-tracking response made of a code and message, the logistics id, source and
 * status, and a list of FlowListBean steps. Each step is a status with its time. All values are
 * Strings, stored and returned without parsing or reordering.
 */
package com.miralix.android.model.coupon;

import java.io.Serializable;
import java.util.List;

public class LogisticsBean implements Serializable {

    private String code;
    private String logisticalId;
    private String logisticalSource;
    private String logisticalStatus;
    private String msg;
    /**
     * Kept in the order it was set, since nothing here sorts the steps by flowTime; it stays null
     * until setFlowList is called.
     */
    private List<FlowListBean> flowList;

    public String getCode() {
        return code;
    }

    public List<FlowListBean> getFlowList() {
        return flowList;
    }

    public String getLogisticalId() {
        return logisticalId;
    }

    public String getLogisticalSource() {
        return logisticalSource;
    }

    public String getLogisticalStatus() {
        return logisticalStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFlowList(List<FlowListBean> flowList) {
        this.flowList = flowList;
    }

    public void setLogisticalId(String logisticalId) {
        this.logisticalId = logisticalId;
    }

    public void setLogisticalSource(String logisticalSource) {
        this.logisticalSource = logisticalSource;
    }

    public void setLogisticalStatus(String logisticalStatus) {
        this.logisticalStatus = logisticalStatus;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested class, so a step can be created without a LogisticsBean instance.
     */
    public static class FlowListBean {

        private String flowStatus;
        private String flowTime;

        public String getFlowStatus() {
            return flowStatus;
        }

        public String getFlowTime() {
            return flowTime;
        }

        public void setFlowStatus(String flowStatus) {
            this.flowStatus = flowStatus;
        }

        public void setFlowTime(String flowTime) {
            this.flowTime = flowTime;
        }
    }
}
