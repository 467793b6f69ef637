/*
 * Models a playable resource identified by a fixed int id, built from server JSON by several
 * static parsers, turned back into a similar JSON shape by toString, and passed between components
 * as a Parcel. The parsers check status codes (120000 on the outer wrapper, 92000 on the item) and
 * accept only a fixed set of res_type values. Any JSONException is caught and printed, so a caller
 * gets either null or whatever had been filled in so far. The parsed stream list and the bandwidth
 * info feed updateBandWidths, which chooses realPlayUrl and realPlayBandWidth for a definition;
 * getRealPlayUrl falls back to the plain url.
 */
package galmevel.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewChannel extends ResItem implements Parcelable {
	private ArrayList<M3u8Stream> mM3u8StreamList = new ArrayList<M3u8Stream>();
	/**
	 * This is also the value ORIGINAL_DEFINITION restores in updateBandWidths.
	 */
	private long realPlayBandWidth = 800000L;
	protected BandWidthInfo mBandWidth;
	private String realPlayUrl;
	/**
	 * Records the definition last passed to updateBandWidths, even when no matching URL existed.
	 */
	private VideoDefinition mVideoDefination = VideoDefinition.ORIGINAL_DEFINITION;
	/**
	 * equals and hashCode use only this id.
	 */
	protected final int id;
	public static final Creator<NewChannel> CREATOR = new NewChannelCreator();

	public NewChannel(int id) {
		this.id = id;
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them. type must be read before the
	 * isVOD check, because that check decides whether duration and fileLength are present in the
	 * parcel.
	 */
	public NewChannel(Parcel source) {
		id = source.readInt();
		type = source.readInt();
		url = source.readString();
		name = source.readString();
		logoUrl = source.readString();
		description = source.readString();
		backgroundImageUrl = source.readString();
		bannerImageUrl = source.readString();
		title = source.readString();
		price = source.readFloat();
		discount = source.readFloat();
		seriesId = source.readInt();
		seriesName = source.readString();
		if (isVOD()) {
			duration = source.readInt();
			fileLength = source.readInt();
		}
		tabName = source.readString();
		// Streams are appended into the list the field starts with, which is empty at this point.
		source.readTypedList(getM3u8StreamList(), M3u8Stream.CREATOR);
	}

	/**
	 * Expects a wrapper with status 120000 and a res_obj whose status is 92000 and which has an
	 * id; types 30, 32, 80, 81 and 82 are accepted. A missing res_type or any other type ends in
	 * the catch with null, but a JSONException thrown after the channel exists returns a partly
	 * filled channel.
	 */
	public static NewChannel parseChannel(JSONObject jObj) {
		NewChannel newChannel = null;
		try {

			if (jObj.has("status") && jObj.getInt("status") == 120000) {
				if (jObj.has("res_obj")) {
					JSONObject res_objJSONObject = jObj.getJSONObject("res_obj");
					if (res_objJSONObject != null
							&& res_objJSONObject.getInt("status") == 92000
							&& res_objJSONObject.has("id")) {
						int channelId = res_objJSONObject.getInt("id");
						int channelType = res_objJSONObject.getInt("res_type");
						newChannel = new NewChannel(channelId);
						switch (channelType) {
						case 30:
						case 32:
						case 81:
						case 82:
							break;
						// Only type 80 reads filesize and duration.
						case 80:
							if (res_objJSONObject.has("filesize")) {
								newChannel.setFileLength(res_objJSONObject
										.getInt("filesize"));
							}
							if (res_objJSONObject.has("duration")) {
								newChannel.setDuration(res_objJSONObject
										.getInt("duration"));
							}
							break;
						default:
							// Clearing the reference before throwing makes the catch return null
							// instead of a half-built channel.
							newChannel = null;
							throw new JSONException("channel type is illegal");
						}
						newChannel.setType(channelType);
						if (res_objJSONObject.has("res_name")) {
							newChannel.setName(res_objJSONObject
									.getString("res_name"));
						}
						if (res_objJSONObject.has("image_ver_url")) {
							newChannel
									.setBackgroundImageUrl(res_objJSONObject
											.getString("image_ver_url"));
						}
						if (res_objJSONObject.has("location")) {
							newChannel.setUrl(res_objJSONObject
									.getString("location"));
						}
						if (res_objJSONObject.has("description")) {
							newChannel.setDescription(res_objJSONObject
									.getString("description"));
						}
						if (res_objJSONObject.has("image_hor_url")) {
							newChannel.setLogoUrl(res_objJSONObject
									.getString("image_hor_url"));
						}

					}
				}

			}
			// title and the banner come from the outer wrapper, not from res_obj, and are applied
			// only once a channel was built.
			if (newChannel != null) {
				if (jObj.has("title")) {
					String title = jObj.getString("title");
					if (!TextUtils.isEmpty(title)) {
						newChannel.setTitle(title);
					}
				}
				// The banner is taken only when pic_id is nonzero and pic_obj is not JSON null.
				if (jObj.has("pic_id") && jObj.getInt("pic_id") != 0
						&& !jObj.isNull("pic_obj")) {
					JSONObject picObj = jObj.getJSONObject("pic_obj");
					if (picObj.has("location")) {
						newChannel.setBannerImageUrl(picObj
								.getString("location"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newChannel;
	}

	/**
	 * Works exactly like parseChannel except that type 70 is accepted as well.
	 */
	public static NewChannel parseListChannel(JSONObject jObj) {
		NewChannel newChannel = null;
		try {

			if (jObj.has("status") && jObj.getInt("status") == 120000) {
				if (jObj.has("res_obj")) {
					JSONObject res_objJSONObject = jObj.getJSONObject("res_obj");
					if (res_objJSONObject != null
							&& res_objJSONObject.getInt("status") == 92000
							&& res_objJSONObject.has("id")) {
						int channelId = res_objJSONObject.getInt("id");
						int channelType = res_objJSONObject.getInt("res_type");
						newChannel = new NewChannel(channelId);
						switch (channelType) {
						case 30:
						case 32:
						case 70:
						case 81:
						case 82:
							break;
						case 80:
							if (res_objJSONObject.has("filesize")) {
								newChannel.setFileLength(res_objJSONObject
										.getInt("filesize"));
							}
							if (res_objJSONObject.has("duration")) {
								newChannel.setDuration(res_objJSONObject
										.getInt("duration"));
							}
							break;
						default:
							newChannel = null;
							throw new JSONException("channel type is illegal");
						}
						newChannel.setType(channelType);
						if (res_objJSONObject.has("res_name")) {
							newChannel.setName(res_objJSONObject
									.getString("res_name"));
						}
						if (res_objJSONObject.has("image_ver_url")) {
							newChannel
									.setBackgroundImageUrl(res_objJSONObject
											.getString("image_ver_url"));
						}
						if (res_objJSONObject.has("location")) {
							newChannel.setUrl(res_objJSONObject
									.getString("location"));
						}
						if (res_objJSONObject.has("description")) {
							newChannel.setDescription(res_objJSONObject
									.getString("description"));
						}
						if (res_objJSONObject.has("image_hor_url")) {
							newChannel.setLogoUrl(res_objJSONObject
									.getString("image_hor_url"));
						}

					}
				}

			}
			if (newChannel != null) {
				if (jObj.has("title")) {
					String title = jObj.getString("title");
					if (!TextUtils.isEmpty(title)) {
						newChannel.setTitle(title);
					}
				}
				if (jObj.has("pic_id") && jObj.getInt("pic_id") != 0
						&& !jObj.isNull("pic_obj")) {
					JSONObject picObj = jObj.getJSONObject("pic_obj");
					if (picObj.has("location")) {
						newChannel.setBannerImageUrl(picObj
								.getString("location"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newChannel;
	}

	/**
	 * Each entry overwrites rtime, so the result is built from the last entry. The whole call
	 * returns null as soon as any entry is not an object, lacks status 92000 or lacks an id. For
	 * an unknown type the caught exception returns whatever rtime held from earlier entries, which
	 * is null for the first entry.
	 */
	public static ResItem parseOneChannel(JSONArray jArray) {
		ResItem rtime = null;
		try {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject vObj = jArray.optJSONObject(i);
				if (vObj == null) {
					return null;
				}
				if (92000 == vObj.getInt("status")) {
					if (vObj.has("id")) {
						int channelId = vObj.getInt("id");
						if (vObj.has("res_type")) {
							int res_type = vObj.getInt("res_type");
							switch (res_type) {
							case 30:
							case 32:
							case 60:
							case 70:
							case 81:
							case 82:
								break;
							// Type 80 is created inside the switch so filesize and duration can be
							// set; the other accepted types are created just after it.
							case 80:
								rtime = ResItemFactory.createGalmevelResItem(
										res_type, channelId);
								if (vObj.has("filesize")) {
									rtime.setFileLength(vObj
											.getInt("filesize"));
								}
								if (vObj.has("duration")) {
									rtime.setDuration(vObj
											.getInt("duration"));
								}
								break;
							default:
								throw new JSONException(
										"channel type is illegal");

							}
							if (res_type != 80) {
								rtime = ResItemFactory.createGalmevelResItem(
										res_type, channelId);
							}
						}
						// If the first entry has no res_type, nothing was created and the call
						// returns null.
						if (rtime == null) {
							return null;
						}
						if (vObj.has("tag_obj")) {
							rtime.setResTag(ResExtraParser
									.parseResExtraBrief(vObj
											.getJSONObject("tag_obj")));
						}
						// tag_id is split on commas, so "3,7" becomes the array ["3", "7"].
						if (vObj.has("tag_id") && vObj.getString("tag_id") != null) {
							rtime.setTagId(vObj.getString("tag_id").split(","));
						}
						if (vObj.has("res_name")) {
							rtime.setName(vObj.getString("res_name"));
						}
						if (vObj.has("image_ver_url")) {
							rtime.setBackgroundImageUrl(vObj
									.getString("image_ver_url"));
						}
						if (vObj.has("location")) {
							rtime.setUrl(vObj.getString("location"));
						}
						if (vObj.has("description")) {
							rtime.setDescription(vObj.getString("description"));
						}
						if (vObj.has("image_hor_url")) {
							rtime.setLogoUrl(vObj.getString("image_hor_url"));
						}
						if(vObj.has("series_id")){
						    rtime.setSeriesID(vObj.getInt("series_id"));
						}
						
						// The stream list is only set when the created item is a NewChannel.
						// isNull is also true for a missing key, so entries without multi_bitrate
						// keep their existing list.
						if (rtime instanceof NewChannel) {
							if (!vObj.isNull("multi_bitrate")) {
								JSONArray array = vObj
										.getJSONArray("multi_bitrate");
								ArrayList<M3u8Stream> m3u8StreamList = new ArrayList<M3u8Stream>();
								for (int j = 0; j < array.length(); j++) {
									JSONObject multi_bitrate_obj = array
											.getJSONObject(j);
									// Entries without a location are skipped.
									if (!multi_bitrate_obj.isNull("location")) {
										try {
											// An entry whose bitrate or profile_id fails to parse
											// is silently dropped by the empty catch, and the
											// other entries still load.
											M3u8Stream m3u8 = new M3u8Stream(
													multi_bitrate_obj
															.getString("location"),
													multi_bitrate_obj
															.getLong("bitrate"),
													multi_bitrate_obj
															.getInt("profile_id"));
											m3u8StreamList.add(m3u8);
										} catch (Exception e) {
										}
									}

								}
								// 排序
								Collections.sort(m3u8StreamList);
								((NewChannel) rtime)
										.setM3u8StreamList(m3u8StreamList);
							}
						}

					} else {
						return null;
					}
				} else {
					return null;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rtime;
	}

	/**
	 * Applies the same rules as the array version to a single object: null input, a status other
	 * than 92000, or a missing id or res_type all give null.
	 */
	public static ResItem parseOneChannel(JSONObject vObj) {
		ResItem rtime = null;
		try {
			if (vObj == null) {
				return null;
			}
			if (92000 == vObj.getInt("status")) {
				if (vObj.has("id")) {
					int channelId = vObj.getInt("id");
					if (vObj.has("res_type")) {
						int res_type = vObj.getInt("res_type");
						switch (res_type) {
						case 30:
						case 32:
						case 60:
						case 70:
						case 81:
						case 82:
							break;
						case 80:
							rtime = ResItemFactory.createGalmevelResItem(
									res_type, channelId);
							if (vObj.has("filesize")) {
								rtime.setFileLength(vObj.getInt("filesize"));
							}
							if (vObj.has("duration")) {
								rtime.setDuration(vObj.getInt("duration"));
							}
							break;
						default:
							throw new JSONException("channel type is illegal");
						}
						// Accepted types other than 80 are created here, after the switch.
						if (rtime == null) {
							rtime = ResItemFactory.createGalmevelResItem(res_type,
									channelId);
						}
					}
					if (rtime == null) {
						return null;
					}
					if (vObj.has("tag_obj")) {
						rtime.setResTag(ResExtraParser
								.parseResExtraBrief(vObj.getJSONObject("tag_obj")));
					}
					if (vObj.has("tag_id") && vObj.getString("tag_id") != null) {
						rtime.setTagId(vObj.getString("tag_id").split(","));
					}
					if (vObj.has("res_name")) {
						rtime.setName(vObj.getString("res_name"));
					}
					if (vObj.has("image_ver_url")) {
						rtime.setBackgroundImageUrl(vObj
								.getString("image_ver_url"));
					}
					if (vObj.has("location")) {
						rtime.setUrl(vObj.getString("location"));
					}
					if (vObj.has("description")) {
						rtime.setDescription(vObj.getString("description"));
					}
					if (vObj.has("image_hor_url")) {
						rtime.setLogoUrl(vObj.getString("image_hor_url"));
					}
					if (vObj.has("series_id")) {
						rtime.setSeriesID(vObj.getInt("series_id"));
					}
					
					if (rtime instanceof NewChannel) {
						if (!vObj.isNull("multi_bitrate")) {
							JSONArray array = vObj.getJSONArray("multi_bitrate");
							ArrayList<M3u8Stream> m3u8StreamList = new ArrayList<M3u8Stream>();
							for (int j = 0; j < array.length(); j++) {
								JSONObject multi_bitrate_obj = array
										.getJSONObject(j);
								if (!multi_bitrate_obj.isNull("location")) {
									try {
										M3u8Stream m3u8 = new M3u8Stream(
												multi_bitrate_obj
														.getString("location"),
												multi_bitrate_obj
														.getLong("bitrate"),
												multi_bitrate_obj
														.getInt("profile_id"));
										m3u8StreamList.add(m3u8);
									} catch (Exception e) {
									}

								}
							}
							// 排序
							Collections.sort(m3u8StreamList);
							((NewChannel) rtime).setM3u8StreamList(m3u8StreamList);
						}
					}

				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rtime;
	}

	/**
	 * Reads the item directly, with no 120000 wrapper. Types 30, 32, 60, 80, 81 and 82 are
	 * accepted, and series_id is set before the type check. A missing status gives null.
	 */
	public static NewChannel parseSeriesChannel(JSONObject jObj) {
		NewChannel newChannel = null;
		try {

			if (jObj.has("status") ) {
				if (jObj.getInt("status")==92000&&
						jObj.has("id")) {
					int channelId = jObj.getInt("id");
					int channelType = jObj.getInt("res_type");
					newChannel = new NewChannel(channelId);
					if(jObj.has("series_id")){
					    newChannel.setSeriesID(jObj.getInt("series_id"));
					}
					switch (channelType) {
					case 30:
					case 32:
					case 60:
					case 81:
					case 82:
						break;
					case 80:
						if (jObj.has("filesize")) {
							newChannel.setFileLength(jObj.getInt("filesize"));
						}
						if (jObj.has("duration")) {
							newChannel.setDuration(jObj.getInt("duration"));
						}
						break;
					default:
						newChannel = null;
						throw new JSONException("channel type is illegal");
					}
					// The stored type is always 70 whatever res_type said, so isVOD is true for
					// every series channel and its parcel carries duration and fileLength.
					newChannel.setType(70);
					if (jObj.has("tag_id") && jObj.getString("tag_id") != null) {
						newChannel.setTagId(jObj.getString("tag_id").split(","));
					}
					if (jObj.has("res_name")) {
						newChannel.setName(jObj.getString("res_name"));
					}
					if (jObj.has("image_ver_url")) {
						newChannel.setBackgroundImageUrl(jObj
								.getString("image_ver_url"));
					}
					if (jObj.has("location")) {
						newChannel.setUrl(jObj.getString("location"));
					}
					if (jObj.has("description")) {
						newChannel.setDescription(jObj.getString("description"));
					}

				}

			}
			if (newChannel != null) {
				if (jObj.has("title")) {
					String title = jObj.getString("title");
					if (!TextUtils.isEmpty(title)) {
						newChannel.setTitle(title);
					}
				}
				if (jObj.has("pic_id") && jObj.getInt("pic_id") != 0
						&& !jObj.isNull("pic_obj")) {
					JSONObject picObj = jObj.getJSONObject("pic_obj");
					if (picObj.has("location")) {
						newChannel.setBannerImageUrl(picObj
								.getString("location"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newChannel;
	}

	@Override
	public boolean equals(Object o) {
		// The instanceof test is already false for null; subclasses with the same id compare
		// equal.
		return o != null && o instanceof NewChannel && this.id == ((NewChannel) o).id;
	}

	@Override
	public int hashCode() {
		return this.id;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public BandWidthInfo getBandWidth() {
		return mBandWidth;
	}

	public ArrayList<M3u8Stream> getM3u8StreamList() {
		return mM3u8StreamList;
	}

	public long getRealPlayBandWidth() {
		return realPlayBandWidth;
	}

	public String getRealPlayUrl() {
		// The plain url is returned when no bandwidth info is set or no real URL was chosen, for
		// example before any call to updateBandWidths.
		return mBandWidth == null || realPlayUrl == null ? getUrl() : realPlayUrl;
	}

	public VideoDefinition getVideoDefinition() {
		return mVideoDefination;
	}

	public boolean hasUrl() {
		return !TextUtils.isEmpty(this.url);
	}

	public boolean isMultiRate() {
		// Both the standard and the high URL must exist; the super URL plays no part.
		return mBandWidth != null && mBandWidth.getStandardVideoUrl() != null
				&& mBandWidth.getHighVideoUrl() != null;
	}
	
	/**
	 * Types 70, 80, 81 and 82 count as on-demand and others such as 30, 32 and 60 do not; this
	 * choice also changes the parcel layout.
	 */
	public boolean isVOD() {
		boolean rc;
		switch (type) {
		case 70:
		case 80:
		case 81:
		case 82:
			rc = true;
			break;
		default:
			rc = false;
			break;
		}
		return rc;
	}

	public void setBandWidth(BandWidthInfo bandWidth) {
		this.mBandWidth = bandWidth;
	}

	public void setM3u8StreamList(ArrayList<M3u8Stream> m3u8StreamList) {
		// The caller's list object itself is kept, so later changes to it show up here.
		this.mM3u8StreamList = m3u8StreamList;
	}

	public void setRealPlayBandWidth(long realPlayBandWidth) {
		this.realPlayBandWidth = realPlayBandWidth;
	}

	public void setRealPlayUrl(String realUrl) {
		this.realPlayUrl = realUrl;
	}

	@Override
	public String toString() {
		// An id of 0 gives the literal text NULL rather than JSON.
		if (id == 0) {
			return "NULL";
		}
		// default no m3u8
		JSONObject response = new JSONObject();
		try {
			response.put("status", 120000);
			if (getBannerImageUrl() != null) {
				// pic_id is written as 1 so that the nonzero check in parseChannel picks the
				// banner up again.
				response.put("pic_id", 1);
				response.put("pic_obj",
						new JSONObject().putOpt("location", getBannerImageUrl()));

			}

			JSONObject res_obj = new JSONObject();
			res_obj.put("status", 92000);
			res_obj.put("id", getId());
			res_obj.put("res_type", getType());
			// With org.json, putting a null value removes the key, so unset fields are simply left
			// out of the output.
			res_obj.put("res_name", getName());
			res_obj.put("location", getUrl());
			res_obj.put("image_ver_url", getBackgroundImageUrl());
			res_obj.put("description", getDescription());
			res_obj.put("image_hor_url", getLogoUrl());
			if (getType() == 80) {
				res_obj.put("filesize", getFileLength());
				res_obj.put("duration", getDuration());
			}
			res_obj.put("series_id", getSeriesID());
			res_obj.put("series_name", getSeriesName());
			res_obj.put("tab_name", getTabName());
			if (getResTag() != null) {
				// The tag's toString must yield valid JSON; otherwise the catch makes the whole
				// method return null.
				JSONObject tag_obj = new JSONObject(getResTag().toString());
				res_obj.put("tag_obj", tag_obj);
			}
			response.put("res_obj", res_obj);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return response.toString();
	}

	/**
	 * Example: STANDARD with no standard URL but a high URL recurses with HIGH, so the stored
	 * definition ends up HIGH. When no matching URL exists, realPlayUrl and realPlayBandWidth keep
	 * their previous values.
	 */
	public void updateBandWidths(VideoDefinition videoDefination) {
		mVideoDefination = videoDefination;
		switch (mVideoDefination) {
		case ORIGINAL_DEFINITION:
			// ORIGINAL always resets to the base url and 800000, even with no bandwidth info.
			realPlayUrl = url;
			realPlayBandWidth = 800000;
			break;
		case STANDARD_DEFINITION:
			if (mBandWidth != null && mBandWidth.getStandardVideoUrl() != null) {
				realPlayUrl = mBandWidth.getStandardVideoUrl();
				realPlayBandWidth = mBandWidth.getStandardBandWidth();
			} else {
				if (mBandWidth != null && mBandWidth.getHighVideoUrl() != null)
					updateBandWidths(VideoDefinition.HIGH_DEFINATION);
			}
			break;
		case HIGH_DEFINATION:
			if (mBandWidth != null && mBandWidth.getHighVideoUrl() != null) {
				realPlayUrl = mBandWidth.getHighVideoUrl();
				realPlayBandWidth = mBandWidth.getHighBandWidth();
			}
			break;
		case SUPER_DEFINATION:
			if (mBandWidth != null && mBandWidth.getSuperVideoUrl() != null) {
				realPlayUrl = mBandWidth.getSuperVideoUrl();
				realPlayBandWidth = mBandWidth.getSuperBandWidth();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor; the streams go last through writeTypedList,
		// which writes each one with M3u8Stream.writeToParcel.
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeString(url);
		dest.writeString(name);
		dest.writeString(logoUrl);
		dest.writeString(description);
		dest.writeString(backgroundImageUrl);
		dest.writeString(bannerImageUrl);
		dest.writeString(title);
		dest.writeFloat(price);
		dest.writeFloat(discount);
		dest.writeInt(seriesId);
		dest.writeString(seriesName);
		if (isVOD()) {
			dest.writeInt(duration);
			dest.writeInt(fileLength);
		}
		dest.writeString(tabName);
		dest.writeTypedList(getM3u8StreamList());
	}
}
