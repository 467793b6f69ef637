/*
 * Carries one video's play address, name, length, type and logo address together with three
 * untyped lists, and only stores and returns them. The five String fields start as empty strings,
 * so their getters return "" rather than null until a setter stores null. The three lists start as
 * null.
 */
package com.miralix.android.model;

import java.util.List;

public class VideoInfo {
    private String videoPlayUrl = "";  //视频播放网址
    private String videoName = "";   //视频名字
    private String videoLength = "";  //视频的总时长
    private String videoType = "";
    private String videoLogoUrl = "";
    /**
     * These are raw List types, so elements are not checked at compile time and a caller must cast
     * what it reads out of programList, channelList or serials.
     */
    private List  programList;
    private List  channelList;  //频道推荐
    private List serials;   //连续剧

    /**
     * Leaves every field at its initial value: "" for the strings and null for the lists.
     */
    public VideoInfo() {
    }

    public List getChannelList() {
        return channelList;
    }

    public List getProgramList() {
        return programList;
    }

    public List getSerials() {
        return serials;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public String getVideoLogoUrl() {
        return videoLogoUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoPlayUrl() {
        return videoPlayUrl;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setChannelList(List channelList) {
        this.channelList = channelList;
    }

    public void setProgramList(List programList) {
        this.programList = programList;
    }

    public void setSerials(List serials) {
        this.serials = serials;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public void setVideoLogoUrl(String videoLogoUrl) {
        this.videoLogoUrl = videoLogoUrl;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoPlayUrl(String videoPlayUrl) {
        this.videoPlayUrl = videoPlayUrl;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    @Override
    public String toString() {
        // Each list prints through its own toString, and an unset list prints as null.
        return "VideoInfo{" +
                "videoPlayUrl='" + videoPlayUrl + '\'' +
                ", videoName='" + videoName + '\'' +
                ", videoLength='" + videoLength + '\'' +
                ", videoType='" + videoType + '\'' +
                ", videoLogoUrl='" + videoLogoUrl + '\'' +
                ", programList=" + programList +
                ", channelList=" + channelList +
                ", serials=" + serials +
                '}';
    }
}
