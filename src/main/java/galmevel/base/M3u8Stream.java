/*
 * Holds one playable stream variant: its location, bitrate and a profile number that also fixes a
 * display label. Streams order by profile, highest first, and travel in a Parcel as location,
 * bitrate, then profile.
 */
package galmevel.base;

import android.os.Parcel;
import android.os.Parcelable;

public class M3u8Stream implements Parcelable, Comparable<M3u8Stream> {
	private String location;
	private long bitrate;
	private String name;// 流畅、高清
	private int profileId;
	public static final Creator<M3u8Stream> CREATOR = new M3u8StreamCreator();

	public M3u8Stream(String location, long bitrate, int profileId) {
		this.setLocation(location);
		this.setBitrate(bitrate);
		this.setProfileId(profileId);
	}

	/**
	 * The order is reversed on purpose, so a higher profile sorts first; profiles 1, 3, 2 sort to
	 * 3, 2, 1, and equal profiles compare as 0 whatever their bitrate.
	 */
	public int compareTo(M3u8Stream other) {
		int rc;
		if (this.getProfileId() > other.getProfileId()) {
			rc = -1;
		} else if (this.getProfileId() < other.getProfileId()) {
			rc = 1;
		} else {
			rc = 0;
		}
		return rc;
	}

	public int describeContents() {
		return 0;
	}

	public long getBitrate() {
		return bitrate;
	}

	public String getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	public int getProfileId() {
		return profileId;
	}

	public void setBitrate(long bitrate) {
		this.bitrate = bitrate;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProfileId(int profileId) {
		this.profileId = profileId;
		// Profiles 1 to 4 get their own label and any other value gets the fallback label, so the
		// name is derived here and never set apart from the profile.
		switch (this.profileId) {
		case 1:
			setName("流畅");
			break;
		case 2:
			setName("标清");
			break;
		case 3:
			setName("高清");
			break;
		case 4:
			setName("超清");
			break;
		default:
			setName("未知");
			break;

		}

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The name is not written, because it can be rebuilt from the profile id through
		// setProfileId.
		dest.writeString(getLocation());
		dest.writeLong(getBitrate());
		dest.writeInt(getProfileId());
	}
}
