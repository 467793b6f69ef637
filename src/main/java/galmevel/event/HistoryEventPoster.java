/*
 * Builds HistoryEvent objects for play-history operations and sends each one through the inherited
 * postEvent, using a single shared instance. Every method creates a fresh event and sets a
 * handle-type string, an EventType and the caller's history trail. It then fills only the payload
 * that operation needs: one PlayHistoryEntity, a list of them, or a historyType string. Queries
 * come in Request/Response pairs that share one handle-type string and differ only in REQUEST
 * versus RESPONSE, so a receiver has to check getType to tell a query from its answer.
 */
package galmevel.event;

import java.util.ArrayList;

import galmevel.bean.PlayHistoryEntity;
import galmevel.event.model.BaseEvent.EventType;
import galmevel.event.model.HistoryEvent;
import galmevel.model.VideoItem;

public class HistoryEventPoster extends EventPoster {

	/**
	 * Volatile so the double-checked lazy initialisation in getInstance publishes a fully
	 * constructed object to other threads; without it another thread could see a non-null
	 * reference before construction finishes.
	 */
	private static volatile HistoryEventPoster mInstance;

	/**
	 * Private so getInstance is the only way to obtain a poster.
	 */
	private HistoryEventPoster() {

	}

	public static HistoryEventPoster getInstance() {
		// The unlocked check avoids synchronising once the instance exists; the second check
		// inside the lock stops two threads that both saw null from each creating an instance.
		if (mInstance == null) {

			synchronized (HistoryEventPoster.class) {
				if (mInstance == null) {
					mInstance = new HistoryEventPoster();
				}
			}

		}

		return mInstance;
	}

	public void postAddHistory(PlayHistoryEntity data, String history) {
		HistoryEvent historyEvent = new HistoryEvent();
		historyEvent.setData(data);
		historyEvent.setType(EventType.REQUEST);
		historyEvent.setEventHandleType("history_add_one_item");
		historyEvent.setHistory(history);
		postEvent(historyEvent);
	}

	/**
	 * Posted as a REQUEST (the only kind HistoryController acts on) with only the handle type and
	 * history set. Data, entities and historyType stay unset.
	 */
	public void postClearAllhistory(String history) {
		HistoryEvent historyEvent = new HistoryEvent();
		historyEvent.setEventHandleType("history_clear");
		historyEvent.setType(EventType.REQUEST);
		historyEvent.setHistory(history);
		postEvent(historyEvent);
	}

	public void postDeleteAllHistoryByType(String historyType, String history) {
		HistoryEvent historyEvent = new HistoryEvent();
		// The type travels on the event itself and no entity is attached, so data stays null for
		// this request.
		historyEvent.setHistoryType(historyType);
		historyEvent.setType(EventType.REQUEST);
		historyEvent
				.setEventHandleType("history_remove_all_by_type");
		historyEvent.setHistory(history);
		postEvent(historyEvent);
	}

	public void postDeleteOneHistory(PlayHistoryEntity data, String history) {
		HistoryEvent historyEvent = new HistoryEvent();
		historyEvent.setData(data);
		historyEvent.setType(EventType.REQUEST);
		historyEvent
				.setEventHandleType("history_remove_one_item_by_id_and_type");
		historyEvent.setHistory(history);
		postEvent(historyEvent);
	}

	public void postDeleteOneSeriesByIdAndType(int seriesId,
			String historyType, String history) {
		HistoryEvent historyEvent = new HistoryEvent();
		// The series id is wrapped in a new VideoItem, and historyType goes onto that entity's
		// channel type rather than the event's historyType field, so a receiver reads both from
		// getData.
		PlayHistoryEntity data = new PlayHistoryEntity(new VideoItem(
				seriesId));
		data.setChannelType(historyType);
		historyEvent.setData(data);
		historyEvent.setType(EventType.REQUEST);
		historyEvent
				.setEventHandleType("history_remove_one_series_by_id_and_type");
		historyEvent.setHistory(history);
		postEvent(historyEvent);
	}

