/*
 * Serves play-history requests by calling the history store and posting query results through
 * HistoryEventPoster. getInstance lazily creates one controller holding the store's instance.
 * onEventBackgroundThread acts only on REQUEST events and dispatches on the handle type. Add,
 * remove and clear requests post nothing, while query requests post their results tagged with a
 * source name.
 */
package galmevel.event.controller;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import galmevel.bean.PlayHistoryEntity;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.HistoryEvent;
import galmevel.event.HistoryEventPoster;

/**
 * 播放历史记录控制器
 */
public class HistoryController extends BaseHandler
{
	private galmevel.history.PlayHistoryController mPlayHistoryController;
	private static volatile HistoryController mInstance;

	private HistoryController(Context context)
	{
		super(context);
		mPlayHistoryController = galmevel.history.PlayHistoryController.getInstance(context);
	}

	public static HistoryController getInstance(Context context)
	{
		// Double-checked locking on a volatile field; the context matters only for the call that
		// constructs.
		if (mInstance == null)
		{
			synchronized (HistoryController.class)
			{
				if (mInstance == null)
				{
					mInstance = new HistoryController(context);

				}
			}
		}
		return mInstance;
	}

	public void onEventBackgroundThread(HistoryEvent event)
	{
		if (event == null)
			return;

		if (BaseEvent.EventType.REQUEST == event.getType())
		{
			// 增加历史记录 一条记录
			String eventType = event.getEventHandleType();
			// eventType must be non-null, since equals is called on it.
			if (eventType.equals("history_add_one_item"))
			{
				PlayHistoryEntity historyItem = event.getData();
				// Null data ends handling with no store call.
				if (historyItem == null)
					return;
				mPlayHistoryController.saveAHistory(historyItem);
			}
			else if (eventType.equals("history_remove_one_item_by_id_and_type"))
			{
				// 删除一条历史记录
				PlayHistoryEntity historyItem = event.getData();
				if (historyItem == null)
					return;
				mPlayHistoryController.deleteOneHistoryByVideoidChannelType(historyItem);
			}
			else if (eventType.equals("history_remove_all_by_type"))
			{
				// 移除所有记录
				String historyType = event.getHistoryType();
				// A null or empty type stops here, so nothing is deleted.
				if (TextUtils.isEmpty(historyType))
					return;
				mPlayHistoryController.deleteHistoryByType(historyType);
			}
			else if (eventType.equals("history_remove_one_series_by_id_and_type"))
			{
				// 移除剧集
				PlayHistoryEntity historyItem = event.getData();
				// Unlike the other item handlers, this one has no null check, and the entity goes
				// to the store as is.
				mPlayHistoryController.deleteOneSeriesBySeriesidChannelType(historyItem);
			}
			else if (eventType.equals("history_query_by_type"))
			{ // 按照频道类型查询所有历史记录
				String historyType = event.getHistoryType();
				// An empty type returns before querying, so the requester receives no response at
				// all.
				if (TextUtils.isEmpty(historyType))
					return;
				ArrayList<PlayHistoryEntity> results = mPlayHistoryController
						.queryAllHistoryByATypeAndLocalType(historyType);
				// The source is the event's history updated with this class name, unlike the last
				// two query branches, which pass only the simple name.
				HistoryEventPoster.getInstance().postQueryAllHistoryByTypeResponse(
						results,
						BaseEvent.getUpdatedHistory(event, HistoryController.class.getSimpleName()));
			}
			else if (eventType.equals("history_clear"))
			{
				mPlayHistoryController.clearTable();
			}
			else if (eventType.equals("history_query_by_id_and_type"))
			{ // 根据视频id 和 视频类型查询一条记录
				PlayHistoryEntity historyItem = event.getData();
				if (historyItem == null)
					return;
				// Only the video id and channel type of the given entity form the lookup key;
				// whatever the store returns is posted.
				PlayHistoryEntity result = mPlayHistoryController.queryOneHistoryByVideoIdAndChannelType(
						historyItem.getVideoid(), historyItem.getChannelType());
				HistoryEventPoster.getInstance().postQuery1HistorybyidandTypeResponse(
						result,
						BaseEvent.getUpdatedHistory(event, HistoryController.class.getSimpleName()));
			}
			else if (eventType.equals("history_query_all_channels_and_last_episodes"))
			{
				// 按照频道类型和本地历史记录查询所有频道
				String historyType = event.getHistoryType();
				// historyType is not checked for emptiness here, unlike the by-type query.
				ArrayList<PlayHistoryEntity> results = mPlayHistoryController
						.queryAllChannelsAndLastViewedEpisodesByChannelTypeAndLocalType(historyType);
				HistoryEventPoster.getInstance().postQueryAllChannelsAndLastEpisodesByChannnelTypeResponse(results, HistoryController.class.getSimpleName());

			}
			else if (eventType.equals("history_query_one_series_by_id_channeltype_and_local"))
			{
				PlayHistoryEntity historyItem = event.getData();
				// Both the entity and its resItem must be non-null; only the series id is taken
				// from them.
				int seriesID = historyItem.getResItem().getSeriesID();

				String historyType = event.getHistoryType();
				ArrayList<PlayHistoryEntity> results = mPlayHistoryController
						.querySeriesItemsByIdChanneltypeAndLocalType(seriesID, historyType);
				HistoryEventPoster.getInstance().postQueryOneSeriesBySeriesIdAndChannelTypeResponse(results, HistoryController.class.getSimpleName());
			}

		}
		else if (BaseEvent.EventType.RESPONSE == event.getType())
		{

		}
	}

}
