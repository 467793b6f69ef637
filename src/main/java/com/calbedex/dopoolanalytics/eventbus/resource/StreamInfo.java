/*
 * Describes one playable stream by its URL, bitrate and definition level, with a display name
 * derived from the level. Sorting through compareTo orders streams by level, highest first, and
 * ignores bitrate. Instances travel as Parcelables through StreamInfoCreator, which reads the
 * fields in the order writeToParcel writes them.
 */
package com.calbedex.dopoolanalytics.eventbus.resource;

import android.os.Parcel;
import android.os.Parcelable;

public class StreamInfo implements Parcelable, Comparable {
	
	private String definitionName;
	private int definition;
	private long bitRate;
	private String url;
	
	public StreamInfo(String url, long bitRate, int level) {
		setUrl(url);
		setBitRate(bitRate);
		setDefinition(level);
		
	}
	
	/**
	 * The order is reversed: comparing a level 4 stream with a level 2 stream returns -1, so
	 * sorted lists start at the highest level.
	 */
	public int compareDefinition(StreamInfo another) {
		if (this.getDefinition() > another.getDefinition()) {
			return -1;
		} else if (this.getDefinition() < another.getDefinition()) {
			return 1;
		}
		return 0;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setDefinition(int definition) {
		this.definition = definition;
		// Levels 1 to 4 get the same names as in VideoDefinition; any other value, including 0,
		// gets "未知".
		switch (this.definition) {
		case 1:
			setDefinitionName("流畅");
			break;
		case 2:
			setDefinitionName("标清");
			break;
		case 3:
			setDefinitionName("高清");
			break;
		case 4:
			setDefinitionName("超清");
			break;
		default:
			setDefinitionName("未知");
		}
	}

	public void setBitRate(long bitRate) {
		this.bitRate = bitRate;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	public long getBitRate() {
		return bitRate;
	}

	public void setDefinitionName(String definitionName) {
		this.definitionName = definitionName;
	}

	public int getDefinition() {
		return definition;
	}

	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException if the argument is not a StreamInfo.
		return compareDefinition((StreamInfo) another);
	}

	public String getDefinitionName() {
		return definitionName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order url, bitrate, level must match StreamInfoCreator's reads; the name is not
		// written and is rebuilt from the level.
		out.writeString(getUrl());
		out.writeLong(getBitRate());
		out.writeInt(getDefinition());
	}
	
	public static final Parcelable.Creator<StreamInfo> CREATOR = new StreamInfoCreator();
}
