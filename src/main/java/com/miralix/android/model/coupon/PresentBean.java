/*
 * Holds a gift response made of a code, a message and a list of GiftListBean entries. Each entry
 * stores an id, title, content, icon address, status and promotion name, along with three time
 * strings: start, end and expected. Every field is a String that is set and returned as given, so
 * statuses and times need parsing or comparison by the caller.
 */
package com.miralix.android.model.coupon;

import java.io.Serializable;
import java.util.List;

public class PresentBean implements Serializable {

    private String code;
    private String msg;
    /**
     * Null until setGiftList is called, so check it before iterating.
     */
    private List<GiftListBean> giftList;

    public String getCode() {
        return code;
    }

    public List<GiftListBean> getGiftList() {
        return giftList;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGiftList(List<GiftListBean> giftList) {
        this.giftList = giftList;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested class, so a gift entry can be created on its own.
     */
    public static class GiftListBean {

        private String endTime;
        /**
         * A third time string beside stratTime and endTime; nothing here relates the three or
         * checks their order.
         */
        private String expectTime;
        private String giftContent;
        private String giftIconUrl;
        private String giftStatus;
        private String giftTitle;
        private String id;
        private String promotionName;
        /**
         * Spelled stratTime in its getter and setter as well, matching CardBean.CouponListBean.
         */
        private String stratTime;

        public String getEndTime() {
            return endTime;
        }

        public String getExpectTime() {
            return expectTime;
        }

        public String getGiftContent() {
            return giftContent;
        }

        public String getGiftIconUrl() {
            return giftIconUrl;
        }

        public String getGiftStatus() {
            return giftStatus;
        }

        public String getGiftTitle() {
            return giftTitle;
        }

        public String getId() {
            return id;
        }

        public String getPromotionName() {
            return promotionName;
        }

        public String getStratTime() {
            return stratTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setExpectTime(String expectTime) {
            this.expectTime = expectTime;
        }

        public void setGiftContent(String giftContent) {
            this.giftContent = giftContent;
        }

        public void setGiftIconUrl(String giftIconUrl) {
            this.giftIconUrl = giftIconUrl;
        }

        public void setGiftStatus(String giftStatus) {
            this.giftStatus = giftStatus;
        }

        public void setGiftTitle(String giftTitle) {
            this.giftTitle = giftTitle;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPromotionName(String promotionName) {
            this.promotionName = promotionName;
        }

        public void setStratTime(String stratTime) {
            this.stratTime = stratTime;
        }
    }
}
