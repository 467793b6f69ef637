/*
 * Keeps download listeners supplied with snapshots of the download manager's state and turns
 * download request events into manager calls. init creates the single instance, which fetches the
 * manager and starts a self-rescheduling runnable on a static Handler. Each tick copies the
 * finished, downloading and channel-and-series lists, converts every item to a DownloadEntity and
 * posts the sorted lists through DownloaderPoster. onEvent handles request types by calling the
 * manager or by posting query results tagged with the updated source history. release stops the
 * ticks, unregisters, and clears the shared manager and instance so init can build a new one.
 */
package galmevel.event.controller;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;

import galmevel.bean.DownloadEntity;
import galmevel.download.task.DownloadManager;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.DownloaderEvent;
import galmevel.event.DownloaderPoster;
import galmevel.model.ResItem;
import galmevel.model.Series;
import galmevel.model.VideoItem;

public class DownloadController extends BaseHandler
{

	private static final boolean DEBUG = false;
	private static final String TAG = "h";

	private static volatile DownloadController instance = null;

	/**
	 * Static, so the runnable and the static builders share it; the constructor sets it and
	 * release clears it, and every builder assumes it is non-null while an instance exists.
	 */
	private static DownloadManager mDownloadManager;

	/**
	 * Created when the class is loaded, so it binds to the Looper of the thread that first touches
	 * this class, and the update runnable runs on that thread.
	 */
	private static Handler handler = new Handler();
	// Re-posts the download lists every second while the manager is alive
	private static Runnable updateDownloadListRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (mDownloadManager != null)
			{
				// The lists are shallow copies, so the conversion does not iterate the manager's
				// collections, but the finished VideoItems are still the manager's own objects and
				// have their type and URL rewritten.
				DownloaderPoster.getInstance().postDownloadedChannels(convertNewChannelsToEntities(new ArrayList<VideoItem>(mDownloadManager.getFinishedChannels()), true), TAG);
				DownloaderPoster.getInstance().postDownloadingChannels(convertNewChannelsToEntities(new ArrayList<VideoItem>(mDownloadManager.getDownloadingChannels()), false), TAG);
				DownloaderPoster.getInstance().postChannelAndSeriesItems(convertSeriesChannelsToEntities(mDownloadManager.getChannelsAndSeries()), TAG);
			}
			// Rescheduled even when the manager is null; only release, through removeCallbacks,
			// ends the loop.
			handler.postDelayed(this, 1000);
		};
	};

	private DownloadController(Context context)
	{
		super(context);
		// The cast assumes galmevel.download.DownloadManager.getInstance returns a DownloadManager. Any other type throws
		// ClassCastException here.
		mDownloadManager = (DownloadManager) galmevel.download.DownloadManager.getInstance(context);
		// Queues the first tick only after mDownloadManager is set, so the first run already posts
		// lists.
		handler.post(updateDownloadListRunnable);
	}

	/**
	 * Build one item for series channels
	 */
	private static DownloadEntity buildDownloaderEntityWithSeriesChannel(VideoItem seriesChannel)
	{
		// The entity wraps a new Series holding only the id, name and logo of this one channel;
		// state, progress and speed are series-wide values the manager computes for that id, while
		// the update time comes from the given channel alone.
		int seriesId = seriesChannel.getSeriesID();
		Series series = new Series(seriesId);
		series.setName(seriesChannel.getSeriesName());
		series.setLogoUrl(seriesChannel.getLogoUrl());
		DownloadEntity entity = new DownloadEntity(series);
		entity.setCurrentState(mDownloadManager.getSeriesState(seriesId).name());
		entity.setDownloadingPositon(mDownloadManager.getSeriesAverageProgress(seriesId));
		entity.setDownloadSpeed(mDownloadManager.getSeriesSpeed(seriesId));
		entity.setUpdatedDate(mDownloadManager.getFileUpdatedTime(seriesChannel));
		return entity;
	}

	/**
	 * Build one item for one single channel
	 */
	private static DownloadEntity buildDownloaderEntityWithSingleChannel(VideoItem singleChannel)
	{
		// Every field is read from the manager for this channel; getState(...).name() stores the
		// enum constant's name as a string.
		DownloadEntity entity = new DownloadEntity(singleChannel);
		entity.setAbsolutePlayPath(mDownloadManager.getChannelAbsolutePlayPath(singleChannel));
		entity.setCurrentState(mDownloadManager.getState(singleChannel).name());
		entity.setDownloadingPositon(mDownloadManager.getProgress(singleChannel));
		entity.setDownloadSpeed(mDownloadManager.getSpeed(singleChannel));
		entity.setFileLength(mDownloadManager.getFileLength(singleChannel));
		entity.setUpdatedDate(mDownloadManager.getFileUpdatedTime(singleChannel));
		return entity;
	}

	/**
	 * When isDownloaded is true, each item is marked as a local video and its URL is pointed at
	 * the play path before the entity is built, so the entity sees the rewritten item; false
	 * leaves items untouched. An empty list yields an empty list.
	 */
	private static ArrayList<DownloadEntity> convertNewChannelsToEntities(ArrayList<VideoItem> list, boolean isDownloaded)
	{
		ArrayList<DownloadEntity> result = new ArrayList<DownloadEntity>();
		for (VideoItem videoItem : list)
		{
			if (isDownloaded) // Downloaded channels
			{
				videoItem.setType(ResItem.TYPE_LOCAL_VIDEO);
				videoItem.setUrl("http://" + mDownloadManager.getChannelAbsolutePlayPath(videoItem));
			}

			result.add(buildDownloaderEntityWithSingleChannel(videoItem));
		}

		// Relies on DownloadEntity being Comparable; the order is whatever its compareTo defines.
		Collections.sort(result);
		return result;
	}

	private static ArrayList<DownloadEntity> convertSeriesChannelsToEntities(ArrayList<VideoItem> list)
	{
		ArrayList<DownloadEntity> result = new ArrayList<DownloadEntity>();
		for (VideoItem videoItem : list)
		{
			// A positive series id groups the channel under its series, e.g. id 12 yields one
			// Series entity with id 12; ids of 0 or below are treated as standalone channels.
			if (videoItem.getSeriesID() > 0)
			{
				result.add(buildDownloaderEntityWithSeriesChannel(videoItem));
			}
			else
			{
				result.add(buildDownloaderEntityWithSingleChannel(videoItem));
			}
		}

		Collections.sort(result);
		return result;
	}

	/**
	 * Double-checked locking on a volatile field keeps one instance at a time; only the call that
	 * constructs uses its context, and later calls ignore theirs.
	 */
	public static DownloadController init(Context context)
	{
		if (instance == null)
		{
			synchronized (DownloadController.class)
			{
				if (instance == null)
				{
					instance = new DownloadController(context);
					instance.register();
				}
			}
		}
		return instance;
	}

	public static void release()
	{
		if (instance == null)
			return;

		// Callbacks are removed first so no queued tick runs after the manager is nulled below.
		handler.removeCallbacks(updateDownloadListRunnable);
		instance.unregister();
		mDownloadManager = null;
		instance = null;
	}

	public void onEvent(DownloaderEvent event)
	{
		if (BaseEvent.EventType.REQUEST == event.getType())
		{
			// Computed for every request and used as the source tag of the query responses below.
			String srcName = BaseEvent.getUpdatedHistory(event, TAG);
			if (event.getEventHandleType().equals("downloader_open_ui"))
			{
			}
			else if (event.getEventHandleType().equals("downloader_download_channel"))
			{
				// The cast assumes the request carries a VideoItem; any other ResItem type throws
				// ClassCastException, while a null item is ignored.
				final VideoItem videoItem = (VideoItem) event.getData().getResItem();
				if (videoItem != null)
				{
					mDownloadManager.download(videoItem);
				}
			}
			else if (event.getEventHandleType().equals("downloader_pause_downloading"))
			{
				final VideoItem videoItem = (VideoItem) event.getData().getResItem();
				if (videoItem != null)
				{
					mDownloadManager.pause(videoItem);
				}
			}
			else if (event.getEventHandleType().equals("downloader_delete_channel"))
			{
				final VideoItem videoItem = (VideoItem) event.getData().getResItem();
				if (videoItem != null)
				{
					mDownloadManager.remove(videoItem);
				}
			}
			else if (event.getEventHandleType().equals("downloader_delete_one_series"))
			{
				final Series series = (Series) event.getData().getResItem();
				if (series != null)
				{
					mDownloadManager.remove(series);
				}
			}
			else if (event.getEventHandleType().equals("downloader_query_downloading"))
			{
				DownloaderPoster.getInstance().postQueryDownloadingChannels(convertNewChannelsToEntities(new ArrayList<VideoItem>(mDownloadManager.getDownloadingChannels()), false), srcName);
			}
			else if (event.getEventHandleType().equals("downloader_query_downloaded"))
			{
				DownloaderPoster.getInstance().postQueryDownloadedChannels(convertNewChannelsToEntities(new ArrayList<VideoItem>(mDownloadManager.getFinishedChannels()), true), srcName);
			}
			else if (event.getEventHandleType().equals("downloader_update_downloading_channel_state"))
			{
				// The incoming entity itself is given the current state and sent back as a
				// RESPONSE; no new entity is built.
				DownloadEntity entity = event.getData();
				final VideoItem videoItem = (VideoItem) entity.getResItem();
				if (videoItem != null)
				{
					entity.setCurrentState(mDownloadManager.getState(videoItem).name());
					DownloaderPoster.getInstance().postDownloadState(entity, BaseEvent.EventType.RESPONSE, srcName);
				}
			}
			else if (event.getEventHandleType().equals("downloader_query_one_series_channels_by_id"))
			{
				Series series = (Series) event.getData().getResItem();
				if (series != null)
				{
					// This branch posts nothing itself, unlike the two query branches above.
					mDownloadManager.queryOneSeriesChannels(series);
				}
			}
		}
		else if (BaseEvent.EventType.RESPONSE == event.getType())
		{

		}
	}

}