	public void postQuery1HistorybyidandTypeRequest(PlayHistoryEntity data,
			String history) {
		HistoryEvent historyEvent = new HistoryEvent();
		historyEvent
				.setEventHandleType("history_query_by_id_and_type");
		historyEvent.setType(EventType.REQUEST);
		historyEvent.setData(data);
		historyEvent.setHistory(history);
		postEvent(historyEvent);
	}

	/**
	 * Same handle type as the request above; only RESPONSE marks this as the answer carrying the
	 * found entity.
	 */
	public void postQuery1HistorybyidandTypeResponse(PlayHistoryEntity data,
			String history) {
		HistoryEvent historyEvent = new HistoryEvent();
		historyEvent
				.setEventHandleType("history_query_by_id_and_type");
		historyEvent.setType(EventType.RESPONSE);
		historyEvent.setData(data);
		historyEvent.setHistory(history);
		postEvent(historyEvent);
	}

	public void postQueryAllChannelsAndLastEpisodesByChannnelTypeRequest(
			String historyType, String history) {

		HistoryEvent historyEvent = new HistoryEvent();
		historyEvent
				.setEventHandleType("history_query_all_channels_and_last_episodes");
		historyEvent.setHistoryType(historyType);
		historyEvent.setType(EventType.REQUEST);
		historyEvent.setHistory(history);
		postEvent(historyEvent);
	}

	public void postQueryAllChannelsAndLastEpisodesByChannnelTypeResponse(
			ArrayList<PlayHistoryEntity> entities, String history) {
		// The answer carries its results in entities and leaves data and historyType unset.
		HistoryEvent historyEvent = new HistoryEvent();
		historyEvent.setEntities(entities);
		historyEvent
				.setEventHandleType("history_query_all_channels_and_last_episodes");
		historyEvent.setType(EventType.RESPONSE);
		historyEvent.setHistory(history);
		postEvent(historyEvent);
	}

	public void postQueryAllHistoryByTypeRequest(String historyType,
			String history) {
		HistoryEvent historyEvent = new HistoryEvent();
		historyEvent.setHistoryType(historyType);
		historyEvent.setEventHandleType("history_query_by_type");
		historyEvent.setType(EventType.REQUEST);
		historyEvent.setHistory(history);
		postEvent(historyEvent);
	}

	public void postQueryAllHistoryByTypeResponse(
			ArrayList<PlayHistoryEntity> entities, String history) {
		HistoryEvent historyEvent = new HistoryEvent();
		historyEvent.setEntities(entities);
		historyEvent.setEventHandleType("history_query_by_type");
		historyEvent.setType(EventType.RESPONSE);
		historyEvent.setHistory(history);
		postEvent(historyEvent);
	}

	public void postQueryOneSeriesBySeriesIdAndChannelTypeRequest(int channelId,
			String historyType, String history) {
		HistoryEvent historyEvent = new HistoryEvent();
		VideoItem videoData = new VideoItem(123);
		// The caller's channelId becomes the series ID here, while historyType goes on the event
		// rather than on the entity, unlike in postDeleteOneSeriesByIdAndType.
		videoData.setSeriesID(channelId);
		historyEvent.setData(new PlayHistoryEntity(videoData));
		historyEvent
				.setEventHandleType("history_query_one_series_by_id_channeltype_and_local");
		historyEvent.setHistoryType(historyType);
		historyEvent.setType(EventType.REQUEST);
		historyEvent.setHistory(history);
		postEvent(historyEvent);
	}

	public void postQueryOneSeriesBySeriesIdAndChannelTypeResponse(
			ArrayList<PlayHistoryEntity> entities, String history) {
		HistoryEvent historyEvent = new HistoryEvent();
		historyEvent.setEntities(entities);
		historyEvent
				.setEventHandleType("history_query_one_series_by_id_channeltype_and_local");
		historyEvent.setType(EventType.RESPONSE);
		historyEvent.setHistory(history);
		postEvent(historyEvent);
	}

}
