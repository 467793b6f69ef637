/*
 * Holds a coupon response made of a code, a message and two lists, couponList and couponVipList,
 * that share the CouponListBean element type. Each element carries an activity picture, title and
 * link, and the coupon's content, face value, status, title and type. It also has an id and start
 * and end times, all as Strings. Nothing here parses or checks these values; they are stored and
 * returned as given.
 */
package com.miralix.android.model.coupon;

import com.miralix.android.base.refresh.SelectableItem;

import java.io.Serializable;
import java.util.List;

public class CardBean implements Serializable{
    private String code;
    private String msg;
    private List<CouponListBean> couponList;
    /**
     * Has the same element type as couponList, so code written for one list works for the other;
     * it stays null until its setter is called.
     */
    private  List<CouponListBean> couponVipList;

    public String getCode() {
        return code;
    }

    public List<CouponListBean> getCouponList() {
        return couponList;
    }

    public String getMsg() {
        return msg;
    }

    public List<CouponListBean> getCouponVipList() {
        return couponVipList;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCouponList(List<CouponListBean> couponList) {
        this.couponList = couponList;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCouponVipList(List<CouponListBean> couponVipList) {
        this.couponVipList = couponVipList;
    }

    /**
     * Also implements Serializable because CardBean is Serializable and holds these objects in its
     * lists. Java serialization throws NotSerializableException on any list element that is not
     * serializable.
     */
    public static class CouponListBean extends SelectableItem implements Serializable {

        private String activityPicture;
        private String activityTitle;
        private String activityUrl;

        private String couponContent;
        //优惠券item面值
        private String couponContentNum;
        //使用状态
        private String couponStatus;
        //优惠券显示title
        private String couponTitle;
        //优惠券item类型
        private String couponType;
        //备用结束时间
        private String endTime;

        private String id;
        /**
         * Paired with endTime; both are Strings, so comparing them as times needs parsing first.
         */
        private String stratTime;


        public String getActivityPicture() {
            return activityPicture;
        }

        public String getActivityTitle() {
            return activityTitle;
        }

        public String getActivityUrl() {
            return activityUrl;
        }

        public String getCouponContent() {
            return couponContent;
        }

        public String getCouponContentNum() {
            return couponContentNum;
        }

        public String getCouponStatus() {
            return couponStatus;
        }

        public String getCouponTitle() {
            return couponTitle;
        }

        public String getCouponType() {
            return couponType;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getId() {
            return id;
        }

        public String getStratTime() {
            return stratTime;
        }

        public void setActivityPicture(String activityPicture) {
            this.activityPicture = activityPicture;
        }

        public void setActivityTitle(String activityTitle) {
            this.activityTitle = activityTitle;
        }

        public void setActivityUrl(String activityUrl) {
            this.activityUrl = activityUrl;
        }

        public void setCouponContent(String couponContent) {
            this.couponContent = couponContent;
        }

        public void setCouponContentNum(String couponContentNum) {
            this.couponContentNum = couponContentNum;
        }

        public void setCouponStatus(String couponStatus) {
            this.couponStatus = couponStatus;
        }

        public void setCouponTitle(String couponTitle) {
            this.couponTitle = couponTitle;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setStratTime(String stratTime) {
            this.stratTime = stratTime;
        }
    }
}
