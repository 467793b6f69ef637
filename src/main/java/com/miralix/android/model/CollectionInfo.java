/*
 * Gson-mapped, Serializable record of one saved video. Fields marked SerializedName take their
 * JSON key from the annotation (objectId, objectName, img, resCP, dateTime); the rest match by
 * field name. Getters and setters pass values through, except getDetailUrl, which builds a full
 * URL.
 */
package com.miralix.android.model;

import com.miralix.android.common.util.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 视频收藏
 */
public class CollectionInfo implements Serializable {
    private String id;
    @SerializedName("objectId")
    private String videoId;
    @SerializedName("objectName")
    private String videoName;
    private String videoUrl;
    /**
     * Holds only the path part; getDetailUrl adds the server address and /android prefix.
     */
    private String detailUrl;
    private int duration;
    @SerializedName("img")
    private String videoImage;
    @SerializedName("resCP")
    private int cp;
    private String resType;
    @SerializedName("dateTime")
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public int getCp() {
        return cp;
    }

    public void setCp(int cp) {
        this.cp = cp;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDetailUrl() {
        // Prefixes the server address and /android: for example, path /detail/7 gives address +
        // /android/detail/7, and a null path ends the string with null. Passing the result back to
        // setDetailUrl would repeat the prefix.
        return AppUtils.getAddress() + "/android" + this.detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

}
