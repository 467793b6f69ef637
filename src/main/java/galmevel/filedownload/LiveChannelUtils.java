/*
 * Manages file downloads keyed by download URL and reports what happens to them as events. A
 * single shared instance starts and pauses transfers through FileDownloader, deletes stored files
 * and their records through a DownloadStore, and looks those records up. Every task it starts gets
 * the one shared listener, whose callbacks turn completion, error, pause and progress into
 * FileEvent objects sent through the inherited postEvent. Record lookups, deletes and pauses all
 * work from DownloadUtils.generateId applied to the item's URL. Query methods build FileItem
 * results from stored records and post them as RESPONSE events, while download callbacks post INFO
 * events.
 */
package galmevel.filedownload;

import android.content.Context;

import galmevel.bean.FileItem;
import galmevel.event.EventPoster;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.FileEvent;
import galmevel.filedownload.model.DownloadRecord;
import galmevel.filedownload.util.DownloadUtils;
import galmevel.filedownload.services.DownloadStore;
import galmevel.filedownload.services.DownloadStoreProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LiveChannelUtils extends EventPoster {
	private static final boolean DEBUG = false;
	private static final String TAG = "f";
	private final DownloadStore mHelper;
	private static final String history = "f";
	/**
	 * Volatile so the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile LiveChannelUtils instance;

	/**
	 * The first call creates the instance; later calls return it unchanged, so their context
	 * argument has no effect.
	 */
	public static LiveChannelUtils getInstance(Context context) {
		if (instance == null) {
			synchronized (LiveChannelUtils.class) {
				if (instance == null) {
					instance = new LiveChannelUtils(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Each callback first checks that the task carries this exact listener object and returns
	 * early otherwise, so only tasks started by this class produce events. blockComplete,
	 * connected, pending, retry and warn post nothing.
	 */
	FileDownloadListener downloadListener = new FileDownloadListener() {

		@Override
		protected void blockComplete(DownloadTask task) {
			if (task.getListener() != downloadListener) {
				return;
			}
		}

		@Override
		protected void completed(DownloadTask task) {
			if (task.getListener() != downloadListener) {
				return;
			}
			postFileDownloadComplete(task);
		}

		@Override
		protected void connected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
			// The superclass hook runs before the listener check, so it runs for every task.
			super.connected(task, etag, isContinue, soFarBytes, totalBytes);

			if (task.getListener() != downloadListener) {
				return;
			}
		}

		@Override
		protected void error(DownloadTask task, Throwable e) {
			if (task.getListener() != downloadListener) {
				return;
			}
			postFileDownloadError(task);
		}

		@Override
		protected void paused(DownloadTask task, int soFarBytes, int totalBytes) {
			if (task.getListener() != downloadListener) {
				return;
			}
			postFileDownloadPause(task, soFarBytes, totalBytes);
		}

		@Override
		protected void pending(DownloadTask task, int soFarBytes, int totalBytes) {

			if (task.getListener() != downloadListener) {
				return;
			}

		}

		@Override
		protected void progress(DownloadTask task, int soFarBytes, int totalBytes) {

			if (task.getListener() != downloadListener) {
				return;
			}
			postFileDownloadProgress(task, soFarBytes, totalBytes);
		}

		@Override
		protected void retry(final DownloadTask task, final Throwable ex, final int retryingTimes,
				final int soFarBytes) {
			// As in connected, the superclass retry runs before the listener check.
			super.retry(task, ex, retryingTimes, soFarBytes);
			if (task.getListener() != downloadListener) {
				return;
			}

		}

		@Override
		protected void warn(DownloadTask task) {

			if (task.getListener() != downloadListener) {
				return;
			}

		}
	};

	/**
	 * The context is not kept; all record access goes through the store from
	 * DownloadStoreProvider.
	 */
	private LiveChannelUtils(Context context) {
		mHelper = DownloadStoreProvider.getInstance();
	}

	/**
	 * Each record's file is deleted and then the record is removed by its id, leaving the store
	 * empty of the records it listed.
	 */
	public void deleteAllFile() {
		List<DownloadRecord> list = mHelper.findAll();
		for (DownloadRecord downloadRecord : list) {
			File file = new File(downloadRecord.getPath());
			file.delete();
			mHelper.remove(downloadRecord.getId());
		}
	}

	/**
	 * Items whose URL maps to no stored record are skipped; nothing is posted for any item.
	 */
	public void deleteListFile(List<FileItem> data) {
		for (FileItem fileItem : data) {
			String downloadUrl = fileItem.getDownloadUrl();
			int generateId = DownloadUtils.generateId(downloadUrl);
			DownloadRecord record = mHelper.find(generateId);
			if (record != null) {
				new File(record.getPath()).delete();
				mHelper.remove(generateId);
			}
		}
	}

	public void deleteOneFile(FileItem newData) {
		String downloadUrl = newData.getDownloadUrl();
		int generateId = DownloadUtils.generateId(downloadUrl);
		DownloadRecord record = mHelper.find(generateId);
		if (record != null) {
			new File(record.getPath()).delete();
			mHelper.remove(generateId);
		}
	}

	public void downloadListFiles(List<FileItem> data) {
		for (FileItem fileItem : data) {
			// Each item starts its own task, saved to the default path derived from its URL, with
			// one automatic retry, the progress callback count set to 100, and the shared listener
			// so its events are posted.
			FileDownloader.getImpl().create(fileItem.getDownloadUrl(), fileItem.getResourceType())
					.setPath(DownloadUtils.getDefaultSaveFilePath(fileItem.getDownloadUrl())).setAutoRetryTimes(1)
					.setCallbackProgressTimes(100).setListener(downloadListener).start();
		}
	}

	public void downloadOneFile(FileItem newData) {
		FileDownloader.getImpl().create(newData.getDownloadUrl(), newData.getResourceType())
				.setPath(DownloadUtils.getDefaultSaveFilePath(newData.getDownloadUrl())).setAutoRetryTimes(1)
				.setCallbackProgressTimes(100).setListener(downloadListener).start();
	}

	public void pauseOneFile(FileItem newData) {

		// The id comes from the URL through the same generateId used for record lookups.
		int id = DownloadUtils.generateId(newData.getDownloadUrl());
		FileDownloader.getImpl().pause(id);

	}

	/**
	 * The completion event carries the URL and local path; the error event carries only the URL;
	 * pause and progress events add the byte counts.
	 */
	public void postFileDownloadComplete(DownloadTask task) {
		FileEvent event = new FileEvent();
		FileItem item = new FileItem();
		item.setDownloadUrl(task.getUrl());
		item.setPath(task.getPath());
		event.setEventHandleType("result_file_download_complete");
		event.setData(item);
		event.setType(BaseEvent.EventType.INFO);
		event.setHistory(history);
		postEvent(event);
	}

	public void postFileDownloadError(DownloadTask task) {
		FileEvent event = new FileEvent();
		FileItem item = new FileItem();
		item.setDownloadUrl(task.getUrl());
		event.setEventHandleType("result_file_download_error");
		event.setData(item);
		event.setType(BaseEvent.EventType.INFO);
		event.setHistory(history);
		postEvent(event);
	}

	public void postFileDownloadPause(DownloadTask task, int soFarBytes, int totalBytes) {
		FileEvent event = new FileEvent();
		FileItem item = new FileItem();
		item.setDownloadUrl(task.getUrl());
		item.setSoFarBytes(soFarBytes);
		item.setTotalBytes(totalBytes);
		event.setEventHandleType("result_file_download_pause");
		event.setData(item);
		event.setType(BaseEvent.EventType.INFO);
		event.setHistory(history);
		postEvent(event);
	}

	public void postFileDownloadProgress(DownloadTask task, int soFarBytes, int totalBytes) {
		FileEvent event = new FileEvent();
		FileItem item = new FileItem();
		item.setDownloadUrl(task.getUrl());
		item.setSoFarBytes(soFarBytes);
		item.setTotalBytes(totalBytes);
		event.setEventHandleType("result_file_download_progress");
		event.setData(item);
		event.setType(BaseEvent.EventType.INFO);
		event.setHistory(history);
		postEvent(event);
	}

	/**
	 * Query results go into the event's entity list rather than its data field, and the history
	 * value comes from the caller instead of the class constant.
	 */
	public void postFileQueryAllResultEvent(List<FileItem> fileItems, String string) {
		FileEvent event = new FileEvent();
		event.setEventHandleType("result_file_query_all");
		event.setmEntities(fileItems);
		event.setType(BaseEvent.EventType.RESPONSE);
		event.setHistory(string);
		postEvent(event);

	}

	public void postFileQueryByTypeReusltEvent(List<FileItem> fileItems, String string) {
		FileEvent event = new FileEvent();
		event.setEventHandleType("result_file_query_by_type");
		event.setmEntities(fileItems);
		event.setType(BaseEvent.EventType.RESPONSE);
		event.setHistory(string);
		postEvent(event);
	}

	public void postFileQueryOneResultEvent(FileItem one, String string) {
		FileEvent event = new FileEvent();
		event.setEventHandleType("result_file_query_one");
		event.setData(one);
		event.setType(BaseEvent.EventType.RESPONSE);
		event.setHistory(string);
		postEvent(event);
	}

	/**
	 * Only URL and path are copied from each record; an empty store posts an empty list.
	 */
	public void queryALlFile() {
		List<DownloadRecord> list = mHelper.findAll();
		List<FileItem> fileItems = new ArrayList<FileItem>();
		for (DownloadRecord r : list) {
			FileItem item = new FileItem();
			item.setDownloadUrl(r.getUrl());
			item.setPath(r.getPath());
			fileItems.add(item);
		}
		postFileQueryAllResultEvent(fileItems, "");
	}

	/**
	 * Same conversion as queryALlFile, limited to the records the store returns for the given
	 * type.
	 */
	public void queryFileByType(String data) {
		List<DownloadRecord> list = mHelper.findByType(data);
		List<FileItem> fileItems = new ArrayList<FileItem>();
		for (DownloadRecord r : list) {
			FileItem item = new FileItem();
			item.setDownloadUrl(r.getUrl());
			item.setPath(r.getPath());
			fileItems.add(item);
		}
		postFileQueryByTypeReusltEvent(fileItems, "");
	}

	/**
	 * The path is written into the caller's own object, and the event is posted even when no
	 * record matches, in which case the item keeps whatever path it already had.
	 */
	public void queryOneFile(FileItem one) {
		int downloadId = DownloadUtils.generateId(one.getDownloadUrl());
		DownloadRecord find = mHelper.find(downloadId);
		if (find != null) {
			one.setPath(find.getPath());
		}
		postFileQueryOneResultEvent(one, "");

	}

}
