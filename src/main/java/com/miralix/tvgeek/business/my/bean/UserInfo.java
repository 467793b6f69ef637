/*
 * User profile holder. Most fields start as empty strings, while level and points are ints that
 * default to 0. Three fields use SerializedName, so Gson fills them from JSON keys that differ
 * from the field names. getNickname adds a display fallback, and getNickname_or returns the stored
 * value as is.
 */
package com.miralix.tvgeek.business.my.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    /**
     * Starting as empty strings means the getters return "" rather than null unless a setter or
     * deserialization stores null.
     */
    private String username = "";
    private String password = "";
    private String sex = "";
    private String birthday = "";
    private String nickname = "";
    private String mobile = "";
    /**
     * Gson reads the JSON key "thirdBinding" into this field, so the field name and accessors can
     * differ from the key.
     */
    @SerializedName("thirdBinding")
    private String thirdBundling = "";
    @SerializedName("headPhoto")
    private String userHeadicon = "";
    /**
     * Like thirdBinding, this is filled from the JSON key "vipDate" and stored as text.
     */
    @SerializedName("vipDate")
    private String vipExpiration = "";
    private String bookVipDate = "";
    /**
     * Default to 0 when absent from the data.
     */
    private int level;
    private int points;

    public UserInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBookVipDate() {
        return bookVipDate;
    }

    public int getLevel() {
        return level;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Falls back from nickname to username to the fixed "游客" label. A null or empty nickname with
     * username "abc" gives "abc"; if both are empty, the label is returned.
     */
    public String getNickname() {
        if (this.nickname == null || this.nickname.length() == 0) {
            if (this.username == null || this.username.length() == 0) {
                return "游客";
            }
            return this.username;
        }
        return this.nickname;
    }

    /**
     * The raw nickname without the fallback, which can be empty or null.
     */
    public String getNickname_or() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public int getPoints() {
        return points;
    }

    public String getSex() {
        return sex;
    }

    public String getThirdBundling() {
        return thirdBundling;
    }

    public String getUserHeadicon() {
        return userHeadicon;
    }

    public String getUsername() {
        return username;
    }

    public String getVipExpiration() {
        return vipExpiration;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBookVipDate(String bookVipDate) {
        this.bookVipDate = bookVipDate;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setThirdBundling(String thirdBundling) {
        this.thirdBundling = thirdBundling;
    }

    public void setUserHeadicon(String userHeadicon) {
        this.userHeadicon = userHeadicon;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVipExpiration(String vipExpiration) {
        this.vipExpiration = vipExpiration;
    }

    /**
     * Leaves every field at its default, which Gson can use before filling the fields.
     */
    public UserInfo() {
    }


}
