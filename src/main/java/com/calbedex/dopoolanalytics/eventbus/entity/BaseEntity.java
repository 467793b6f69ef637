/*
 * Adds a resource item and an update time to every entity, and gives entities a natural order by
 * that time.
 */
package com.calbedex.dopoolanalytics.eventbus.entity;

import com.calbedex.dopoolanalytics.eventbus.resource.ResourceItem;

public abstract class BaseEntity implements Comparable<BaseEntity>{

	@Override
	public int compareTo(BaseEntity another) {
		if (this.getUpdatedDate() > another.getUpdatedDate())
			return -1;
		if (this.getUpdatedDate() < another.getUpdatedDate())
			return 1;
		else
			return 0;
	}

	private ResourceItem mResItem;
	private long updatedDate;

	public ResourceItem getResItem() {
		return mResItem;
	}

	public long getUpdatedDate() {
		return updatedDate;
	}

	public void setResItem(ResourceItem mResItem) {
		this.mResItem = mResItem;
	}

	public void setUpdatedDate(long updatedDate) {
		this.updatedDate = updatedDate;
	}
}
