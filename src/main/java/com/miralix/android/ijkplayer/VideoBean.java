/*
 * Holds one playable item's details as a Serializable value: identity, page and play URLs, series
 * position, share texts, feature flags, and trial and pay texts. VideoHelper fills it through
 * setters from server JSON, and the player reads it back through getters. Two getters convert the
 * stored offset strings by scaling them by 1000. applySourceType derives the type and series id
 * from a source sign.
 */
package com.miralix.android.ijkplayer;

import android.text.TextUtils;

import java.io.Serializable;

public class VideoBean implements Serializable{
    
    private int id;
    private int seriesId;// 所属剧集ID
    private String seriesNum;// 第几集
    private String seriesName;// 剧集名称
    private String url;
    private String webUrl;
    private int type;
    private String name;
    private String logoUrl;
    private String description;
    private int duration;
    private float price;
    private String realPlayUrl;//真实播放地址
    /**
     * Offsets are kept as the raw strings set on the bean and are only converted when read through
     * getStartOffset or getEndOffset.
     */
    private String startOffset;
    private String endOffset;
    /**
     * The four feature flags default to false. VideoHelper sets them only when the server's cp
     * value is not "-1".
     */
    boolean commentState;
    boolean favState;
    boolean shareState;
    boolean downloadState;
    private String shareTitle;// 分享标题
    private String shareContent;// 分享内容
    private String shareUrl;// url跳转地址
    private String shareImage;// 缩略图
    private int order;
    /**
     * 试看状态的变量控制
     */
    private boolean attemptWatch = false;

    private String vipText;
    private String payText;
    private String vipUrl;
    private String payUrl;

    public boolean isFavState() {
        return favState;
    }

    public boolean isShareState() {
        return shareState;
    }

    public boolean isDownloadState() {
        return downloadState;
    }

    /**
     * Returns "0" for a null or empty value. Otherwise it parses the string as an int and
     * multiplies it by 1000, so "15" gives "15000". A string that is not an integer throws
     * NumberFormatException, and a value of 2147484 or more overflows int.
     */
    public String getStartOffset() {
        if(TextUtils.isEmpty(startOffset)){
            return "0";
        }
        return String.valueOf(Integer.parseInt(startOffset) * 1000);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStartOffset(String startOffset) {
        this.startOffset = startOffset;
    }

    /**
     * 根据来源标识设置视频类型
     */
    public void applySourceType(String ditSign, int seriesId) {
        if ("transcoded".equalsIgnoreCase(ditSign)) {//点播
            this.type = 80;
            this.setSeriesId(0);
        } else if("series".equalsIgnoreCase(ditSign)){//剧集
            this.type = 70;
            this.setSeriesId(seriesId);
        } else if("liveurl".equalsIgnoreCase(ditSign)){//直播
            this.type = 30;
        }
    }

    public void setAttemptWatch(boolean attemptWatch) {
        this.attemptWatch = attemptWatch;
    }

    /**
     * Uses the same conversion as getStartOffset: null or empty gives "0", and "90" gives "90000".
     */
    public String getEndOffset() {
        if(TextUtils.isEmpty(endOffset)){
            return "0";
        }
        return String.valueOf(Integer.parseInt(endOffset) * 1000);
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public void setEndOffset(String endOffset) {
        this.endOffset = endOffset;
    }

    public void setCommentState(boolean commentState) {
        this.commentState = commentState;
    }

    public int getOrder() {
        return order;
    }

    public void setVipText(String vipText) {
        this.vipText = vipText;
    }

    public void setFavState(boolean favState) {
        this.favState = favState;
    }

    public String getVipText() {
        return vipText;
    }

    public void setPayText(String payText) {
        this.payText = payText;
    }

    public void setShareState(boolean shareState) {
        this.shareState = shareState;
    }

    public String getPayText() {
        return payText;
    }

    public void setVipUrl(String vipUrl) {
        this.vipUrl = vipUrl;
    }

    public void setDownloadState(boolean downloadState) {
        this.downloadState = downloadState;
    }

    public String getVipUrl() {
        return vipUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setSeriesNum(String seriesNum) {
        this.seriesNum = seriesNum;
    }

    public boolean isAttemptWatch() {
        return attemptWatch;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSeriesNum() {
        return seriesNum;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getType() {
        return type;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public float getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "VideoBean{" +
                "id=" + id +
                ", seriesId=" + seriesId +
                ", seriesNum='" + seriesNum + '\'' +
                ", seriesName='" + seriesName + '\'' +
                ", url='" + url + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", description='" + description + '\'' +
                ", duration=" + duration +
                ", price=" + price +
                ", realPlayUrl='" + realPlayUrl + '\'' +
                ", isAttemptWatch=" + attemptWatch +
                ", vipText='" + vipText + '\'' +
                ", payText='" + payText + '\'' +
                ", vipUrl='" + vipUrl + '\'' +
                ", payUrl='" + payUrl + '\'' +
                '}';
    }

    public String getRealPlayUrl() {
        return realPlayUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareImage() {
        return shareImage;
    }

    public boolean isCommentState() {
        return commentState;
    }
}
