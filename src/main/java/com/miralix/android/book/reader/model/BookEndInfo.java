package com.miralix.android.book.reader.model;

public class BookEndInfo {
	private String title = "";
	private String content = "";
	private boolean isCopyRight = false;
	private String rewardURL = "";
	private String recommendUrl = "";
	private String adInfo = "";

	/**
	 * Accessor names differ from the fields: the BookEndAd methods read and write title, content
	 * and adInfo, and the reward methods use rewardURL.
	 */
	public String getBookEndAdContent() {
		return content;
	}

	public String getBookEndAdInfo() {
		return adInfo;
	}

	public String getBookEndAdTitle() {
		return title;
	}

	public boolean getCopyRight() {
		return isCopyRight;
	}

	public String getRecommendUrl() {
		return recommendUrl;
	}

	public String getRewardUrl() {
		return rewardURL;
	}

	public void setBookEndAdContent(String content) {
		this.content = content;
	}

	public void setBookEndAdInfo(String adInfo) {
		this.adInfo = adInfo;
	}

	public void setBookEndAdTitle(String title) {
		this.title = title;
	}

	public void setCopyRight(boolean copyRight) {
		isCopyRight = copyRight;
	}

	public void setRecommendUrl(String recommendUrl) {
		this.recommendUrl = recommendUrl;
	}

	public void setRewardUrl(String rewardURL) {
		this.rewardURL = rewardURL;
	}
}
