/*
 * Event for downloader traffic. It has handle-type constants for starting, pausing and deleting
 * downloads, opening the downloader UI and querying channels, plus DOWNLOADER_UPDATE_ constants
 * for progress, state and list updates. An event carries either one DownloadEntity in data or an
 * ArrayList in mEntities, both null until set.
 */
package galmevel.event.model;

import java.util.ArrayList;

import galmevel.bean.DownloadEntity;

public class DownloaderEvent extends BaseEvent {

	private DownloadEntity data;

	public final static String DOWNLOADER_DOWNLOAD_CHANNEL = "downloader_download_channel";
	public final static String DOWNLOADER_OPEN_UI = "downloader_open_ui";
	public final static String DOWNLOADER_QUERY_ALL_CHANNELS = "downloader_query_all_channels";
	public final static String DOWNLOADER_DELETE_CHANNEL = "downloader_delete_channel";
	public final static String DOWNLOADER_DELETE_ONE_SERIES = "downloader_delete_one_series";
	public final static String DOWNLOADER_PAUSE_DOWNLOADING = "downloader_pause_downloading";
	public final static String DOWNLOADER_QUERY_ONE_SERIES_CHANNELS_BY_ID = "downloader_query_one_series_channels_by_id";
	public final static String DOWNLOADER_QUERY_DOWNLOADED = "downloader_query_downloaded";
	public final static String DOWNLOADER_QUERY_DOWNLOADING = "downloader_query_downloading";
	public final static String DOWNLOADER_UPDATE_DOWNLOADING_CHANNEL_PROGRESS = "downloader_update_downloading_channel_progress";
	public final static String DOWNLOADER_UPDATE_DOWNLOADING_CHANNELS = "downloader_update_downloading_channels";
	public final static String DOWNLOADER_UPDATE_DOWNLOADED_CHANNELS = "downloader_update_downloaded_channels";
	public final static String DOWNLOADER_UPDATE_DOWNLOADING_CHANNEL_STATE = "downloader_update_downloading_channel_state";
	public final static String DOWNLOADER_UPDATE_CHANNELS_SERIES = "downloader_update_channels_series";

	/**
	 * Declared as ArrayList rather than List, unlike the collection and file events, so callers
	 * must pass an ArrayList to setEntities.
	 */
	private ArrayList<DownloadEntity> mEntities;

	public DownloadEntity getData() {
		return data;
	}

	public ArrayList<DownloadEntity> getEntities() {
		return mEntities;
	}

	public void setData(DownloadEntity data) {
		this.data = data;
	}

	/**
	 * Keeps the given list reference as is, so the caller's later changes to it show through the
	 * event.
	 */
	public void setEntities(ArrayList<DownloadEntity> entities) {
		this.mEntities = entities;
	}
}
