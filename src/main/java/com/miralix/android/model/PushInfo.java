/*
 * Holds one push message: its type, title, content, target url, timing strings, an optional
 * VideoBean with video id and type, and the city list, billing point, level, title and content of
 * an urgent alert. Most fields are public and also have getters and setters, so they can be read
 * or written either way. The four type labels are held as fields beside type.
 */
package com.miralix.android.model;

import com.miralix.android.ijkplayer.VideoBean;

public class PushInfo {
	/**
	 * These labels are instance fields, neither static nor final, so reading them needs a PushInfo
	 * object and each object holds its own copy.
	 */
	public String typeUrgency = "urgencyInfo";// 紧急推送
	public String typeMain = "main";// 首页推送
	public String typeVoice = "voice";// 语音播报
	public String typePage = "page";// 页面跳转
	/**
	 * The urgent-alert strings start as null and resCP starts at 0, unlike the public strings
	 * below, which start empty.
	 */
	private String locationCitys;// 紧急预警城市
	private int resCP;// 紧急预警计费点
	private String urgencyInfoLevle;// 紧急预警级别
	private String urgencyInfoTitle;// 紧急预警标题
	private String urgencyInfoContent;// 紧急预警详情
	/**
	 * Initialised to "", so these getters return an empty string rather than null until a setter
	 * stores null.
	 */
	public String title = "";
	public String content = "";
	public String type = "";
	public String videoId = "";
	public String videoType = "";
	/**
	 * The one public field with no initial value; it stays null until set.
	 */
	public VideoBean videoBean;
	public String url = "";
	public String sendTime = "";
	public String pushSpaceTime = "";

	public String getContent() {
		return content;
	}

	public String getLocationCitys() {
		return locationCitys;
	}

	public String getPushSpaceTime() {
		return pushSpaceTime;
	}

	public int getResCP() {
		return resCP;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUrgencyInfoContent() {
		return urgencyInfoContent;
	}

	public String getUrgencyInfoLevle() {
		return urgencyInfoLevle;
	}

	public String getUrgencyInfoTitle() {
		return urgencyInfoTitle;
	}

	public String getUrl() {
		return url;
	}

	public VideoBean getVideoBean() {
		return videoBean;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLocationCitys(String locationCitys) {
		this.locationCitys = locationCitys;
	}

	public void setPushSpaceTime(String pushSpacetime) {
		this.pushSpaceTime = pushSpacetime;
	}

	public void setResCP(int resCP) {
		this.resCP = resCP;
	}

	public void setSendTime(String time) {
		this.sendTime = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrgencyInfoContent(String urgencyInfoContent) {
		this.urgencyInfoContent = urgencyInfoContent;
	}

	public void setUrgencyInfoLevle(String urgencyInfoLevle) {
		this.urgencyInfoLevle = urgencyInfoLevle;
	}

	public void setUrgencyInfoTitle(String urgencyInfoTitle) {
		this.urgencyInfoTitle = urgencyInfoTitle;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVideoBean(VideoBean videoBean) {
		this.videoBean = videoBean;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

}
