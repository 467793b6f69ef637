/*
 * Holds one purchase record: the video or pack's id, name, type, price and image, its director and
 * lead actors, when it was bought, how long it stays valid and whether it has expired. Fields are
 * set and read unchanged, except the two links, whose getters add AppUtils.getAddress() and
 * "/android" in front of the stored path on every read. The class maps to no table and keeps
 * times, price and validity as unparsed strings.
 */
package com.miralix.android.model;

import com.miralix.android.common.util.AppUtils;

public class PurchaseRecordInfo {
	/**
	 * 计费点ID
	 */
	private int cp;
	/**
	 * 导演
	 */
	private String directorName;
	/**
	 * 主演
	 */
	private String protagonistName;
	/**
	 * 购买时间
	 */
	private String purchaseTime;
	/**
	 * 所属点播ID
	 */
	private String seriesItemId;
	/**
	 * 视频详情链接
	 */
	private String videoDetailUrl;
	/**
	 * 视频丫丫珠、包的ID
	 */
	private String videoId;
	/**
	 * 视频图片
	 */
	private String videoImageUrl;
	/**
	 * Price kept as text; nothing here parses or checks its format.
	 */
	private String videoMoney;
	private String videoName;
	/**
	 * 是否过期
	 */
	private boolean videoPackExpire;
	/**
	 * 视频丫丫珠、包的路径
	 */
	private String videoPackageUrl;
	/**
	 * 视频有效期
	 */
	private String videoPackDuration;
	private String videoType;

	public int getCp() {
		return cp;
	}

	public String getDirectorName() {
		return directorName;
	}

	public String getProtagonistName() {
		return protagonistName;
	}

	public String getPurchaseTime() {
		return purchaseTime;
	}

	public String getSeriesItemId() {
		return seriesItemId;
	}

	/**
	 * @return 视频详情链接
	 */
	public String getVideoDetailUrl() {
		// A stored "/detail/7" comes back as the address followed by "/android/detail/7", so
		// setter input and getter output differ. A null path yields text ending in "null".
		return AppUtils.getAddress() + "/android" + videoDetailUrl;
	}

	/**
	 * @return 视频丫丫珠、包的ID
	 */
	public String getVideoId() {
		return videoId;
	}

	/**
	 * @return 视频图片
	 */
	public String getVideoImageUrl() {
		return videoImageUrl;
	}

	public String getVideoMoney() {
		return videoMoney;
	}

	public String getVideoName() {
		return videoName;
	}

	public String getVideoPackDuration() {
		return videoPackDuration;
	}

	/**
	 * @return 视频丫丫珠、包的路径
	 */
	public String getVideoPackageUrl() {
		// Built the same way as getVideoDetailUrl, so passing a value read here back to
		// setVideoPackageUrl would add the prefix a second time.
		return AppUtils.getAddress() + "/android" + videoPackageUrl;
	}

	public String getVideoType() {
		return videoType;
	}

	/**
	 * @return 是否过期
	 */
	public boolean isVideoPackExpire() {
		return videoPackExpire;
	}

	public void setCp(int cp) {
		this.cp = cp;
	}

	public void setDirectorName(String directorName) {
		this.directorName = directorName;
	}

	public void setProtagonistName(String protagonistName) {
		this.protagonistName = protagonistName;
	}

	public void setPurchaseTime(String purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	public void setSeriesItemId(String seriesItemId) {
		this.seriesItemId = seriesItemId;
	}

	/**
	 * @param videoDetailUrl 视频详情链接
	 */
	public void setVideoDetailUrl(String videoDetailUrl) {
		this.videoDetailUrl = videoDetailUrl;
	}

	/**
	 * @param videoId 视频丫丫珠、包的ID
	 */
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	/**
	 * @param videoImageUrl 视频图片
	 */
	public void setVideoImageUrl(String videoImageUrl) {
		this.videoImageUrl = videoImageUrl;
	}

	public void setVideoMoney(String videoMoney) {
		this.videoMoney = videoMoney;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public void setVideoPackDuration(String videoPackDuration) {
		this.videoPackDuration = videoPackDuration;
	}

	public void setVideoPackExpire(boolean videoPackExpire) {
		this.videoPackExpire = videoPackExpire;
	}

	/**
	 * @param videoPackageUrl 视频丫丫珠、包的路径
	 */
	public void setVideoPackageUrl(String videoPackageUrl) {
		this.videoPackageUrl = videoPackageUrl;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
}
