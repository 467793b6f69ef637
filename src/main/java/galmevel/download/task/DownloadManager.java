/*
 * Tracks m3u8 video downloads in two in-memory maps, one for items being downloaded and one for
 * finished items, and mirrors them in a DownloadDatabase. Each new or restored download gets an
 * M3u8Downloader wired to the manager's own listeners, which post events through DownloaderPoster
 * and forward them to the registered listener sets. Database reads and writes run in static
 * AsyncTask subclasses that hold weak references, and their results are applied to the maps or
 * lists on the main thread. Construction restores saved records and loads the single-item and
 * series lists, and completion moves an entry from the downloading map to the finished map.
 * Series-level queries combine the entries that share one series id.
 */
package galmevel.download.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import galmevel.bean.DownloadEntity;
import galmevel.download.CompleteListener;
import galmevel.download.DownloadException;
import galmevel.download.DownloadState;
import galmevel.download.ErrorListener;
import galmevel.download.ProgressListener;
import galmevel.download.PutOnListener;
import galmevel.download.SpeedListener;
import galmevel.download.StateListener;
import galmevel.download.database.DownloadDatabase;
import galmevel.download.m3u8.M3u8Downloader;
import galmevel.event.DownloaderPoster;
import galmevel.event.model.BaseEvent;
import galmevel.file.FileManager;
import galmevel.model.Series;
import galmevel.download.m3u8.TsSegmentInfo;
import galmevel.model.VideoItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Concrete manager built on the base class of the same simple name, whose static store path and
 * hasStorePath flag it reads in download() and path building and sets in setAbsoluteStorePath.
 */
public class DownloadManager extends galmevel.download.DownloadManager {

	/**
	 * Sender tag passed with every DownloaderPoster call in this class.
	 */
	private final static String TAG = "c";

	private Context mContext;
	/**
	 * Items still downloading or paused, keyed by VideoItem; each value holds the Downloader that
	 * all progress, speed, state and pause calls go through.
	 */
	private HashMap<VideoItem, DownloadInfo> mDownloadingChannels;
	/**
	 * Completed items; completion stores their DownloadInfo here with the downloader set to null,
	 * so code reading this map never calls getDownloader.
	 */
	private HashMap<VideoItem, DownloadInfo> mFinishedChannels;

	private HashSet<CompleteListener> mCompleteSet = new HashSet<CompleteListener>();
	private HashSet<ErrorListener> mErrorSet = new HashSet<ErrorListener>();
	private HashSet<StateListener> mStateSet = new HashSet<StateListener>();
	/**
	 * Progress and speed sets are synchronized wrappers, and every add, remove and iteration also
	 * locks the set itself, because iterating a synchronized set is only guarded when done under
	 * its monitor.
	 */
	private Set<ProgressListener> mProgressSet = Collections.synchronizedSet(new HashSet<ProgressListener>());
	private HashSet<PutOnListener> mPutOnSet = new HashSet<PutOnListener>();
	private Set<SpeedListener> mSpeedSet = Collections.synchronizedSet(new HashSet<SpeedListener>());

	private DownloadDatabase mDownloadDB;
	/**
	 * Items with series id 0, rebuilt as a whole new list by LoadChannelsTask.
	 */
	private ArrayList<VideoItem> mAllChannelItems;
	/**
	 * Items with a nonzero series id, rebuilt together with mAllChannelItems.
	 */
	private ArrayList<VideoItem> mAllSeriesItems; 
	
	/**
	 * Acts only if the item was still in the downloading map, so a second completion for an item
	 * already moved does nothing. It stamps the time, drops the downloader, records the store
	 * directory's length on disk, marks the item finished, persists it, reloads the lists and
	 * notifies the listeners.
	 */
	private CompleteListener mOwnCompleteListener = new CompleteListener() {

		@Override
		public void onResponse(TsSegmentInfo response) {
			
			VideoItem channel = response.getChannel();
			DownloadInfo info = mDownloadingChannels.remove(channel);
			if(info != null) {
				info.setUpdatedDate(System.currentTimeMillis());
				info.setDownloader(null);
				info.setLength(FileManager.getFileManager(mContext).getFileLength(info.getAbsoluteStoreDirPath()));
				// 1: 下载完成
				info.setType(DownloadInfo.INFO_TYPE_DOWNLOADED);
				
				mFinishedChannels.put(channel, info);
				// Plain execute() runs AsyncTasks one at a time on the serial executor, so the row
				// is marked downloaded before LoadChannelsTask reads the table.
				new MarkDownloadedTask(mContext,mDownloadDB).execute(info);
				new LoadChannelsTask(mDownloadDB,DownloadManager.this).execute();
				
				for(CompleteListener listener:mCompleteSet) {
					listener.onResponse(response);
				}
			}
		}
		
	};
	
