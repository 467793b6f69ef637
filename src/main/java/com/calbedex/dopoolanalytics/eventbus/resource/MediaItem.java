/*
 * Holds one playable video resource for the TV client and builds it from several server JSON
 * shapes. parseItem2, parseArray and parseFlat take a bare resource object, while parseWrapped and
 * parseWrappedAlt take one nested under res_obj with an outer status, title and picture. Each
 * parser checks the status codes and id and validates res_type against its own allowed set. It
 * reads filesize and duration only for RES_TYPE_80, then copies the optional string fields;
 * parseItem2 and parseArray also collect and sort the multi_bitrate streams. After parsing,
 * setUrls supplies per-definition URLs and setDefinition picks playUrl and playBitrate from them,
 * and resolvePlayUrl falls back to the plain location when either is missing. Identity is the
 * resource id alone. The item travels through a Parcel using writeToParcel and the Parcel
 * constructor, which keep the same field order, and toString writes it back in the wrapped JSON
 * form.
 */
package com.calbedex.dopoolanalytics.eventbus.resource;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Media Object for TV client. This object encloses the essential information of a video media to be
 * able to be displayed and played, together with the play locations of its definitions.
 */
public class MediaItem extends ResourceItem implements Parcelable {
	/**
	 * Bitrate for Video Media with Original Definition.
	 */
	private static final long ORIGINAL_DEFINITION_BITRATE = 800000L;

	/**
	 * Integer to identify the Media.
	 */
	protected final int resId;
	/**
	 * Starts as an empty list so the Parcel constructor can fill it with readTypedList, because
	 * field initializers run before the constructor body. The parsers replace it with a new sorted
	 * list via setBitrates, and getBitrates returns this same list, not a copy.
	 */
	private ArrayList<StreamInfo> bitrates = new ArrayList<StreamInfo>();

	@Override
	public int getResourceId() {
		return resId;
	}

	/**
	 * Android looks up this static CREATOR field to rebuild items from a Parcel; it ends up
	 * calling MediaItem(Parcel).
	 */
	public static final Parcelable.Creator<MediaItem> CREATOR = new MediaItemCreator();

	/**
	 * Only With the same id.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof MediaItem) {
			return this.resId == ((MediaItem) o).resId;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Returning resId keeps hashCode consistent with equals, which compares only resId, so two
		// items with id 1234 but different names hash to 1234 and count as one key in a HashSet or
		// HashMap.
		return this.resId;
	}

	/**
	 * Sets only the id. playBitrate starts at ORIGINAL_DEFINITION_BITRATE and definition at
	 * ORIGINAL_DEFINITION, and every other field waits for a parser or setter.
	 */
	public MediaItem(int id) {
		this.resId = id;
	}

	public MediaItem(Parcel p_parcel) {
		// Reads fields in exactly the order writeToParcel writes them; changing one side alone
		// shifts every later read onto the wrong field.
		this.resId = p_parcel.readInt();
		this.resType = p_parcel.readInt();
		this.location = p_parcel.readString();
		this.resName = p_parcel.readString();
		this.imageHorUrl = p_parcel.readString();
		this.description = p_parcel.readString();
		this.imageVerUrl = p_parcel.readString();
		this.picLocation = p_parcel.readString();
		this.title = p_parcel.readString();
		this.rating = p_parcel.readFloat();
		this.score = p_parcel.readFloat();
		this.seriesId = p_parcel.readInt();
		this.seriesName = p_parcel.readString();

		// resType has already been read, so hasDuration sees the incoming type and makes the same
		// choice the writer made. For a type where it returns false, neither int was written and
		// the next value is tabName.
		if (hasDuration()) {
			this.duration = p_parcel.readInt();
			this.fileSize = p_parcel.readInt();
		}
		this.tabName = p_parcel.readString();
		p_parcel.readTypedList(getBitrates(), StreamInfo.CREATOR);
	}

	/**
	 * Keeps the passed list itself rather than copying it; writeToParcel later walks it through
	 * getBitrates.
	 */
	public void setBitrates(ArrayList<StreamInfo> bitrates) {
		this.bitrates = bitrates;
	}

