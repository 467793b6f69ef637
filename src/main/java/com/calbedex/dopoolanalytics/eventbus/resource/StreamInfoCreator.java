/*
 * Rebuilds a StreamInfo by reading the url, bitrate and level in the order writeToParcel wrote
 * them, and the constructor regenerates the definition name.
 */
package com.calbedex.dopoolanalytics.eventbus.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class StreamInfoCreator implements Parcelable.Creator<StreamInfo> {

	@Override
	public StreamInfo createFromParcel(Parcel source) {
		return new StreamInfo(source.readString(), source.readLong(),  source.readInt());
	}

	@Override
	public StreamInfo[] newArray(int size) {
		return new StreamInfo[size];
	}

}
