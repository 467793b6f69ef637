/*
 * Event type for play-history requests. String constants name the operations, and each event can
 * carry one PlayHistoryEntity, a list of them, and a history type string.
 */
package galmevel.event.model;

import galmevel.bean.PlayHistoryEntity;
import java.util.ArrayList;

public class HistoryEvent extends BaseEvent {
	public final static String HISTORY_QUERY_ONE_SERIES_BY_ID_CHANNELTYPE_AND_LOCAL = "history_query_one_series_by_id_channeltype_and_local";
	public final static String HISTORY_QUERY_BY_TYPE = "history_query_by_type";
	public final static String HISTORY_QUERY_BY_ID_AND_TYPE = "history_query_by_id_and_type";
	public final static String HISTORY_QUERY_ALL_CHANNELS_AND_LAST_EPISODES = "history_query_all_channels_and_last_episodes";
	public final static String HISTORY_ADD_ONE_ITEM = "history_add_one_item";
	public final static String HISTORY_REMOVE_ONE_ITEM_BY_ID_AND_TYPE = "history_remove_one_item_by_id_and_type";
	public final static String HISTORY_REMOVE_ALL_BY_TYPE = "history_remove_all_by_type";
	public final static String HISTORY_CLEAR = "history_clear";
	/**
	 * Matching is done by the string value, which starts with "history_" like the other constants.
	 */
	public final static String HISRORY_REMOVE_ONE_SERIES_BY_ID_AND_TYPE = "history_remove_one_series_by_id_and_type";
	/**
	 * The single-entity payload and the list payload are separate fields. Either may be null,
	 * depending on which setter the sender used.
	 */
	private PlayHistoryEntity mData;
	private ArrayList<PlayHistoryEntity> mEntities;
	/**
	 * A free-form string, stored as given with no check against the constants above.
	 */
	private String historyType;

	public String getHistoryType() {
		return historyType;
	}

	public void setHistoryType(String historyType) {
		this.historyType = historyType;
	}

	public PlayHistoryEntity getData() {
		return mData;
	}

	/**
	 * Stores the reference passed in; the entity is not copied.
	 */
	public void setData(PlayHistoryEntity data) {
		this.mData = data;
	}

	public ArrayList<PlayHistoryEntity> getEntities() {
		return mEntities;
	}

	/**
	 * Stores the list reference itself, so later changes to the caller's list are seen through
	 * getEntities.
	 */
	public void setEntities(ArrayList<PlayHistoryEntity> entities) {
		this.mEntities = entities;
	}
}
