/*
 * Event for collection operations: handle-type constants name the request, and the payload is
 * either one CollectionItem in data or a list in entities, both null until set.
 */
package galmevel.event.model;

import java.util.List;

import galmevel.bean.CollectionItem;

public class CollectionEvent extends BaseEvent {
	/**
	 * These cover adding, querying, deleting and closing the database; receivers match on the
	 * string values, not on the names.
	 */
	public static final String COLLECTION_ADD_ONE = "collection_add_one";
	public static final String COLLECTION_ADD_BATCH = "collection_add_batch";
	public static final String COLLECTION_QUERY_ALL = "collection_query_all";
	public static final String COLLECTION_DELETE_ALL = "collection_delete_all";
	public static final String COLLECTION_QUERY_WITH_PAGINATION = "collection_query_with_pagination";
	public static final String COLLECTION_QUERY_BY_TYPE = "collection_query_by_type";
	public static final String COLLECTION_QUERY_BY_ID = "collection_query_by_id";
	public static final String COLLECTION_DELETE_BY_ID = "collection_delete_by_id";
	public static final String COLLECTION_DELETE_BY_TYPE = "collection_delete_by_type";
	public static final String COLLECTION_CLOSE_DATABASE = "collection_close_database";
	private CollectionItem data;
	private List<CollectionItem> mEntities;

	public CollectionEvent() {
		super();
	}

	/**
	 * @return the data
	 */
	public CollectionItem getData() {
		return data;
	}

	public List<CollectionItem> getEntities() {
		return mEntities;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(CollectionItem data) {
		this.data = data;
	}

	/**
	 * Keeps the caller's list reference as given, so later changes the caller makes to that list
	 * show through the event.
	 */
	public void setEntities(List<CollectionItem> entities) {
		this.mEntities = entities;
	}
}
