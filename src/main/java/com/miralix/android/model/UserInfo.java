/*
 * Holds one user's account and membership details as a row that ORMLite maps to the UserInfo
 * table, keyed by username. Every value except the login flag is kept as a String, including
 * points, level and the VIP expiry dates, and no method parses or validates any of them. Instances
 * are filled through a constructor and the setters and read through the getters. Only the login
 * flag changes type on the way out: it is stored as an int and read as a boolean.
 */
package com.miralix.android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The table name is given explicitly, so renaming the class leaves the stored table name
 * unchanged.
 */
@DatabaseTable(tableName="UserInfo")
public class UserInfo implements Serializable {
    @DatabaseField
    private  String points;
    /**
     * Marked as the id, so username is the primary key of the table and two objects with the same
     * username refer to the same row.
     */
    @DatabaseField(id=true)
    private String username;
    @DatabaseField
    private String nickname;
    @DatabaseField
    private String password;
    @DatabaseField
    private String sex;
    @DatabaseField
    private String birthday;
    @DatabaseField
    private String headPhoto;
    @DatabaseField
    private String mobile;
    @DatabaseField
    private String thirdBinding;
    @DatabaseField
    private String level;
    @DatabaseField
    private String vipDate;  //影视VIP会员有效期
    @DatabaseField
    private String bookVipDate;  //书VIP会员有效期
    @DatabaseField
    private String tvBookVipDate;
    @DatabaseField
    private int loginStatus;   //登录状态    1登录中   0未登录
    @DatabaseField
    private String localHead;   //本地头像的URl

    /**
     * ORMLite creates instances through a no-argument constructor when it loads rows, so this one
     * has to remain; every String field starts null and loginStatus starts 0.
     */
    public UserInfo() {

    }

    /**
     * Sets only the key and the mobile number; every other field stays null and loginStatus stays
     * 0, so getLoginStatus returns false.
     */
    public UserInfo(String username, String mobile) {
        this.username = username;
        this.mobile = mobile;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBookVipDate() {
        return bookVipDate;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public String getLevel() {
        return level;
    }

    public String getLocalHead() {
        return localHead;
    }

    /**
     * True only when the stored value is exactly 1; the default 0 and any other number, such as 2,
     * read as false.
     */
    public boolean getLoginStatus() {
        return loginStatus == 1;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getPoints() {
        return points;
    }

    public String getSex() {
        return sex;
    }

    public String getThirdBinding() {
        return thirdBinding;
    }

    public String getTvBookVipDate() {
        return tvBookVipDate;
    }

    public String getUsername() {
        return username;
    }

    public String getVipDate() {
        return vipDate;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBookVipDate(String bookVipDate) {
        this.bookVipDate = bookVipDate;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLocalHead(String localHead) {
        this.localHead = localHead;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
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

    public void setPoints(String points) {
        this.points = points;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setThirdBinding(String thirdBinding) {
        this.thirdBinding = thirdBinding;
    }

    public void setTvBookVipDate(String tvBookVipDate) {
        this.tvBookVipDate = tvBookVipDate;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVipDate(String vipDate) {
        this.vipDate = vipDate;
    }

    @Override
    public String toString() {
        // Lists all fifteen fields in declaration order, with loginStatus printed as the raw int
        // rather than the getter's boolean.
        return "UserInfo{" +
                "points='" + points + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", password='" + password + '\'' +
                ", sex='" + sex + '\'' +
                ", birthday='" + birthday + '\'' +
                ", headPhoto='" + headPhoto + '\'' +
                ", mobile='" + mobile + '\'' +
                ", thirdBinding='" + thirdBinding + '\'' +
                ", level='" + level + '\'' +
                ", vipDate='" + vipDate + '\'' +
                ", bookVipDate='" + bookVipDate + '\'' +
                ", tvBookVipDate='" + tvBookVipDate + '\'' +
                ", loginStatus=" + loginStatus +
                ", localHead='" + localHead + '\'' +
                '}';
    }
}
