package com.miralix.android.book.reader.model;

import java.util.Map;
import java.util.Observable;

/**
 * Observable whose setChanged also notifies observers with this object, so each call sends an
 * update at once; clear resets the flag and removes every observer.
 */
public class UpdateWarnInfo extends Observable {

	public boolean isUpdate;

	public Map<String, Boolean> isUpdateList;

	public Map<String, BookInfo> updateBookInfo;

	public void clear() {
		isUpdate = false;
		deleteObservers();
	}

	@Override
	public void setChanged() {
		super.setChanged();
		notifyObservers(this);
	}

	/**
	 * None of the maps is initialized, so isUpdateList must be assigned before size is called.
	 */
	public int size() {
		return isUpdateList.size();
	}

}
