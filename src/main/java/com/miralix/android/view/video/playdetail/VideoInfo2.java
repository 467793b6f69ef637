/*
 * Serializable holder for one video's sort order, title, description, cover URL, summary and play
 * URL. It is filled only through setters, and its package-private fields are read directly by code
 * in the same package.
 */
package com.miralix.android.view.video.playdetail;

import java.io.Serializable;

public class VideoInfo2 implements Serializable {

	int sortOrder;
	String title;
	String description;
	String coverUrl;
	String summary;
	String playUrl;

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

}
