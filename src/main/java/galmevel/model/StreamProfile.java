/*
 * Describes one playable stream of a video: its url, its bitrate, and a numeric profile id from
 * which a display name is derived. It can travel in an Android Parcel, and sorting puts higher
 * profile ids first.
 */
package galmevel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StreamProfile implements Parcelable, Comparable<StreamProfile>{

	private String name;
	private String location;
	private long bitrate;
	private int profileId;
	
	/**
	 * The name is not an argument; setProfileId fills it in.
	 */
	public StreamProfile(String location, long bitrate, int profileId) {
		setLocation(location);
		setBitrate(bitrate);
		setProfileId(profileId);
	}
	
	public static final Parcelable.Creator<StreamProfile> CREATOR = new Creator<StreamProfile>() {
		
		@Override
		public StreamProfile[] newArray(int size) {
			return new StreamProfile[size];
		}
		
		@Override
		public StreamProfile createFromParcel(Parcel source) {
			return new StreamProfile(source.readString(), source.readLong(), source.readInt());
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes in the order createFromParcel reads. The name is not written because the
		// constructor rebuilds it from the profile id, so a name set by setName does not survive a
		// parcel.
		dest.writeString(getLocation());
		dest.writeLong(getBitrate());
		dest.writeInt(getProfileId());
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
		// Ids 1 to 4 get fixed labels, and any other id keeps the default label. Each call
		// replaces a name set earlier by setName.
		String name = "未知";
		switch (this.profileId) {
		case 1:
			name = "流畅";
			break;
		case 2:
			name = "标清";
			break;
		case 3:
			name = "高清";
			break;
		case 4:
			name = "超清";
			break;

		default:
			break;
		}
		setName(name);
	}

	@Override
	public int compareTo(StreamProfile another) {
		// Orders by profile id, descending: id 3 compared with id 1 returns -1, so sorting places
		// 3 first.
		if(getProfileId() > another.getProfileId()) {
			return -1;
		}else if(getProfileId() < another.getProfileId()) {
			return 1;
		}else {
			return 0;
		}
	}
	
}
