/*
 * Plain data holder for a response made of a code, a message and a list of money entries, each
 * entry being a nested object with string fields. The fields are only read and written through the
 * getters and setters, and toString renders the whole tree for logging.
 */
package com.miralix.android.view.coupon.change.bean;

import java.util.List;

public class ChangeDetailBean {

    private String code;
    private String msg;
    /**
     * Stays null until setMoneyList is called, so callers of getMoneyList must handle null as well
     * as an empty list.
     */
    private List<MoneyListBean> moneyList;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<MoneyListBean> getMoneyList() {
        return moneyList;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMoneyList(List<MoneyListBean> moneyList) {
        this.moneyList = moneyList;
    }

    @Override
    public String toString() {
        // The label is "ChangeDetail", not the class name. The list part is built with
        // List.toString, which calls MoneyListBean.toString on each entry, and an unset list
        // prints as "null".
        return "ChangeDetail{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", moneyList=" + moneyList +
                '}';
    }

    /**
     * Each entry keeps every value, amount and createTime included, as a raw String, so nothing
     * here parses or checks numbers or dates.
     */
    public static class MoneyListBean {

        private String id;
        private String detail;
        private String createTime;
        private String amount;
        private String type;
        private String status;

        public String getId() {
            return id;
        }

        public String getDetail() {
            return detail;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getAmount() {
            return amount;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            // Each field is wrapped in single quotes, so an unset field prints as 'null'.
            return "MoneyListBean{" +
                    "id='" + id + '\'' +
                    ", detail='" + detail + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", amount='" + amount + '\'' +
                    ", type='" + type + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }
}
