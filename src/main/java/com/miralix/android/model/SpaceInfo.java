/*
 * Holds one space item's name, tag and image url as plain strings, each null until its setter is
 * called.
 */
package com.miralix.android.model;

public class SpaceInfo {
	private String itemImageUrl;
	private String itemName;
	private String itemTag;

	public String getItemImageUrl() {
		return itemImageUrl;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemTag() {
		return itemTag;
	}

	public void setItemImageUrl(String itemImageUrl) {
		this.itemImageUrl = itemImageUrl;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setItemTag(String itemTag) {
		this.itemTag = itemTag;
	}
}