	/**
	 * Parses the MediaItems with JSONArray, the JSONObject within the Array has the following
	 * format:
	 * 
	 * <pre>
	 * 		{
	 * 			"status": 92000, 		// Status, success is 92000
	 * 			"id": 1234,				// ResourceId
	 * 			"res_type": 80, 		// Resource Type
	 * 			"res_name": "Sample", 		// Resource name
	 * 			"image_ver_url": "http://media.example/1.JPG",	// Icon for vertical
	 * 			"image_hor_url": "http://media.example/2.JPG",	// Icon for horizontal
	 * 			"description": "Best View", 	// Briefs
	 * 			"location": "http://asdg/asdg.mp4", 	// Play URI.
	 * 			"filesize": 343324, 		//File Size
	 * 			"duration": 234887, 		//Duration
	 * 			"tag_id" : "234,456,65",  // tag id list
	 * 			"multi_bitrate" : [  // bitrate/location list
	 * 			{
	 *        		"location": "http://192.168.2.50/hd/1234.ts",
	 *        		"bitrate": 2000000,
	 *        		"profile_id": 1},...
	 *       		{
	 *         		"location": "http://192.168.2.50/hd/6789.ts",
	 *         		"bitrate": 1234567,
	 *         		"profile_id": 10}
	 *     		],
	 * 			"series_id":1234
	 *  }
	 * </pre>
	 * 
	 * @param p_jsonObjs
	 * @return null for an empty array or an invalid entry, else the last parsed item
	 */
	public static ResourceItem parseArray(JSONArray p_jsonObjs) {
		// item is reset for each entry, so the result is the last entry parsed. A non-object entry,
		// wrong status, missing id or a JSONException returns null even after earlier entries
		// succeeded.
		ResourceItem item = null;
		try {
			for (int i = 0; i < p_jsonObjs.length(); ++i) {
				item = null;
				JSONObject jsonObj = p_jsonObjs.optJSONObject(i);
				if (jsonObj == null) {
					return null;
				}

				// Resource Status
				if (INNER_STATUS_OK != jsonObj.getInt("status")) {
					return null;
				}

				if (!jsonObj.has("id")) {
					return null;
				}

				int resId = jsonObj.getInt("id");

				// Without res_type no item is ever created, so the entry is rejected by the null
				// check below.
				if (jsonObj.has("res_type")) {
					int resType = jsonObj.getInt("res_type");
					// Only RES_TYPE_80 gets filesize and duration here. The other listed types
					// fall through to the factory call below with the same arguments. Any other
					// value throws, and the catch turns that into a null result.
					switch (resType) {
					case RES_TYPE_30:
					case RES_TYPE_32:
					case RES_TYPE_60:
					case RES_TYPE_70:
					case RES_TYPE_81:
					case RES_TYPE_82:
						break;
					case RES_TYPE_80:
						item = ResourceItemFactory.create(resType, resId);

						if (jsonObj.has("filesize")) {
							item.setFileSize(jsonObj.getInt("filesize"));
						}

						if (jsonObj.has("duration")) {
							item.setDuration(jsonObj.getInt("duration"));
						}
						break;
					default:
						throw new JSONException("channel type is illegal");
					}

					// 生成MediaItem
					if (item == null) {
						item = ResourceItemFactory.create(resType, resId);
					}

				}

				if (item == null) {
					return null;
				}

				if (jsonObj.has("tag_obj")) {
					item.setSourceInfo(MediaMeta.parseMeta(jsonObj.getJSONObject("tag_obj")));
				}

				// 为媒体对象添加tags
				if (jsonObj.has("tag_id") && jsonObj.getString("tag_id") != null) {
					// Splitting "234,456,65" gives three strings, "234", "456" and "65", stored as
					// text and not parsed as numbers.
					item.setTagIds(jsonObj.getString("tag_id").split(","));
				}

				if (jsonObj.has("res_name")) {
					item.setResName(jsonObj.getString("res_name"));
				}

				if (jsonObj.has("image_ver_url")) {
					item.setImageVerUrl(jsonObj.getString("image_ver_url"));
				}

				if (jsonObj.has("location")) {
					item.setLocation(jsonObj.getString("location"));
				}

				if (jsonObj.has("description")) {
					item.setDescription(jsonObj.getString("description"));
				}

				if (jsonObj.has("image_hor_url")) {
					item.setImageHorUrl(jsonObj.getString("image_hor_url"));
				}

				if (jsonObj.has("series_id")) {
					item.setSeriesId(jsonObj.getInt("series_id"));
				}

				// isNull is true both when multi_bitrate is absent and when it is JSON null, so
				// the default list is replaced only when an array is present. The instanceof test
				// keeps the cast below valid for whatever the factory returned.
				if ((item instanceof MediaItem) && !jsonObj.isNull("multi_bitrate")) {
					JSONArray bitrateJsonArray = jsonObj.getJSONArray("multi_bitrate");
					ArrayList<StreamInfo> bitrateList = new ArrayList<StreamInfo>();
					StreamInfo bitrateStream = null;
					for (int j = 0; j < bitrateJsonArray.length(); ++j) {
						// A non-object element makes getJSONObject throw outside the inner try,
						// which aborts the whole parse.
						JSONObject br = bitrateJsonArray.getJSONObject(j);
						// Entries without a location are skipped. An entry whose bitrate or
						// profile_id is missing or invalid throws inside the inner try and is
						// dropped, so the list keeps only complete streams.
						if (br.isNull("location")) {
							continue;
						}
						try {
							bitrateStream = new StreamInfo(br.getString("location"), br.getLong("bitrate"), br.getInt("profile_id"));
							bitrateList.add(bitrateStream);
						} catch (Exception ex) {
						}
					}
					// 为mediaItem添加bitrate/location链表
					Collections.sort(bitrateList);
					((MediaItem) item).setBitrates(bitrateList);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			item = null;
		}
		return item;
	}

	/**
	 * Parse the MediaItem in a wrapped form. The result is a MediaItem with a title, description, if
	 * any and essential information for media item. <br>
	 * The JSON format is as follows.
	 * 
	 * <pre>
	 * {
	 *   "status":120000,
	 *   "title":"Football",
	 *   "pic_id":0,
	 *   "pic_obj":{
	 *       "location":"http://img.example/3098183.jpg"
	 *   },
	 *   "res_obj":{ Object of {@link ResourceItem} }
	 * }
	 * </pre>
	 * 
	 * @param p_jsonObj
	 * @return the parsed item, or null if the resource object is missing or invalid
	 */
	public static MediaItem parseWrapped(JSONObject p_jsonObj) {
		MediaItem mediaItem = null;
		try {
			// Status -- 120000
			if (p_jsonObj.has("status")) {
				// Any outer status other than OUTER_STATUS_OK, or a missing res_obj, leaves
				// mediaItem null, so the title and picture block is skipped and null is returned.
				if (p_jsonObj.getInt("status") == OUTER_STATUS_OK) {
					// ResourceItem
					if (p_jsonObj.has("res_obj")) {
						JSONObject resObj = p_jsonObj.getJSONObject("res_obj");
						if (resObj == null) {
							return null;
						}

						// Resource Status -- 92000
						if (resObj.getInt("status") != INNER_STATUS_OK) {
							return null;
						}

						if (!resObj.has("id")) {
							return null;
						}

						int resId = resObj.getInt("id");
						// res_type is required here: a missing key throws before mediaItem is
						// assigned, so the catch leaves the result null.
						int resType = resObj.getInt("res_type");
						mediaItem = new MediaItem(resId);

						// Unlike parseArray, this set excludes RES_TYPE_60 and RES_TYPE_70. Those
						// types and any unknown value reset mediaItem to null before throwing, so
						// the method returns null.
						switch (resType) {
						case RES_TYPE_30:
						case RES_TYPE_32:
						case RES_TYPE_81:
						case RES_TYPE_82:
							break;
						case RES_TYPE_80:
							if (resObj.has("filesize")) {
								mediaItem.setFileSize(resObj.getInt("filesize"));
							}

							if (resObj.has("duration")) {
								mediaItem.setDuration(resObj.getInt("duration"));
							}
							break;
						default:
							mediaItem = null;
							throw new JSONException("channel type is illegal");
						}

						// The MediaItem(int) constructor does not touch resType, so the validated
						// type is stored here.
						mediaItem.setResType(resType);

						if (resObj.has("res_name")) {
							mediaItem.setResName(resObj.getString("res_name"));
						}

						if (resObj.has("image_ver_url")) {
							mediaItem.setImageVerUrl(resObj.getString("image_ver_url"));
						}

						if (resObj.has("location")) {
							mediaItem.setLocation(resObj.getString("location"));
						}

						if (resObj.has("description")) {
							mediaItem.setDescription(resObj.getString("description"));
						}

						if (resObj.has("image_hor_url")) {
							mediaItem.setImageHorUrl(resObj.getString("image_hor_url"));
						}
					}
				}
			}

			// The catch below only logs. If a later read throws, the item is still returned with
			// the fields set so far.
			if (mediaItem != null) {
				// Title
				if (p_jsonObj.has("title")) {
					String title = p_jsonObj.getString("title");
					// A missing or empty title leaves the current title in place.
					if (!TextUtils.isEmpty(title)) {
						mediaItem.setTitle(title);
					}
				}

				// Pic Object
				if (p_jsonObj.has("pic_id")) {
					// pic_id 0 or a missing or null pic_obj means there is no picture; these early
					// returns only skip the picture. toString writes pic_id 1 whenever a picture
					// location is set, so its output reaches the pic_obj read.
					if (p_jsonObj.getInt("pic_id") == 0) {
						return mediaItem;
					}
					if (p_jsonObj.isNull("pic_obj")) {
						return mediaItem;
					}
					JSONObject picObj = p_jsonObj.getJSONObject("pic_obj");
					if (picObj.has("location")) {
						mediaItem.setPicLocation(picObj.getString("location"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mediaItem;
	}

	/**
	 * Follows the same steps as parseWrapped, except that RES_TYPE_70 is accepted and RES_TYPE_60
	 * is rejected.
	 */
	public static MediaItem parseWrappedAlt(JSONObject p_jsonObj) {
		MediaItem mediaItem = null;
		try {
			// Status -- 120000
			if (p_jsonObj.has("status")) {
				if (p_jsonObj.getInt("status") == OUTER_STATUS_OK) {
					// ResourceItem
					if (p_jsonObj.has("res_obj")) {
						JSONObject resObj = p_jsonObj.getJSONObject("res_obj");
						if (resObj == null) {
							return null;
						}

						// Resource Status -- 92000
						if (resObj.getInt("status") != INNER_STATUS_OK) {
							return null;
						}

						if (!resObj.has("id")) {
							return null;
						}

						int resId = resObj.getInt("id");
						int resType = resObj.getInt("res_type");
						mediaItem = new MediaItem(resId);

						switch (resType) {
						case RES_TYPE_30:
						case RES_TYPE_32:
						case RES_TYPE_70:
						case RES_TYPE_81:
						case RES_TYPE_82:
							break;
						case RES_TYPE_80:
							if (resObj.has("filesize")) {
								mediaItem.setFileSize(resObj.getInt("filesize"));
							}

							if (resObj.has("duration")) {
								mediaItem.setDuration(resObj.getInt("duration"));
							}
							break;
						default:
							mediaItem = null;
							throw new JSONException("channel type is illegal");
						}

						mediaItem.setResType(resType);

						if (resObj.has("res_name")) {
							mediaItem.setResName(resObj.getString("res_name"));
						}

						if (resObj.has("image_ver_url")) {
							mediaItem.setImageVerUrl(resObj.getString("image_ver_url"));
						}

						if (resObj.has("location")) {
							mediaItem.setLocation(resObj.getString("location"));
						}

						if (resObj.has("description")) {
							mediaItem.setDescription(resObj.getString("description"));
						}

						if (resObj.has("image_hor_url")) {
							mediaItem.setImageHorUrl(resObj.getString("image_hor_url"));
						}
					}
				}
			}

			if (mediaItem != null) {
				// Title
				if (p_jsonObj.has("title")) {
					String title = p_jsonObj.getString("title");
					if (!TextUtils.isEmpty(title)) {
						mediaItem.setTitle(title);
					}
				}

				// Pic Object
				if (p_jsonObj.has("pic_id")) {
					if (p_jsonObj.getInt("pic_id") == 0) {
						return mediaItem;
					}
					if (p_jsonObj.isNull("pic_obj")) {
						return mediaItem;
					}
					JSONObject picObj = p_jsonObj.getJSONObject("pic_obj");
					if (picObj.has("location")) {
						mediaItem.setPicLocation(picObj.getString("location"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mediaItem;
	}

	/**
	 * API to parse p_jsonObj into {@link MediaItem} directly, without the wrapping object. The
	 * resource type of the result is always 70.
	 * 
	 * <pre>
	 * Contrast: {@link #parseWrapped(JSONObject)}
	 * </pre>
	 */
	public static MediaItem parseFlat(JSONObject p_jsonObj) {
		MediaItem mediaItem = null;
		try {
			if (p_jsonObj.has("status")) {
				// With no wrapper here, the status compared is the inner INNER_STATUS_OK, not
				// OUTER_STATUS_OK.
				if (p_jsonObj.getInt("status") == INNER_STATUS_OK) {

					if (!p_jsonObj.has("id")) {
						return null;
					}

					int resId = p_jsonObj.getInt("id");
					mediaItem = new MediaItem(resId);

					if (p_jsonObj.has("series_id")) {
						mediaItem.setSeriesId(p_jsonObj.getInt("series_id"));
					}

					int resType = p_jsonObj.getInt("res_type");

					// res_type only decides whether filesize and duration are read, because the
					// stored type is replaced with RES_TYPE_70 below.
					switch (resType) {
					case RES_TYPE_30:
					case RES_TYPE_32:
					case RES_TYPE_60:
					case RES_TYPE_81:
					case RES_TYPE_82:
						break;
					case RES_TYPE_80:
						if (p_jsonObj.has("filesize")) {
							mediaItem.setFileSize(p_jsonObj.getInt("filesize"));
						}

						if (p_jsonObj.has("duration")) {
							mediaItem.setDuration(p_jsonObj.getInt("duration"));
						}
						break;
					default:
						throw new JSONException("channel type is illegal");
					}

					mediaItem.setResType(RES_TYPE_70);

					if (p_jsonObj.has("tag_id") && p_jsonObj.getString("tag_id") != null) {
						mediaItem.setTagIds(p_jsonObj.getString("tag_id").split(","));
					}

					// This form does not read image_hor_url, tag_obj or multi_bitrate, so the
					// bitrates stay as the empty default.
					if (p_jsonObj.has("res_name")) {
						mediaItem.setResName(p_jsonObj.getString("res_name"));
					}

					if (p_jsonObj.has("image_ver_url")) {
						mediaItem.setImageVerUrl(p_jsonObj.getString("image_ver_url"));
					}

					if (p_jsonObj.has("location")) {
						mediaItem.setLocation(p_jsonObj.getString("location"));
					}

					if (p_jsonObj.has("description")) {
						mediaItem.setDescription(p_jsonObj.getString("description"));
					}
				}
			}

			if (mediaItem != null) {
				if (p_jsonObj.has("title")) {
					String title = p_jsonObj.getString("title");
					if (!TextUtils.isEmpty(title)) {
						mediaItem.setTitle(title);
					}
				}

				// Title and picture keys are read from the same flat object, not from an outer
				// wrapper.
				if (p_jsonObj.has("pic_id")) {
					if (p_jsonObj.getInt("pic_id") == 0) {
						return mediaItem;
					}
					if (p_jsonObj.isNull("pic_obj")) {
						return mediaItem;
					}

					JSONObject picObj = p_jsonObj.getJSONObject("pic_obj");
					if (picObj.has("location")) {
						mediaItem.setPicLocation(picObj.getString("location"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mediaItem;
	}

	/**
	 * API to parse JSONObject into ResourceItem directly. The JSONObject should has JSONKey:
	 * 
	 * <pre>
	 * {
	 * 		status : 92000,
	 *  	id : RES_ID,
	 * 		res_type : RES_TYPE,        //optional
	 * 		res_name : NAME,            //optional
	 * 		image_ver_url : URL,        //optional
	 * 		location : LOCAL,           //optional
	 * 		description : BriefsInfo,   //optional
	 * 		image_hor_url : URL,        //optional
	 * 		filesize : 34332****,       //optional
	 * 		duration : 23488****,       //optional
	 * 		tag_id: 234,456,65          //optional
	 * 		tag_obj : {...},            //optional
	 * 		series_id : 1234,           //optional
	 * 		multi_bitrate : [{          //optional
	 * 		    "location": "http://192.168.2.50/hd/1234.ts",
	 * 			"bitrate": 2000000,
	 * 			"profile_id": 1},
	 * 			...
	 * 			{
	 * 			"location": "http://192.168.2.50/hd/6789.ts",
	 *      	"bitrate": 1234567,
	 *      	"profile_id": 10}
	 *      ]
	 * }
	 * </pre>
	 */
	public static ResourceItem parseItem2(JSONObject p_jsonObj) {
		// Handles a single object with the same steps as one parseArray entry.
		if (p_jsonObj == null) {
			return null;
		}
		ResourceItem item = null;
		try {
			// Resource Status
			if (INNER_STATUS_OK != p_jsonObj.getInt("status")) {
				return null;
			}

			if (!p_jsonObj.has("id")) {
				return null;
			}

			int resId = p_jsonObj.getInt("id");

			if (p_jsonObj.has("res_type")) {
				int resType = p_jsonObj.getInt("res_type");
				switch (resType) {
				case RES_TYPE_30:
				case RES_TYPE_32:
				case RES_TYPE_60:
				case RES_TYPE_70:
				case RES_TYPE_81:
				case RES_TYPE_82:
					break;
				case RES_TYPE_80:
					item = ResourceItemFactory.create(resType, resId);

					if (p_jsonObj.has("filesize")) {
						item.setFileSize(p_jsonObj.getInt("filesize"));
					}

					if (p_jsonObj.has("duration")) {
						item.setDuration(p_jsonObj.getInt("duration"));
					}
					break;
				default:
					throw new JSONException("channel type is illegal");
				}

				// 生成MediaItem
				if (item == null) {
					item = ResourceItemFactory.create(resType, resId);
				}
			}

			if (item == null) {
				return null;
			}

			if (p_jsonObj.has("tag_obj")) {
				item.setSourceInfo(MediaMeta.parseMeta(p_jsonObj.getJSONObject("tag_obj")));
			}

			// 为媒体对象添加tags
			if (p_jsonObj.has("tag_id") && p_jsonObj.getString("tag_id") != null) {
				item.setTagIds(p_jsonObj.getString("tag_id").split(","));
			}

			if (p_jsonObj.has("res_name")) {
				item.setResName(p_jsonObj.getString("res_name"));
			}

			if (p_jsonObj.has("image_ver_url")) {
				item.setImageVerUrl(p_jsonObj.getString("image_ver_url"));
			}

			if (p_jsonObj.has("location")) {
				item.setLocation(p_jsonObj.getString("location"));
			}

			if (p_jsonObj.has("description")) {
				item.setDescription(p_jsonObj.getString("description"));
			}

			if (p_jsonObj.has("image_hor_url")) {
				item.setImageHorUrl(p_jsonObj.getString("image_hor_url"));
			}

			if (p_jsonObj.has("series_id")) {
				item.setSeriesId(p_jsonObj.getInt("series_id"));
			}

			if ((item instanceof MediaItem) && !p_jsonObj.isNull("multi_bitrate")) {

				JSONArray bitrateJsonArray = p_jsonObj.getJSONArray("multi_bitrate");
				ArrayList<StreamInfo> bitrateList = new ArrayList<StreamInfo>();
				StreamInfo bitrateStream = null;
				for (int j = 0; j < bitrateJsonArray.length(); ++j) {
					JSONObject br = bitrateJsonArray.getJSONObject(j);
					if (br.isNull("location")) {
						continue;
					}
					try {
						bitrateStream = new StreamInfo(br.getString("location"), br.getLong("bitrate"), br.getInt("profile_id"));
						bitrateList.add(bitrateStream);
					} catch (Exception ex) {
					}
				}
				// 为mediaItem添加bitrate/location链表
				Collections.sort(bitrateList);
				((MediaItem) item).setBitrates(bitrateList);
			}
		} catch (JSONException ex) {
			// Unlike parseArray, item is not reset here. A failure after creation, such as a
			// non-object multi_bitrate element, returns the item with the fields set so far.
			ex.printStackTrace();
		}

		return item;
	}

	public BandWidth getUrls() {
		return urls;
	}

	/**
	 * Does not change playUrl; call setDefinition afterwards to pick a URL from the new set.
	 */
	public void setUrls(BandWidth urls) {
		this.urls = urls;
	}

	/**
	 * @return the playUrl, or the location if no definition URL is set
	 */
	public String resolvePlayUrl() {
		// Both urls and playUrl must be set. For example, after setUrls with an SD URL and
		// setDefinition(STANDARD_DEFINITION), the SD URL is returned. With urls null, location is
		// returned even if setPlayUrl was called.
		if (this.urls == null || this.playUrl == null) {
			return getLocation();
		}
		return playUrl;
	}

	/**
	 * Per-definition URLs and bandwidths; null until setUrls, and every definition lookup checks
	 * for that.
	 */
	protected BandWidth urls;

	/**
	 * Play URL of the selected definition.
	 */
	private String playUrl;

	/**
	 * @return the bitrate of the selected definition
	 */
	public long getPlayBitrate() {
		return playBitrate;
	}

	/**
	 * @param p_bitrate
	 *            the bitrate to set
	 */
	public void setPlayBitrate(long p_bitrate) {
		this.playBitrate = p_bitrate;
	}

	/**
	 * Matches the default ORIGINAL_DEFINITION, so a fresh item reports 800000 until setDefinition
	 * picks another stream.
	 */
	private long playBitrate = ORIGINAL_DEFINITION_BITRATE;

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order must mirror MediaItem(Parcel). resType goes out before the hasDuration
		// branch so the reader can make the same branch choice.
		dest.writeInt(this.resId);
		dest.writeInt(this.resType);
		dest.writeString(this.location);
		dest.writeString(this.resName);
		dest.writeString(this.imageHorUrl);
		dest.writeString(this.description);
		dest.writeString(this.imageVerUrl);
		dest.writeString(this.picLocation);
		dest.writeString(this.title);
		dest.writeFloat(this.rating);
		dest.writeFloat(this.score);
		dest.writeInt(this.seriesId);
		dest.writeString(this.seriesName);
		if (hasDuration()) {
			dest.writeInt(this.duration);
			dest.writeInt(this.fileSize);
		}

		dest.writeString(this.tabName);
		// Each StreamInfo writes itself; the constructor reads them back with StreamInfo.CREATOR.
		dest.writeTypedList(getBitrates());
	}

	/**
	 * @return the bitrates
	 */
	public ArrayList<StreamInfo> getBitrates() {
		return bitrates;
	}

	/**
	 * @return the definition
	 */
	public VideoDefinition getDefinition() {
		return definition;
	}

	/**
	 * @param p_definition
	 *            the definition to set
	 */
	public void setDefinition(VideoDefinition p_definition) {
		// The definition is stored before a URL is chosen, so it changes even when the matching
		// URL is missing, and playUrl and playBitrate then keep their earlier values. A null
		// p_definition throws NullPointerException at the switch.
		this.definition = p_definition;
		switch (this.definition) {
		case HIGH_DEFINATION:
			if (urls != null && urls.getHdVideoUrl() != null) {
				this.playUrl = urls.getHdVideoUrl();
				this.playBitrate = urls.getHdBandWidth();
			}
			break;
		case ORIGINAL_DEFINITION:
			// Needs no urls: it plays location at the fixed ORIGINAL_DEFINITION_BITRATE.
			this.playUrl = this.location;
			this.playBitrate = MediaItem.ORIGINAL_DEFINITION_BITRATE;
			break;
		case STANDARD_DEFINITION:
			if (urls != null && urls.getSdVideoUrl() != null) {
				this.playUrl = urls.getSdVideoUrl();
				this.playBitrate = urls.getSdBandWidth();
			} else if (urls != null && urls.getHdVideoUrl() != null) {
				setDefinition(VideoDefinition.HIGH_DEFINATION);
			}

			break;
		case SUPER_DEFINATION:
			if (urls != null && urls.getUdVideoUrl() != null) {
				this.playUrl = urls.getUdVideoUrl();
				this.playBitrate = urls.getUdBandWidth();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @param p_playUrl
	 *            the playUrl to set
	 */
	public void setPlayUrl(String p_playUrl) {
		this.playUrl = p_playUrl;
	}

	/**
	 * Needs both SD and HD URLs; a UD URL alone does not count.
	 */
	public boolean canSwitchDefinition() {
		return (this.urls != null && this.urls.getSdVideoUrl() != null && this.urls.getHdVideoUrl() != null);
	}

	private VideoDefinition definition = VideoDefinition.ORIGINAL_DEFINITION;

	/**
	 * True if a play location is set.
	 */
	public boolean hasResName() {
		return !TextUtils.isEmpty(location);
	}

	/**
	 * MediaItem 是否有duration和filesize.
	 * 
	 * @return
	 */
	public boolean hasDuration() {
		// writeToParcel and the Parcel constructor both branch on this result, so changing which
		// types return true changes the parcel layout for those types. Unlisted types, RES_TYPE_60
		// among them, return false.
		switch (resType) {
		case RES_TYPE_70:
		case RES_TYPE_80:
		case RES_TYPE_81:
		case RES_TYPE_82:
			return true;
		case RES_TYPE_30:
		case RES_TYPE_32:
			return false;
		default:
			return false;
		}
	}

	@Override
	public String toString() {
		// An item with id 0 is rendered as the text NULL, not as JSON.
		if (this.resId == 0) {
			return "NULL";
		}

		// Builds the wrapped form that parseWrapped reads, with the outer status and picture and
		// the resource under res_obj. parseWrapped does not read series_id, series_name, tab_name
		// or tag_obj, and title and bitrates are not written, so those fields do not survive a
		// round trip.
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("status", OUTER_STATUS_OK);
			if (getPicLocation() != null) {
				jsonBody.put("pic_id", 1);
				jsonBody.put("pic_obj", new JSONObject().putOpt("location", getPicLocation()));
			}
			JSONObject jsonResItem = new JSONObject();
			jsonResItem.put("status", INNER_STATUS_OK);
			jsonResItem.put("id", getResourceId());
			jsonResItem.put("res_type", getResType());
			// JSONObject.put with a null value removes the key, so unset strings are left out of
			// the output.
			jsonResItem.put("res_name", getResName());
			jsonResItem.put("location", getLocation());
			jsonResItem.put("image_ver_url", getImageVerUrl());
			jsonResItem.put("description", getDescription());
			jsonResItem.put("image_hor_url", getImageHorUrl());
			// Only RES_TYPE_80 carries filesize and duration, matching the parsers, which read
			// them only for that type.
			if (getResType() == RES_TYPE_80) {
				jsonResItem.put("filesize", getFileSize());
				jsonResItem.put("duration", getDuration());
			}
			jsonResItem.put("series_id", getSeriesId());
			jsonResItem.put("series_name", getSeriesName());

			jsonResItem.put("tab_name", getTabName());
			if (getSourceInfo() != null) {
				// The source info's string form is parsed again so tag_obj nests as an object
				// rather than a quoted string. A string that is not a JSON object throws, and the
				// method returns null.
				jsonResItem.put("tag_obj", new JSONObject(getSourceInfo().toString()));
			}
			jsonBody.put("res_obj", jsonResItem);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonBody.toString();
	}

}
