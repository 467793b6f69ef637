/*
 * Serializable holder for a code, a message and two money values, money and frozenMoney, each kept
 * as a raw String. Being Serializable lets it travel inside an Intent or Bundle.
 */
package com.miralix.android.view.coupon.change.bean;

import java.io.Serializable;

public class ChangeNum implements Serializable {

    private String code;
    private String msg;
    /**
     * No arithmetic is done here, so money and frozenMoney are stored as given, without any check.
     */
    private String money;
    private String frozenMoney;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMoney() {
        return money;
    }

    public String getFrozenMoney() {
        return frozenMoney;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setFrozenMoney(String frozenMoney) {
        this.frozenMoney = frozenMoney;
    }

    @Override
    public String toString() {
        return "ChangeNum{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", money='" + money + '\'' +
                ", frozenMoney='" + frozenMoney + '\'' +
                '}';
    }
}
