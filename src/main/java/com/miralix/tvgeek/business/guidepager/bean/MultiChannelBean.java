/*
 * Flat holder for one channel row: names, logo, id, a float score and an int progress, plus three
 * private String fields. The first six fields are public, so code may write them directly and skip
 * the setters, which add no checks anyway; the result is the same either way.
 */
package com.miralix.tvgeek.business.guidepager.bean;

public class MultiChannelBean {
    public String channelname;
    public String subChannelname;
    public String channelLogo;
    public String channelId;
    public float score;
    public int progress;
    /**
     * colName, num and pulse are private and reachable only through their getters and setters,
     * unlike the public fields above.
     */
    private String colName, num, pulse;

    public String getChannelId() {
        return channelId;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public String getChannelname() {
        return channelname;
    }

    public String getColName() {
        return colName;
    }

    public String getNum() {
        return num;
    }

    public int getProgress() {
        return progress;
    }

    public String getPulse() {
        return pulse;
    }

    public float getScore() {
        return score;
    }

    public String getSubChannelname() {
        return subChannelname;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelLogo(String channelLogo) {
        this.channelLogo = channelLogo;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSubChannelname(String subChannelname) {
        this.subChannelname = subChannelname;
    }

    @Override
    public String toString() {
        // Lists every field except num. For example, score 4.5f and progress 30 print as
        // score=4.5, progress=30 without quotes, and an unset string shows as 'null'.
        return "MultiChannelBean{" +
                "channelname='" + channelname + '\'' +
                ", subChannelname='" + subChannelname + '\'' +
                ", channelLogo='" + channelLogo + '\'' +
                ", channelId='" + channelId + '\'' +
                ", score=" + score +
                ", progress=" + progress +
                ", colName='" + colName + '\'' +
                ", pulse='" + pulse + '\'' +
                '}';
    }
}