	/**
	 * Forwards errors unchanged; neither map is touched, so a failed item stays in the downloading
	 * map.
	 */
	private ErrorListener mOwnErrorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(DownloadException ex) {
			for(ErrorListener listener:mErrorSet) {
				listener.onErrorResponse(ex);
			}
		}
		
	};
	
	/**
	 * Posts an INFO event carrying the state's enum name before the registered listeners hear of
	 * the change.
	 */
	private StateListener mOwnStateListener = new StateListener() {

		@Override
		public void onStateChanged(VideoItem channel, DownloadState state) {
			
			DownloadEntity entity = new DownloadEntity(channel);
			entity.setCurrentState(state.name());
			DownloaderPoster.getInstance().postDownloadState(entity, BaseEvent.EventType.INFO, TAG);

			for(StateListener listener:mStateSet) {
				listener.onStateChanged(channel, state);
			}
		}
		
	};
	
	/**
	 * Looks the item up in the downloading map and reads its downloader's state; while that state
	 * is Pause the report is dropped, so neither the poster nor any listener sees it.
	 */
	private ProgressListener mOwnProgressListener = new ProgressListener() {

		@Override
		public void onProgress(VideoItem channel, int progress) {

			DownloadInfo info = mDownloadingChannels.get(channel);
			DownloadState state = info.getDownloader().getState();
			if(state == DownloadState.Pause) {
				return;
			}
			
			// The lock matches the one taken in addProgressListener and removeProgressListener, so
			// the set cannot change during the loop.
			synchronized(mProgressSet) {
				DownloadEntity entity = new DownloadEntity(channel);
				entity.setDownloadingPositon(progress);
				
				// 发送实时下载 进度
				DownloaderPoster.getInstance().postDownloadingChannelProgress(entity, TAG);
				
				for(ProgressListener listener:mProgressSet) {
					listener.onProgress(channel, progress);
				}
			}
		}
	};
	
	/**
	 * Same filtering as progress; the speed goes out on the progress channel of the poster, with
	 * only the speed field set on the entity.
	 */
	private SpeedListener mOwnSpeedListener = new SpeedListener() {

		@Override
		public void onSpeed(VideoItem channel, long speed) {
			
			DownloadInfo info = mDownloadingChannels.get(channel);
			DownloadState state = info.getDownloader().getState();
			if(state == DownloadState.Pause) {
				return;
			}
			
			synchronized(mSpeedSet) {
				DownloadEntity entity = new DownloadEntity(channel);
				entity.setDownloadSpeed(speed);

				// 发送实时下载 速度
				DownloaderPoster.getInstance().postDownloadingChannelProgress(entity, TAG);
				
				for(SpeedListener listener:mSpeedSet) {
					listener.onSpeed(channel, speed);
				}
			}
		}
	};
	
	/**
	 * Builds a new manager on each call, each with its own maps and database and its own restore
	 * and load tasks; only the store path and flag are static and shared.
	 */
	public static galmevel.download.DownloadManager getInstance(Context context) {
		
		galmevel.download.DownloadManager manager = new DownloadManager(context);
		return manager;
	}
	
	/**
	 * Both tasks run in order on the serial executor: saved records reach the maps first, then the
	 * single-item and series lists are rebuilt.
	 */
	private DownloadManager(Context context) {
		
		mContext = context;
		mDownloadingChannels = new HashMap<VideoItem, DownloadInfo>();
		mFinishedChannels = new HashMap<VideoItem, DownloadInfo>();
		mAllChannelItems = new ArrayList<VideoItem>();
		mAllSeriesItems = new ArrayList<VideoItem>();
		
		mDownloadDB = new DownloadDatabase(context);
		
		////  APP 启动之时 恢复 曾经 记录
		new RestoreRecordsTask(DownloadManager.this,mDownloadDB).execute();
		// 重新加载 频道 与 剧集 列表
		new LoadChannelsTask(mDownloadDB,DownloadManager.this).execute();
	}
	
	/**
	 * Reads every saved row in the background, then on the main thread sorts rows into the
	 * finished or downloading map by type. Downloading rows get a fresh M3u8Downloader wired
	 * exactly as in download(), but download() is not called on it here.
	 */
	private static class RestoreRecordsTask extends AsyncTask<Void, Void, ArrayList<DownloadInfo>> {

		/**
		 * Weak references let the task end quietly when the manager or database has been
		 * collected.
		 */
		private WeakReference<DownloadDatabase> mDBRef;
		private WeakReference<DownloadManager> mDmRef;
		
		RestoreRecordsTask(DownloadManager manager,DownloadDatabase db) {
			
			mDmRef = new WeakReference<DownloadManager>(manager);
			mDBRef = new WeakReference<DownloadDatabase>(db);
		}
		
		@Override
		protected ArrayList<DownloadInfo> doInBackground(Void... params) {
			
			DownloadDatabase db = mDBRef.get();
			if(db == null) {
				return null;
			}
			
			ArrayList<DownloadInfo> results = db.queryAllChannels();
			return results;
		}

		@Override
		protected void onPostExecute(ArrayList<DownloadInfo> result) {
			
			DownloadManager manager = mDmRef.get();
			if(manager == null) {
				return;
			}
			
			if(result == null) {
				return;
			}
			
			for(DownloadInfo info:result) {
				
				HashMap<VideoItem, DownloadInfo> map = null;
				int type = info.getType();
				// 1: 下载完成 , 0: 下载中
				switch(type) {
				
					case DownloadInfo.INFO_TYPE_DOWNLOADED: {
					
						map = manager.mFinishedChannels;
						break;
					}
					case DownloadInfo.INFO_TYPE_DOWNLOADING: {
						
						map = manager.mDownloadingChannels;
						Downloader downloader = new M3u8Downloader(manager.mContext);
						info.setDownloader(downloader);
						downloader.setChannel(info);
						downloader.setCompleteListener(manager.mOwnCompleteListener);
						downloader.setProgressListener(manager.mOwnProgressListener);
						downloader.setStateListener(manager.mOwnStateListener);
						downloader.setErrorListener(manager.mOwnErrorListener);
						downloader.setSpeedListener(manager.mOwnSpeedListener);
						break;
					}
					default : 
						break;
				}

				// Rows whose type is neither downloaded nor downloading are skipped and do not
				// appear in either map.
				if(map == null) {
					continue;
				}
				map.put(info.getChannel(), info);
				
			}
			/// 总共 两个地方 相类似 
			if(manager.mPutOnSet != null) {
				for(PutOnListener listener:manager.mPutOnSet) {
					listener.onChannelAdded(null);
				}
			}
		}
	}
	
	/**
	 * Returns the set's add result, so registering the same listener twice gives false and it is
	 * still called only once.
	 */
	@Override
	public boolean addCompleteListener(CompleteListener listener) {
		
		return mCompleteSet.add(listener);
	}

	@Override
	public boolean addErrorListener(ErrorListener listener) {
		
		return mErrorSet.add(listener);
	}

	@Override
	public boolean addProgressListener(ProgressListener listener) {
		
		synchronized(mProgressSet) {
			return mProgressSet.add(listener);
		}
	}
	
	@Override
	public boolean addPutOnListener(PutOnListener listener) {
		
		return mPutOnSet.add(listener);
	}
	
	public boolean addSpeedListener(SpeedListener listener) {
		
		synchronized(mSpeedSet) {
			return mSpeedSet.add(listener);
		}
	}

	@Override
	public boolean addStateListener(StateListener listener) {
		
		return mStateSet.add(listener);
	}

	/**
	 * True while the item is in either map, downloading, paused or finished.
	 */
	@Override
	public boolean contains(VideoItem channel) {
		
		if(mDownloadingChannels.containsKey(channel) || mFinishedChannels.containsKey(channel)) {
			return true;
		}
		return false;
	}

	/**
	 * A missing store path is reported to error listeners and returns quietly, while a null item
	 * or empty url throws. An item already downloading is resumed through its existing downloader
	 * with no new record; any other item, including one only in the finished map, gets a new
	 * DownloadInfo and downloader.
	 */
	@Override
	public void download(VideoItem mChannel) {
		
		if(!hasStorePath) {
			DownloadException ex = new DownloadException(mChannel, "no legal store path can be used, please set one first");
			for(ErrorListener listener:mErrorSet) {
				listener.onErrorResponse(ex);
			}
			return;
		}
		
		if(mChannel == null || TextUtils.isEmpty(mChannel.getUrl())) {
			throw new IllegalArgumentException("the channel is empty or url is empty");
		}
		
		DownloadInfo info = null;
		
		if(mDownloadingChannels.containsKey(mChannel)) {
			
			mDownloadingChannels.get(mChannel).getDownloader().download();
		} else {
			
			String channelUrl = mChannel.getUrl();
			info = new DownloadInfo(mChannel);
			info.setUpdatedDate(System.currentTimeMillis());

			// The check ignores case: a url ending in "a.M3U8" lowers to "a.m3u8" and passes,
			// while one ending in ".mp4" is reported to error listeners and nothing is stored.
			if(!channelUrl.toLowerCase(Locale.getDefault()).contains("m3u")) {

				Log.e(getClass().getName(), "Download url must contain m3u");
				DownloadException ex = new DownloadException(mChannel, "Download url must contain m3u");
				for(ErrorListener listener:mErrorSet) {
					listener.onErrorResponse(ex);
				}
				return;

			} 

			Downloader downloader = new M3u8Downloader(mContext);
			info.setDownloader(downloader);
			downloader.setChannel(info);
			downloader.setCompleteListener(mOwnCompleteListener);
			downloader.setProgressListener(mOwnProgressListener);
			downloader.setStateListener(mOwnStateListener);
			downloader.setErrorListener(mOwnErrorListener);
			downloader.setSpeedListener(mOwnSpeedListener);
			// The entry goes into the map before download() starts, so the own progress and speed
			// listeners can find it when the downloader reports.
			mDownloadingChannels.put(mChannel, info);

			if(mPutOnSet != null) {
				for(PutOnListener listener:mPutOnSet) {
					listener.onChannelAdded(null);
				}
			}
			///     更新数据库   
			new AddRecordTask(mContext,mDownloadDB).execute(info);
			downloader.download();
		}

		// 重新加载 频道 与 剧集 列表
		new LoadChannelsTask(mDownloadDB,this).execute();
	}

	/**
	 * The finished map is checked first. The path is root, item name and the DownloadInfo's
	 * hashCode plus ".m3u8": root "/sd/v", name "Ep1" and hash 12345 give "/sd/v/Ep1/12345.m3u8".
	 * Unknown items give null.
	 */
	@Override
	public String getChannelAbsolutePlayPath(VideoItem mChannel) {
		
		DownloadInfo info = null;
		if(mFinishedChannels.containsKey(mChannel)) {
			
			info = this.mFinishedChannels.get(mChannel);
		} else {
			
			info = this.mDownloadingChannels.get(mChannel);
		}
		
		if(info == null) {
			return null;
		}
		
		StringBuilder path = new StringBuilder();
		path.append(sAbsoluteStorePath).append(File.separator).append(mChannel.getName())
			
			.append(File.separator).append(info.hashCode()).append(".m3u8");
		
		return path.toString();
	}

	/**
	 * Same lookup and layout as getChannelAbsolutePlayPath but without the root, so the example
	 * gives "Ep1/12345.m3u8".
	 */
	@Override
	public String getChannelStorePath(VideoItem mChannel) {
		
		DownloadInfo info = null;
		if(mFinishedChannels.containsKey(mChannel)) {
			
			info = this.mFinishedChannels.get(mChannel);
		} else {
			
			info = this.mDownloadingChannels.get(mChannel);
		}
		
		if(info == null) {
			return null;
		}
		
		StringBuilder path = new StringBuilder();
		path.append(mChannel.getName())
			
			.append(File.separator).append(info.hashCode()).append(".m3u8");
		
		return path.toString(); 
	}

	/**
	 * Returns a new list with single items first and then series items, built from the lists the
	 * last LoadChannelsTask stored.
	 */
	public ArrayList<VideoItem> getChannelsAndSeries() {
		
		boolean allChannelItemsUsable = mAllChannelItems != null;
		boolean allSeriesItemsUsable = mAllSeriesItems != null;
		 
		if(!(allChannelItemsUsable && allSeriesItemsUsable)) {
			return null;
		}
		
		ArrayList<VideoItem> channels = new ArrayList<VideoItem>();
		channels.addAll(mAllChannelItems);
		channels.addAll(mAllSeriesItems);
		return channels;
	}

	/**
	 * Returns the map's live key view, so later additions and removals show through, and removing
	 * from the set removes from the map.
	 */
	@Override
	public Set<VideoItem> getDownloadingChannels() {
		
		return mDownloadingChannels.keySet();
	}

	/**
	 * The downloading map is checked first; 0 means the item is unknown.
	 */
	@Override
	public long getFileLength(VideoItem channel) {
		
		if(mDownloadingChannels.containsKey(channel)) {
			
			return mDownloadingChannels.get(channel).getLength();
		}
		if(mFinishedChannels.containsKey(channel)) {
			
			return mFinishedChannels.get(channel).getLength();
		}
		return 0;
	}
	
	@Override
	public long getFileUpdatedTime(VideoItem channel) {
		
		DownloadInfo data = null;
		data = mDownloadingChannels.get(channel);
		if(data != null) {
			return data.getUpdatedDate();
		}
		
		data = mFinishedChannels.get(channel);
		if(data != null) {
			return data.getUpdatedDate();
		}
		
		return 0L;
	}
	
	/**
	 * Gives a path only when getState says Complete, meaning the item is finished and not also in
	 * the downloading map.
	 */
	@Override
	public String getFinishedChannelStorePath(VideoItem mChannel) {
		
		if(getState(mChannel) == DownloadState.Complete) {
			
			return getChannelStorePath(mChannel);
		}
		return null;
	}

	@Override
	public Set<VideoItem> getFinishedChannels() {
		
		return mFinishedChannels.keySet();
	}

	/**
	 * Finished items report 100 and unknown items 0, without asking any downloader.
	 */
	@Override
	public int getProgress(VideoItem mChannel) {
		
		if(mDownloadingChannels.containsKey(mChannel)) {
			
			return mDownloadingChannels.get(mChannel).getDownloader().getProgress();
		}
		
		if(mFinishedChannels.containsKey(mChannel)) {
			return 100;
		}
		return 0;
	}

	/**
	 * Downloading items count only when their progress is strictly between 0 and 100, and each
	 * finished item counts as 100. Downloading at 40 and at 0 plus one finished give (40 + 100) /
	 * 2 = 70 by integer division; no counted items give 0.
	 */
	public int getSeriesAverageProgress(int seriesId) {
		
		int total = 0;
		int channelCount = 0;
		// 处于 剧集 的 正在下载的 剧集数
		if(null != mDownloadingChannels && !mDownloadingChannels.isEmpty()) {

			Set<VideoItem> downloadingKeySet = mDownloadingChannels.keySet();
			for(VideoItem channelItem : downloadingKeySet) {

				//  是 一个 剧集  
				if(channelItem.getSeriesID() != seriesId) {

					continue;
				}

				int downloadingProgress = getProgress(channelItem);
				if(0 < downloadingProgress && 100 > downloadingProgress) {
					
					total += downloadingProgress;
					channelCount++;
				}

			}
		}
		// 处于 剧集 的 下载完毕 的 剧集数
		if(null != mFinishedChannels && !mFinishedChannels.isEmpty()) {

			Set<VideoItem> finishedKeySet = mFinishedChannels.keySet();
			for(VideoItem channelItem : finishedKeySet) {

				//  是 一个 剧集  
				if(channelItem.getSeriesID() != seriesId) {

					continue;
				}

				total += 100;
				channelCount++;
			}
		}
		
		if(channelCount == 0) {
			return 0;
		}
		
		return total/channelCount;
	}
	
	/**
	 * Sums the downloader speeds of the series' downloading items; finished items add nothing, so
	 * a fully finished series gives 0.
	 */
	public long getSeriesSpeed(int seriesId) {
		
		long seriesSpeed = 0;
		// NOTE: 只有 正在下载时 才有 速度 
		if(null != mDownloadingChannels && !mDownloadingChannels.isEmpty()) {

			Set<VideoItem> downloadingKeySet = mDownloadingChannels.keySet();
			for(VideoItem channelItem : downloadingKeySet) {

				//  是 一个 剧集  
				if(channelItem.getSeriesID() == seriesId) {

					seriesSpeed += mDownloadingChannels.get(channelItem).getDownloader().getSpeed();
				}
			}
		} 
		return seriesSpeed;
	}
		
	/**
	 * Id 0 gives null, since 0 marks single items. Any series item in the Downloading state wins;
	 * otherwise any series item left in the downloading map gives Pause whatever its own state, so
	 * partly finished series report Pause. Only when none remain does a finished item give
	 * Complete, else Idle.
	 */
	public DownloadState getSeriesState(int seriesId) {
		
		if(seriesId == 0) {
			
			return null;
		}
		
		DownloadState ret = DownloadState.Idle;
		// NOTE:    如果 在 正在下载 的 列表 里面 没有了 该条目 ,则 去下载 完成 列表 里面 找一下
		// 剧集 的 正在下载的 剧集数
		if(null != mDownloadingChannels && !mDownloadingChannels.isEmpty()) {

			int pauseCount = 0;
			Set<VideoItem> downloadingKeySet = mDownloadingChannels.keySet();
			for(VideoItem channelItem : downloadingKeySet) {

				//  是 一个 剧集 而且 剧集 有 一个 未下载 完成 
				//  则 返回 PAUSE 状态 ！
				if(seriesId != channelItem.getSeriesID()) {
					
					continue;
				}
				
				DownloadState downloadingState =  mDownloadingChannels.get(channelItem).getDownloader().getState();
				
				switch(downloadingState) {
					
					case Downloading:
						return DownloadState.Downloading;
						
					default:
						pauseCount++;
				}
			}
			if(pauseCount > 0) {
				return DownloadState.Pause;
			}
		}
		
		if(null == mFinishedChannels || mFinishedChannels.isEmpty()) {
			// 等待剧集 开始 下载 
			return ret;
		}
		
		// NOTE:        如果 在下载完成 的 列表 里面 存在 该条目 ,则 该条目 是 下载 完成的 状态
		Set<VideoItem> finishedKeySet = mFinishedChannels.keySet();
		for(VideoItem channelItem : finishedKeySet) {

			//  是 剧集 中的 一个 剧集 ， 
			if(seriesId == channelItem.getSeriesID()) {

				return DownloadState.Complete;
			}
		}
		return ret;
	}

	@Override
	public long getSpeed(VideoItem mChannel) {
		
		long speed = 0;
		if(mDownloadingChannels.containsKey(mChannel)) {
			
			speed = mDownloadingChannels.get(mChannel).getDownloader().getSpeed();
		}
		return speed;
	}

	@Override
	public DownloadState getState(VideoItem mChannel) {

		if(mDownloadingChannels.containsKey(mChannel)) {

			return mDownloadingChannels.get(mChannel).getDownloader().getState();
		} else if(mFinishedChannels.containsKey(mChannel)) {

			return DownloadState.Complete;
		} 

		return DownloadState.Idle;
	}
	
	/**
	 * Does nothing for finished or unknown items.
	 */
	@Override
	public void pause(VideoItem mChannel) {
		
		if(mDownloadingChannels.containsKey(mChannel)) {
			
			DownloadInfo info = mDownloadingChannels.get(mChannel);
			Downloader downloader = info.getDownloader();
			downloader.pause();
		}
	}

	/**
	 * Results are not returned; the task posts them through DownloaderPoster.
	 */
	public void queryOneSeriesChannels(Series series) {
	
		new QuerySeriesRecordsTask(mDownloadDB, this).execute(series);
	}
	
	/**
	 * The || short-circuits, so a downloading item only has its downloader's remove() called, and
	 * a finished item has its directory deleted. Both maps are then cleared and the row deleted;
	 * unknown items change nothing.
	 */
	@Override
	public void remove(VideoItem channel) {
		
		if(deleteDownloadingChannelFromDisc(channel) || deleteDownloadedChannelFromDisc(channel)) {
	
			mDownloadingChannels.remove(channel);
			mFinishedChannels.remove(channel);
			new DeleteChannelTask(mDownloadDB).execute(channel);
			// 重新加载 频道 与 剧集 列表
			new LoadChannelsTask(mDownloadDB,this).execute();
		}
	}

	/**
	 * A null series or id 0 returns at once, so single items cannot be removed through this
	 * method.
	 */
	@Override
	public void remove(Series series) {
		
		boolean paramIllegal = (series == null || series.getId() == 0);
		if(paramIllegal) {
			return;	
		}
		deleteSeriesOnDiscAndLocalReferenceById(series.getId());
		// 操作数据库
		new DeleteSeriesTask(mDownloadDB).execute(series);
		// 重新加载 频道 与 剧集 列表
		new LoadChannelsTask(mDownloadDB,this).execute();
	}

	/**
	 * Deletes every row for the series id; an empty argument array throws on the worker thread.
	 */
	private static class DeleteSeriesTask extends AsyncTask<Series, Void, Void> {

		private WeakReference<DownloadDatabase> mDBRef;

		DeleteSeriesTask(DownloadDatabase db) {

			mDBRef = new WeakReference<DownloadDatabase>(db);
		}

		@Override
		protected Void doInBackground(Series... params) {

			if(params == null || params.length < 1) {
				throw new IllegalArgumentException("info is null or empty");
			}
			
			Series info = params[0];
			DownloadDatabase db = mDBRef.get();
			if(info != null && db != null) {
				 
				db.deleteOneSeriesItems(info.getId());
			}
			return null;
		}
	}
	
	/**
	 * Deletes the single row for the given item in the background.
	 */
	private static class DeleteChannelTask extends AsyncTask<VideoItem, Void, Void> {

		private WeakReference<DownloadDatabase> mDBRef;

		DeleteChannelTask(DownloadDatabase db) {

			mDBRef = new WeakReference<DownloadDatabase>(db);
		}

		@Override
		protected Void doInBackground(VideoItem... params) {

			if(params == null || params.length < 1) {
				throw new IllegalArgumentException("info is null or empty");
			}
			
			// 操作数据库
			VideoItem info = params[0];
			DownloadDatabase db = mDBRef.get();
			if(info != null && db != null) {
				 
				db.deleteChannel(info);
			}
			return null;
		}
	}
	
	/**
	 * Queries rows by series id in the background; a missing database, null series or id 0 gives
	 * null.
	 */
	private static class QuerySeriesRecordsTask extends AsyncTask<Series, Void, ArrayList<DownloadInfo>> {

		private WeakReference<DownloadDatabase> mDBRef;
		private WeakReference<DownloadManager> mManagerRef;
		
		public QuerySeriesRecordsTask(DownloadDatabase db,DownloadManager manager) {
			
			mDBRef = new WeakReference<DownloadDatabase>(db);
			mManagerRef = new WeakReference<DownloadManager>(manager);
		}

		@Override
		protected ArrayList<DownloadInfo> doInBackground(Series... params) {
			
			Series series = params[0];
			DownloadDatabase db = mDBRef.get();
			if(db == null || series == null || series.getId() == 0) {
				
				return null;
			}
			ArrayList<DownloadInfo> items = db.queryRecordsBySeriesId(series.getId());
			return items;
		}
		
		/**
		 * Builds one entity per row with a nonzero series id, with live state, progress, speed,
		 * length and time from the manager when it is still reachable. A list is always posted,
		 * empty when the query gave null.
		 */
		@Override
		protected void onPostExecute(ArrayList<DownloadInfo> result) {
			
			DownloadManager manager = mManagerRef.get();
			ArrayList<DownloadEntity> entities = new ArrayList<DownloadEntity>();

			// 找到系列剧下面 的 所有 频道 
			if(result != null) {

				for(DownloadInfo info : result) {

					VideoItem channel = info.getChannel();
					if(channel == null || channel.getSeriesID() == 0) {
						
						continue;
					}
					
					DownloadEntity entity = new DownloadEntity(channel);
					
					/////////      配置 频道 在 本地的 路径  ////////////////
					entity.setAbsolutePlayPath(info.getAbsoluteStoreDirPath());
					if(manager != null) {
						
						entity.setCurrentState(manager.getState(channel).name());
						entity.setDownloadingPositon(manager.getProgress(channel));
						entity.setDownloadSpeed(manager.getSpeed(channel));
						entity.setFileLength(manager.getFileLength(channel));
						entity.setUpdatedDate(manager.getFileUpdatedTime(channel));
					}
					entities.add(entity);
				}
			}

			DownloaderPoster.getInstance().postQueryChannelRecordsBySeriesId(entities, TAG);
		}
	}
	
	///////////////////////  保存 成功 , 成功SAVE 到 本地 ！    //////////////
	
	private static class MarkDownloadedTask extends AsyncTask<DownloadInfo, Void, Void> {

		private Context mContext;
		private WeakReference<DownloadDatabase> mDBRef;
		
		MarkDownloadedTask(Context context,DownloadDatabase db) {

			mContext = context;
			mDBRef = new WeakReference<DownloadDatabase>(db);
		}
		
		@Override
		protected Void doInBackground(DownloadInfo... params) {
			
			if(params == null || params.length < 1) {
				throw new IllegalArgumentException("info is null or empty");
			}
			
			DownloadInfo info = params[0];
			DownloadDatabase db = mDBRef.get();
			if(db != null && info != null) {
				
				db.updateToDownloaded(info);
			}
			return null;
		}
	}
	
	/**
	 * Reloads the rows that list single items and series items and splits them by series id.
	 */
	private static class LoadChannelsTask extends AsyncTask<Void, Void, ArrayList<DownloadInfo>> {

		private WeakReference<DownloadDatabase> mDBWeakRef;
		private WeakReference<DownloadManager> mManagerRef;
		
		public LoadChannelsTask(DownloadDatabase db,DownloadManager manager) {
			
			mDBWeakRef = new WeakReference<DownloadDatabase>(db);
			mManagerRef = new WeakReference<DownloadManager>(manager);
		}

		@Override
		protected ArrayList<DownloadInfo> doInBackground(Void... params) {
			
			DownloadDatabase db = mDBWeakRef.get();
			if(db == null) {
				return null;
			}
			ArrayList<DownloadInfo> items = db.queryChannelSeriesRecords();
			
			return items;
		}
		
		@Override
		protected void onPostExecute(ArrayList<DownloadInfo> result) {
			
			DownloadManager manager = mManagerRef.get();
			if(manager == null) {
				return;
			}
			
			ArrayList<VideoItem> allSingleChannelItems = new ArrayList<VideoItem>();
			ArrayList<VideoItem> allSeriesChannelItems = new ArrayList<VideoItem>();
			
			for(DownloadInfo info:result) {

				VideoItem channel = info.getChannel();

				if(channel == null) {

					continue;
				}
				
				if(channel.getSeriesID() == 0) {

					allSingleChannelItems.add(channel);
				} else {

					allSeriesChannelItems.add(channel);
				}
			}
			
			// Whole lists are swapped on the main thread, so getChannelsAndSeries sees either the
			// old pair or the new pair.
			manager.mAllChannelItems = allSingleChannelItems;
			manager.mAllSeriesItems = allSeriesChannelItems;
		}
	}
	
	/**
	 * Inserts the record for a newly started download; a null context or empty arguments throw on
	 * the worker thread.
	 */
	private static class AddRecordTask extends AsyncTask<DownloadInfo, Void, Void> {

		Context ctx;
		private WeakReference<DownloadDatabase> mDBRef;
		
		AddRecordTask(Context context,DownloadDatabase db) {

			this.ctx = context;
			mDBRef = new WeakReference<DownloadDatabase>(db);
		}
		
		@Override
		protected Void doInBackground(DownloadInfo... params) {
			
			if(ctx == null) {
				throw new IllegalStateException("context is null");
			}
			
			if(params == null || params.length < 1) {
				throw new IllegalArgumentException("Channel is null");
			}
			
			DownloadInfo info = params[0];
			DownloadDatabase db = mDBRef.get();
			if(info != null && db != null) {
				 
				db.add(info);
			}
			return null;
		}
	}

	/**
	 * Returns false when the listener was not registered.
	 */
	@Override
	public boolean removeCompletaListener(CompleteListener listener) {
		
		return mCompleteSet.remove(listener);
	}

	@Override
	public boolean removeErrorListener(ErrorListener listener) {
		
		return mErrorSet.remove(listener);
	}

	@Override
	public boolean removeProgressListener(ProgressListener listener) {
		
		synchronized(mProgressSet) {
			return mProgressSet.remove(listener);
		}
	}
	
	@Override
	public boolean removePutOnListener(PutOnListener listener) {
		
		return mPutOnSet.remove(listener);
	}
	
	public boolean removeSpeedListener(SpeedListener listener) {
		
		synchronized(mSpeedSet) {
			return mSpeedSet.remove(listener);
		}
	}


	@Override
	public boolean removeStateListener(StateListener listener) {
		
		return mStateSet.remove(listener);
	}
	
	/**
	 * The folder is created first; if that fails it throws and the previous path and flag stay as
	 * they were. The fields set are static, so every instance from getInstance sees the new path.
	 */
	@Override
	public void setAbsoluteStorePath(String rootPath) {

		FileManager manager = FileManager.getFileManager(mContext);
		if(!manager.createFolder(rootPath)) {
			throw new IllegalArgumentException("the path is illegal, can not make a dirctory");
		}

		galmevel.download.DownloadManager.sAbsoluteStorePath = rootPath;
		galmevel.download.DownloadManager.hasStorePath = true;
	}

	/**
	 * Removes the entry from the finished map and deletes its store directory; true means the item
	 * was finished, even if the removed value was null.
	 */
	private boolean deleteDownloadedChannelFromDisc(VideoItem channel) {
		
		if(mFinishedChannels.containsKey(channel)) {
			
			DownloadInfo finishedInfo = mFinishedChannels.remove(channel);
			FileManager manager = FileManager.getFileManager(mContext);
			
			if(finishedInfo != null) {
				
				manager.deleteDirectory(finishedInfo.getAbsoluteStoreDirPath());
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Asks the item's downloader to remove itself but leaves the map entry, which the caller must
	 * remove.
	 */
	private boolean deleteDownloadingChannelFromDisc(VideoItem channel) {
		
		if(mDownloadingChannels.containsKey(channel)) {
			
			DownloadInfo downloadingInfo = mDownloadingChannels.get(channel);
			Downloader downloader = downloadingInfo.getDownloader();
			downloader.remove();
			return true;
		}
		return false;
	}
	
	/**
	 * Loops over copies of both key sets, since the loops remove entries from the live maps and
	 * iterating the live key views while removing would throw ConcurrentModificationException.
	 */
	private void deleteSeriesOnDiscAndLocalReferenceById(int seriesId) {
		ArrayList<VideoItem> deletedDowmloadingItems = new ArrayList<VideoItem>();
		ArrayList<VideoItem> deletedDowmloadedChannelItems  = new ArrayList<VideoItem>();
		
		HashSet<VideoItem> downloadingItems = new HashSet<VideoItem>();
		downloadingItems.addAll(mDownloadingChannels.keySet());
		

		HashSet<VideoItem> downloadedChannelItems = new HashSet<VideoItem>();
		downloadedChannelItems.addAll(mFinishedChannels.keySet());
		
		for(VideoItem channelItem : downloadingItems) {
			
			if(channelItem.getSeriesID() != seriesId) {
				
				continue;
			}
			
			//  删除 本地文件 
			deleteDownloadingChannelFromDisc(channelItem);
			deletedDowmloadingItems.add(channelItem);
			// 删除 内存中 对于 本地 正在下载 条目 的 引用
			mDownloadingChannels.remove(channelItem);
		}
		
		for(VideoItem channelItem : downloadedChannelItems) {
			
			if(channelItem.getSeriesID() != seriesId) {
				
				continue;
			}
			
			//  删除 本地文件 
			deleteDownloadedChannelFromDisc(channelItem);
			deletedDowmloadedChannelItems.add(channelItem);
			// 删除 内存中 对于 本地 下载完成 条目 的 引用
			mFinishedChannels.remove(channelItem);
		}
	}
}
