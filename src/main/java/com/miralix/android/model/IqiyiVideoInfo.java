/*
 * A plain bean for one video's id, name, play address, image address, a numeric type and an auth
 * flag, with a getter and setter for each. Because it is Serializable, a whole instance can be put
 * into an Intent or Bundle.
 */
package com.miralix.android.model;

import java.io.Serializable;

/**
 * An iQiyi/MGTV video from /api/iqiyi_video/get/ or /api/mgtv_video/get/.
 */
public class IqiyiVideoInfo implements Serializable {

	private String videoId;
	private String videoName;
	private String videoUrl;
	private String imgUrl;
	/**
	 * Kept under the name vidoType, as are its getter and setter.
	 */
	private int vidoType;
	/**
	 * Stays false until it is set.
	 */
	private boolean videoAuth;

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

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getVidoType() {
		return vidoType;
	}

	public void setVidoType(int vidoType) {
		this.vidoType = vidoType;
	}

	public boolean isVideoAuth() {
		return videoAuth;
	}

	public void setVideoAuth(boolean videoAuth) {
		this.videoAuth = videoAuth;
	}
}
