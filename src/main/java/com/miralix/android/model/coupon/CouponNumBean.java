/*
 * Holds a code and message together with six counts, for gifts, coupons and VIP coupons, each
 * given as a total and as an unused number. Every count is a String, so a caller must parse it
 * before doing arithmetic. Nothing checks that an unused count stays within its total. toString
 * prints all eight fields in declaration order.
 */
package com.miralix.android.model.coupon;

import java.io.Serializable;

public class CouponNumBean implements Serializable{

    private String code;
    private String msg;
    /**
     * The counts are declared as Strings, so an unset count reads as null rather than 0.
     */
    private String giftNum;
    private String couponNum;
    private String couponVipNum;
    private String couponNoUseNum;
    private String couponVipNoUseNum;
    private String giftNoUseNum;

    public String getCode() {
        return code;
    }

    public String getCouponNoUseNum() {
        return couponNoUseNum;
    }

    public String getCouponNum() {
        return couponNum;
    }

    public String getCouponVipNoUseNum() {
        return couponVipNoUseNum;
    }

    public String getCouponVipNum() {
        return couponVipNum;
    }

    public String getGiftNoUseNum() {
        return giftNoUseNum;
    }

    public String getGiftNum() {
        return giftNum;
    }
    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCouponNoUseNum(String couponNoUseNum) {
        this.couponNoUseNum = couponNoUseNum;
    }

    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }

    public void setCouponVipNoUseNum(String couponVipNoUseNum) {
        this.couponVipNoUseNum = couponVipNoUseNum;
    }

    public void setCouponVipNum(String couponVipNum) {
        this.couponVipNum = couponVipNum;
    }

    public void setGiftNoUseNum(String giftNoUseNum) {
        this.giftNoUseNum = giftNoUseNum;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "CouponNumBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", giftNum='" + giftNum + '\'' +
                ", couponNum='" + couponNum + '\'' +
                ", couponVipNum='" + couponVipNum + '\'' +
                ", couponNoUseNum='" + couponNoUseNum + '\'' +
                ", couponVipNoUseNum='" + couponVipNoUseNum + '\'' +
                ", giftNoUseNum='" + giftNoUseNum + '\'' +
                '}';
    }
}
