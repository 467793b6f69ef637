/*
 * Holds five display metadata strings for a media item, each starting as "N/A", and maps them to
 * and from a JSON object keyed by the META_KEY_ constants. MediaItem's parsers build one from a
 * tag_obj object with parseMeta, and MediaItem.toString nests this class's toString output back
 * under tag_obj. parseMeta and toString must therefore use the same keys, or values turn back into
 * "N/A" after a round trip.
 */
package com.calbedex.dopoolanalytics.eventbus.resource;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaMeta {
	protected static final String META_KEY_FIRST = "类型";
	protected static final String META_KEY_SECOND = "年代";
	protected static final String META_KEY_THIRD = "地区";
	protected static final String META_KEY_FOURTH = "导演";
	protected static final String META_KEY_FIFTH = "演员";
	protected String metaFirst = "N/A";
	protected String metaSecond = "N/A";
	protected String metaThird = "N/A";
	protected String metaFourth = "N/A";
	protected String metaFifth = "N/A";

	/**
	 * Parses the metadata object; keys that are missing keep "N/A".
	 * 
	 * @param p_jsonObject
	 */
	public static MediaMeta parseMeta(JSONObject p_jsonObject) {
		// p_jsonObject must be non-null; has is called on it directly, outside the try.
		MediaMeta meta = new MediaMeta();
		// A single try covers all five reads in the order first, fifth, third, fourth, second. If
		// one getString throws, the keys checked after it keep "N/A" and the partly filled object
		// is still returned.
		try {
			if (p_jsonObject.has(META_KEY_FIRST)) {
				meta.setMetaFirst(p_jsonObject.getString(META_KEY_FIRST));
			}
			if (p_jsonObject.has(META_KEY_FIFTH)) {
				meta.setMetaFifth(p_jsonObject.getString(META_KEY_FIFTH));
			}
			if (p_jsonObject.has(META_KEY_THIRD)) {
				meta.setMetaThird(p_jsonObject.getString(META_KEY_THIRD));
			}
			if (p_jsonObject.has(META_KEY_FOURTH)) {
				meta.setMetaFourth(p_jsonObject.getString(META_KEY_FOURTH));
			}
			if (p_jsonObject.has(META_KEY_SECOND)) {
				meta.setMetaSecond(p_jsonObject.getString(META_KEY_SECOND));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return meta;
	}

	public String getMetaFirst() {
		return metaFirst;
	}

	public void setMetaFirst(String metaFirst) {
		this.metaFirst = metaFirst;
	}

	public String getMetaSecond() {
		return metaSecond;
	}

	public void setMetaSecond(String metaSecond) {
		this.metaSecond = metaSecond;
	}

	public String getMetaThird() {
		return metaThird;
	}

	public void setMetaThird(String metaThird) {
		this.metaThird = metaThird;
	}

	public String getMetaFourth() {
		return metaFourth;
	}

	public void setMetaFourth(String metaFourth) {
		this.metaFourth = metaFourth;
	}

	public String getMetaFifth() {
		return metaFifth;
	}

	public void setMetaFifth(String metaFifth) {
		this.metaFifth = metaFifth;
	}

	@Override
	public String toString() {
		// Non-null fields are written even when they still hold "N/A", so parseMeta on this output
		// restores the same values. A field set to null is dropped by put and reads back as "N/A".
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put(META_KEY_FIFTH, getMetaFifth());
			jsonObj.put(META_KEY_THIRD, getMetaThird());
			jsonObj.put(META_KEY_FOURTH, getMetaFourth());
			jsonObj.put(META_KEY_SECOND, getMetaSecond());
			jsonObj.put(META_KEY_FIRST, getMetaFirst());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

}
