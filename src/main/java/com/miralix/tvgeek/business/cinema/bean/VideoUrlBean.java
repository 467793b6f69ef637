/*
 * Carries a video's play-address record: id, name, a provider string in cp and a resource code,
 * with the provider read back as numeric codes through getCp or getCp2.
 */
package com.miralix.tvgeek.business.cinema.bean;

import android.text.TextUtils;

/**
 * Function:点播播放地址实体
 */

public class VideoUrlBean {

    private String id;
    private String name;
    private String cp;
    private String resCode;

    /**
     * Maps the provider string to a code: wasu gives -4, besttv -1, mgtv -3, iqiyi -2, and any
     * other value 0. cp must be set, since equals is called on it.
     */
    public int getCp() {
        if (cp.equals("wasu")) {
            return -4;
        }

        if (cp.equals("besttv")) {
            return -1;
        }

        if (cp.equals("mgtv")) {
            return -3;
        }

        if (cp.equals("iqiyi")) {
            return -2;
        }
        return 0;
    }

    /**
     * Only "galmevel" gives 0; every other provider gives 1. cp must be non-null.
     */
    public int getCp2() {
        if (cp.equals("galmevel"))
            return 0;

        return 1;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Falls back to "0" when resCode is null or empty, so the result is never an empty string.
     */
    public String getResCode() {
        if (!TextUtils.isEmpty(resCode))
            return resCode;

        return "0";
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    @Override
    public String toString() {
        return "VideoUrlBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", cp='" + cp + '\'' +
                ", resCode='" + resCode + '\'' +
                '}';
    }
}
