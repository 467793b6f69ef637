/*
 * Holds one watch-history record that ORMLite stores as a row of HistoryTable, one column per
 * annotated field. Setters store values exactly as given and getters return them unchanged, except
 * the detail link, which getDetailUrl turns into a full address on every read. The class declares
 * no constructor, so ORMLite rebuilds rows with the implicit no-argument one.
 */
package com.miralix.android.model;

import com.miralix.android.base.refresh.SelectableItem;
import com.miralix.android.common.util.AppUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * videoId, not id, is the primary key, so the table holds at most one row per videoId.
 */
@DatabaseTable(tableName = "HistoryTable")
public class HistoryInfo extends SelectableItem {
	// 数据库字段
	@DatabaseField(id = true)
	private String videoId;
	@DatabaseField
	private String videoUrl;
	@DatabaseField
	private String detailUrl;
	@DatabaseField
	private String objectName;// 对象名
	@DatabaseField
	private String imgUrl;
	@DatabaseField
	private String resType;
	/**
	 * An ordinary column with no key or uniqueness rule, so several rows may share the same id.
	 */
	@DatabaseField
	private String id;
	/**
	 * 播放进度
	 */
	@DatabaseField
	private int offset;
	/**
	 * 视频时长
	 */
	@DatabaseField
	private int duration;
	/**
	 * 观看时间
	 */
	@DatabaseField
	private long time;
	/**
	 * 计费点ID
	 */
	@DatabaseField
	private int cp;
	/**
	 * 所属点播ID
	 */
	@DatabaseField
	private String seriesItemId;

	public int getCp() {
		return cp;
	}

	/**
	 * Joins AppUtils.getAddress(), the literal "/android" and the stored path on every call. For a
	 * stored "/detail/5" the result is that address followed by "/android/detail/5", so a value
	 * passed to setDetailUrl does not come back unchanged. A null path makes the result end in the
	 * text "null".
	 */
	public String getDetailUrl() {
		return AppUtils.getAddress() + "/android" + detailUrl;
	}

	public int getDuration() {
		return duration;
	}

	public String getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getObjectName() {
		return objectName;
	}

	public int getOffset() {
		return offset;
	}

	public String getResType() {
		return resType;
	}

	public String getSeriesItemId() {
		return seriesItemId;
	}

	public long getTime() {
		return time;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setCp(int cp) {
		this.cp = cp;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public void setSeriesItemId(String seriesItemId) {
		this.seriesItemId = seriesItemId;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	@Override
	public String toString() {
		// Prints detailUrl as stored, without the address prefix that getDetailUrl adds.
		return "HistoryInfo{" + "id='" + id + '\'' + ", videoId='" + videoId
				+ '\'' + ", videoUrl='" + videoUrl + '\'' + ", detailUrl='"
				+ detailUrl + '\'' + ", resType='" + resType + '\''
				+ ", objectName='" + objectName + '\'' + ", imgUrl='" + imgUrl
				+ '\'' + ", offset=" + offset + ", duration=" + duration
				+ ", time=" + time + ", cp=" + cp + ", seriesItemId='"
				+ seriesItemId + '\'' + '}';
	}
}
