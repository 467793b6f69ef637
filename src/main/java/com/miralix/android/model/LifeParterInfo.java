/*
 * Describes one partner entry with an id, name, image path, url, a list of string key-value pairs
 * and a numeric type. The type is set from a text label but read back as one of the int codes
 * declared here.
 */
package com.miralix.android.model;

import java.util.List;

public class LifeParterInfo {
	
	public static String PARTER_NAME_KEY = "parterName";
	public static String PARTER_PATH_KEY = "imagePath";
	public static String PARTER_URL_KEY = "url";
	
	/**
	 * Codes stored in type; the field starts at 0, which matches none of them until setType
	 * recognises a label.
	 */
	public static int PARTER_TYPE_URL = 1;
	public static int PARTER_TYPE_APP = 2;
	public static int PARTER_TYPE_SDK = 3;
	private String id;
	private String imagePath;
	private String parterName;
	private List<ObjectPair<String, String>> sdkProperties;
	private int type;
	private String url;

	public String getId() {
		return id;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getParterName() {
		return parterName;
	}

	public List<ObjectPair<String, String>> getSdkProperties() {
		return sdkProperties;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setParterName(String parterName) {
		this.parterName = parterName;
	}

	public void setSdkProperties(List<ObjectPair<String, String>> sdkProperties) {
		this.sdkProperties = sdkProperties;
	}

	/**
	 * Maps "url" to 1, "apk" to 2 and "sdk" to 3, comparing case-sensitively. Any other label,
	 * including null, leaves type as it was, so calling setType("APK") after setType("url") still
	 * reads back 1.
	 */
	public void setType(String type) {
		if ("url".equals(type)) {
			this.type = PARTER_TYPE_URL;
		} else if ("apk".equals(type)) {
			this.type = PARTER_TYPE_APP;
		} else if ("sdk".equals(type)) {
			this.type = PARTER_TYPE_SDK;
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
