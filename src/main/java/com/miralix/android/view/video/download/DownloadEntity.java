/*
 * Parcelable with no fields: nothing is written to the parcel, and no special contents are
 * reported.
 */
package com.miralix.android.view.video.download;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadEntity implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
}
