/*
 * Downloads an HLS playlist and then its segments one at a time, storing them in a per-channel
 * directory and resuming from an index kept in SharedPreferences. setChannel must come first: it
 * fixes the store directory, the URL prefix for segment names and loads any saved playlist.
 * download() continues with a known list, rereads the saved playlist or fetches it through
 * M3u8ListDownloader. ListDownloadListener takes the list, restores the index and starts the first
 * segment. TsDownloadListener writes each finished segment, advances and persists the index,
 * reports progress and speed and posts the next segment to the Handler, unless paused.
 */
package galmevel.download.m3u8;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import galmevel.download.CompleteListener;
import galmevel.download.DownloadConfig;
import galmevel.download.ErrorListener;
import galmevel.download.DownloadException;
import galmevel.download.DownloadManager;
import galmevel.download.DownloadState;
import galmevel.download.ProgressListener;
import galmevel.download.SpeedListener;
import galmevel.download.StateListener;
import galmevel.download.task.DownloadInfo;
import galmevel.download.task.Downloader;
import galmevel.file.FileEntry;
import galmevel.file.FileManager;
import galmevel.file.FileManager.ReadError;
import galmevel.file.FileManager.ReadListener;
import galmevel.image.ImageLoaderManager;
import galmevel.model.VideoItem;
import galmevel.mplayer.utils.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class M3u8Downloader implements Downloader{
	protected static final String TAG = "M3U8Downloader";
	private static final String PREFERENCE_M3U8DOWNLOAD = "preference_m3u8download";
	
	private Context mContext;
	private FileManager mFileManager;
	private DownloadInfo info;
	private String mDirName;
	/** the saved directory's absolute path */
	private String mAbsStoreDirPath;
	private ImageLoaderManager mRequestQueue;
	private List<String> mList;
	/**
	 * Index of the next segment to fetch; it equals the list size once every segment is done.
	 */
	private volatile int downloadedIndex = 0;
	private String URL_PROFIX;
	private M3u8ChannelDownloader mTsDownloader;
	private DownloadState mState;
	/**
	 * Bound to the looper of the thread that builds this object, so every posted segment download
	 * starts on that thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set by download() and consumed by the playlist callback, so a playlist loaded by setChannel
	 * alone does not start segment downloads.
	 */
	private boolean isStartImmediatailly;
	private TsDownloadListener mTsDnldListener;
	private ListDownloadListener mListDnldListener;
	
	private CompleteListener mCompleteListener;
	private ErrorListener mErrorListener;
	private ProgressListener mProgressListener;
	private StateListener mStateListener;
	private SpeedListener mSpeedListener;
	/**
	 * One shared record of the current segment's URL, index, timing and bytes; getSpeed reads its
	 * average speed.
	 */
	private TsSegmentInfo mTsHolder;
	
	private Runnable tsDownRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (DownloadConfig.debug) {
				Log.d(TAG, "download :" + (downloadedIndex + 1) + " total:" + mList.size());
			}
			// The state is checked when the runnable runs, not when it is posted, so a pause in
			// between stops the chain.
			if (mState == DownloadState.Downloading) {
				downloadTs(downloadedIndex);
			}
		}
	};
	
	public M3u8Downloader(Context context) {
		this.mContext = context;
		this.mFileManager = FileManager.getFileManager(mContext);
		this.mRequestQueue = ImageLoaderManager.getInstance(mContext);
		this.mListDnldListener = new ListDownloadListener(this);
		this.mTsDnldListener = new TsDownloadListener();
		this.mTsHolder = new TsSegmentInfo();
		this.mState = DownloadState.Idle;
	}

	/**
	 * Holds the downloader weakly so pending network or file callbacks do not keep it alive. It is
	 * also the error listener for segment requests, so a failed segment sets the state to Error.
	 */
	private static class ListDownloadListener implements Response.Listener<List<String>>, Response.ErrorListener{
		WeakReference<M3u8Downloader> mRef;
		
		ListDownloadListener(M3u8Downloader mTsDnld){
			mRef = new WeakReference<M3u8Downloader>(mTsDnld);
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			M3u8Downloader d = mRef.get();
			if (d == null) {
				return;
			}
			d.setState(DownloadState.Error);
			if (d.mErrorListener != null) {
				d.mErrorListener.onErrorResponse(new DownloadException(d.info.getChannel(),error));
			}
			error.printStackTrace();
		}

		@Override
		public void onResponse(List<String> list) {
			M3u8Downloader d = mRef.get();
			// A playlist that arrives after remove() (which drops the file manager) is ignored.
			if (d == null || d.mFileManager == null) {
				return;
			}
			if (list != null) {
				d.mList = list;
				
				if (DownloadConfig.debug) {
					Log.v(TAG, "parse list length:" + d.mList.size());
				}
			}
			
			// Resume rule: the saved index is kept only if a stored, nonempty file is found for
			// that segment; otherwise it restarts at 0. Starting at 0 re-walks stored segments
			// quickly, because downloadTs skips those already on disk.
			d.loadDownloadIndex();
			File tsFile = d.getTsFile(d.downloadedIndex);
			if (tsFile != null && tsFile.length() >= 1) {
			}else {
				d.downloadedIndex = 0;
			}
			
			if (d.isStartImmediatailly) {
				d.isStartImmediatailly = false;
				// Posted rather than called directly, so the first segment request starts on the
				// Handler's thread.
				d.mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						
						if (DownloadConfig.debug) {
							Log.d(TAG, "download :" + (d.downloadedIndex + 1) + " total:" + d.mList.size());
						}
						
						d.downloadTs(d.downloadedIndex);
					}
				});
			}
		}
	}
	
	/**
	 * Collects a saved playlist file from FileManager's read callbacks into a buffer, parses it
	 * and hands the list to ListDownloadListener as if it had just been downloaded.
	 */
	private static class ListFileReader implements ReadListener{
		WeakReference<M3u8Downloader> mRef;
		byte[] data;
		int indexOfFile = 0;
		
		@Override
		public void onComplete(File file) {
			M3u8Downloader d = mRef.get();
			if (data == null || d == null) {
				return;
			}	
			 
			M3u8Parser parser = new M3u8Parser();
			ArrayList<String> playList;
			try {
				playList = parser.parse(data);
				if (d.mListDnldListener != null) {
					d.mListDnldListener.onResponse(playList);
				}
			} catch (IOException e) {
				e.printStackTrace();
				d.setState(DownloadState.Error);
				if (d.mErrorListener != null) {
					d.mErrorListener.onErrorResponse(new DownloadException(d.info.getChannel(), e.toString()));
				}
			}
		}

		@Override
		public void onError(ReadError error, Exception e) {
			M3u8Downloader d = mRef.get();
			if (d == null) {
				return;
			}
			d.setState(DownloadState.Error);
			if (d.mErrorListener != null) {
				d.mErrorListener.onErrorResponse(new DownloadException(d.info.getChannel(), error.toString()));
			}
		}

		@Override
		public void onProgress(long current, long file_len, int progress) {
			
		}

		@Override
		public void onRead(InputStream inputStream) {
			
		}

		@Override
		public void onReading(byte[] buffer) {
			if (data == null) {
				return;
			}
			// Chunks are appended in order at indexOfFile; bytes beyond the buffer's capacity are
			// dropped.
			for (int i = 0; i < buffer.length; i++) {
				if (indexOfFile < data.length) {
					data[indexOfFile] = buffer[i];
					indexOfFile++;
				}else {
					break;
				}
			}
		}
		
		public void setListFile(File list){
			long len = list.length();
			
			// The buffer is sized to the file length; a file longer than Integer.MAX_VALUE gets a
			// 1 MiB buffer instead.
			data = new byte[(int)(len <= Integer.MAX_VALUE ? len : 1024*1024)];
		}
		
		void setDownload(M3u8Downloader dnld){
			mRef = new WeakReference<M3u8Downloader>(dnld);
		}
	}
	/**
	 * Handles real responses carrying segment bytes and the empty responses downloadTs makes for
	 * segments already stored; the empty ones only advance the index.
	 */
	private class TsDownloadListener implements Response.Listener<TsSegmentInfo>{
		
		@Override
		public void onResponse(TsSegmentInfo response) {
			
			// A response arriving after the last segment has finished changes nothing.
			if (downloadedIndex == mList.size()) {
				return;
			}
			
			if (response != null && response.getData() != null) {
				// The playlist entry is resolved against the store directory; a name that leaves
				// it, such as "../x.ts", sets Error and returns before the index advances, ending
				// the chain.
				if (!isInsideStoreDir(mList.get(downloadedIndex))) {
					setState(DownloadState.Error);
					if (mErrorListener != null) {
						mErrorListener.onErrorResponse(new DownloadException(info.getChannel(), "illegal segment name: " + mList.get(downloadedIndex)));
					}
					return;
				}
				String tsUrl = URL_PROFIX + mList.get(downloadedIndex);
				// The file is keyed by its full segment URL so getTsFile can find it on a later
				// resume.
				mFileManager.write(response.getData(), 
						mAbsStoreDirPath, 
						mList.get(downloadedIndex),
						tsUrl);
				
				mTsHolder.setEndTime(System.currentTimeMillis());
				mTsHolder.setData(response.getData());
				mTsHolder.setChannel(response.getChannel());
			}
				downloadedIndex++;
				changeDownloadIndex();
				
				if (mProgressListener != null) {
					mProgressListener.onProgress(info.getChannel(), getProgress());
				}
				
				if (mSpeedListener != null) {
					mSpeedListener.onSpeed(info.getChannel(), getSpeed());
				}
				
				// Completion is reported once, when the index reaches the list size; the next
				// segment is posted only while more remain and the state is not Pause.
				if (downloadedIndex == mList.size()) {
					setState(DownloadState.Complete);
					if (mCompleteListener != null) {
						mCompleteListener.onResponse(new TsSegmentInfo(info.getChannel()));
					}
				}
				if (mState != DownloadState.Pause && downloadedIndex < mList.size()) {
					mHandler.post(tsDownRunnable);
				}
		}
	}
	
	/**
	 * Both paths are canonicalized and the target must start with the base path plus a separator.
	 * With base "/s/abc", "../abcd/x.ts" gives "/s/abcd/x.ts", which fails the "/s/abc/" prefix;
	 * an IOException also returns false.
	 */
	private boolean isInsideStoreDir(String name) {
		if (name == null) {
			return false;
		}
		try {
			File base = new File(mAbsStoreDirPath).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return target.getPath().startsWith(base.getPath().endsWith(File.separator)
					? base.getPath() : base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Returns true once reading of a saved nonempty playlist has begun; the parse then finishes
	 * later in ListFileReader.
	 */
	private boolean parseListFile() {
			File file = getListFile();
			if (file != null && file.length() > 0) {
				ListFileReader l = new ListFileReader();
				l.setDownload(this);
				l.setListFile(file);
				
				if (DownloadConfig.debug) {
					Log.v(TAG, "read old list");
				}
				
				mFileManager.read(file, l);
				return true;
			}
		return false;
	}

	private File getListFile() {
		// The playlist is stored under the channel URL; only an entry whose path contains this
		// channel's directory name is used.
		List<FileEntry> result = mFileManager.contains(info.getChannel().getUrl());
		if (result != null && result.size() > 0) {
			for (FileEntry fileEntry : result) {
				if (fileEntry.getFilePath().contains(mDirName)) {
					String filePath = fileEntry.getFilePath();
					return new File(filePath);
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns null when there is no list, the index is past its end, or no entry for the segment
	 * URL lies in this channel's directory.
	 */
	private File getTsFile(int index){
		if (mList != null && mList.size() > 0 && index < mList.size()) {
			String tsUrl = URL_PROFIX + mList.get(index);
			List<FileEntry> result = mFileManager.contains(tsUrl);
			if (result != null && result.size() > 0) {
				for (FileEntry fileEntry : result) {
					if (fileEntry.getFilePath().contains(mDirName)) {
						String filePath = fileEntry.getFilePath();
						return new File(filePath);
					}
				}
			}
		}
		return null;
	}
	
	private void downloadTs(int index){
		
		if (mList == null || mList.size() <= 0 || index >= mList.size()) {
			return ;
		}
		
		String tsUrl = URL_PROFIX + mList.get(index);
		mTsHolder.setUrl(tsUrl);
		mTsHolder.setIndexTS(index);
		File file = getTsFile(index);
		// A segment already stored is not fetched again; an empty response is handed to the
		// listener, which just moves to the next index.
		if (file != null && file.length() > 0) {
			TsSegmentInfo response = new TsSegmentInfo(info.getChannel());
			mTsDnldListener.onResponse(response);
			mTsHolder.setChannel(response.getChannel());
			return;
		}
		// The channel downloader is created once and reused for every segment.
		if (mTsDownloader == null) {
			mTsDownloader = new M3u8ChannelDownloader();
			mTsDownloader.setDownloadListener(mTsDnldListener);
			mTsDownloader.setErrorListener(mListDnldListener);
		}
		
		VideoItem item = new VideoItem(0);
		item.setUrl(tsUrl);
		// The segment URL is wrapped in a DownloadInfo because the channel downloader reads its
		// URL from the info's channel.
		DownloadInfo holder = new DownloadInfo(item);
		mTsDownloader.download(holder, mRequestQueue);
		mTsHolder.setStartTime(System.currentTimeMillis());
	}
	
	private void changeDownloadIndex() {
		// Saved per channel name; commit() writes synchronously, so the index persists before the
		// next segment is posted.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_M3U8DOWNLOAD, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(info.getChannel().getName(),downloadedIndex);
		editor.commit();
	}

//	load the recorded downloading index
	private void loadDownloadIndex(){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_M3U8DOWNLOAD, Context.MODE_PRIVATE);
		// -1 marks "nothing saved", in which case the current index is left unchanged.
		int result = sharedPreferences.getInt(info.getChannel().getName(), -1);
		if (result > -1) {
			downloadedIndex = result;
		}
	}

	/**
	 * Removes only this channel's saved index; other downloads keep their resume positions.
	 */
	private void removeDownloadIndex() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_M3U8DOWNLOAD, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(info.getChannel().getName());
		// The in-memory index is reset together with the stored one, so a later download starts at
		// segment 0.
		downloadedIndex = 0;
		editor.commit();
	}

	private void setState(DownloadState state) {
		// Setting the current state again does not notify the state listener.
		if (mState == state) {
			return;
		}
		mState = state;
		if (mStateListener != null) {
			mStateListener.onStateChanged(info.getChannel(), mState);
		}
	}

	@Override
	public void download() {
		// A second call while Downloading is ignored.
		if (mState == DownloadState.Downloading) {
			return;
		}
		
		isStartImmediatailly = true;
		
		if (info == null || info.getChannel() ==null || !info.getChannel().hasUrl()) {
			throw new IllegalStateException("you must set a channel first");
		}
		
		// Three ways to start: a list already in memory downloads at once; a saved playlist is
		// reread; otherwise the playlist is fetched and saved.
		if (mList != null && mList.size() > 0) {
//			start download .ts
			downloadTs(downloadedIndex);
		}else {
			if (!parseListFile()) {
//			get playlist & start download .ts
				M3u8ListDownloader d = new M3u8ListDownloader();
				d.setContext(mContext);
				d.setDownloadListener(mListDnldListener);
				d.setErrorListener(mListDnldListener);
				d.download(info, mRequestQueue);
			}
		}
		
		// The state becomes Downloading at once, even while the playlist is still being read or
		// fetched.
		setState(DownloadState.Downloading);
	}

	@Override
	public int getProgress() {
		// Progress is the share of finished segments, rounded down: 3 of 8 gives 37, and a
		// finished list gives 100.
		if (mList == null || mList.size() <= 0) {
			return 0;
		}
		int index = downloadedIndex;
		if (index == mList.size()) {
			return 100;
		}
		return (int)((double)index/mList.size()*100);
	}

	@Override
	public long getSpeed() {
		if (mList == null || mList.size() == 0) {
			return 0;
		}
		
		// Speed is reported only while Downloading; otherwise it is 0.
		if (mTsHolder == null || mState != DownloadState.Downloading) {
			return 0;
		}
		
		return mTsHolder.getAvgSpeed();
	}

	@Override
	public DownloadState getState() {
		return mState;
	}

	@Override
	public String getStoreDir() {
		return mAbsStoreDirPath;
	}

	@Override
	public void pause() {
		setState(DownloadState.Pause);
	}

	@Override
	public void remove() {
//		删除 index记录 文件夹文件
		if (mState == DownloadState.Downloading) {
			// Pausing first makes any posted segment runnable stop when it runs.
			pause();
		}
		removeDownloadIndex();
		mFileManager.deleteDirectory(mAbsStoreDirPath);
		
//		make unuseful object null for GC
		if (mTsDownloader != null) {
			mTsDownloader.setDownloadListener(null);
			mTsDownloader.setErrorListener(null);
		}
		mTsDownloader = null;
		mCompleteListener = null;
		mErrorListener = null;
		mListDnldListener = null;
		mProgressListener = null;
		mStateListener = null;
		mFileManager = null;
		mSpeedListener = null;
		isStartImmediatailly = false;
		if (mList != null) {
			mList.clear();
		}
	}

	@Override
	public void setChannel(DownloadInfo holder) {
		if (holder == null || holder.getChannel() == null || !holder.getChannel().hasUrl()) {
			throw new IllegalArgumentException("the channel or channel's url can't be null");
		}
		
		// The directory name is the MD5 of the channel name, or of the info's hash code when the
		// name is empty.
		this.info = holder;
		
		VideoItem item = info.getChannel();
		String url = item.getUrl();
		int start = url.lastIndexOf('/');
		mDirName = item.getName();
		
		if (TextUtils.isEmpty(mDirName)) {
			mDirName = String.valueOf(info.hashCode());
		}
		mDirName = ScreenUtils.getMD5(mDirName);
		
		// When the info has no store path, one is built under the manager's root and written back
		// into the info, so M3u8ListDownloader saves the playlist in the same directory.
		if (TextUtils.isEmpty(holder.getAbsoluteStoreDirPath())) {
			DownloadManager manager = DownloadManager.getInstance(mContext);
			String rootStorePath = manager.getAbsoluteStorePath();
			mAbsStoreDirPath = rootStorePath + 
					(rootStorePath.endsWith(File.separator) ? "" : File.separator) +
					mDirName;
			info.setAbsoluteStoreDirPath(mAbsStoreDirPath);
		}else {
			mAbsStoreDirPath = this.info.getAbsoluteStoreDirPath();
		}
		
		if (DownloadConfig.debug) {
			System.out.println("store path:" + mAbsStoreDirPath);
		}
		
		// The URL needs a '/' after its first character for the segment prefix to be built.
		if (start <= 0) {
			throw new IllegalArgumentException("the url is't legal");
		}
		URL_PROFIX = url.substring(0, start + 1);
		
//		playlist 解析前 将mList重置
		if (mList != null) {
			mList.clear();
		}
		mList = null;
		
		// Loads a saved playlist without starting downloads unless download() has already asked
		// for a start.
		parseListFile();
	}

	@Override
	public void setCompleteListener(CompleteListener l) {
		this.mCompleteListener = l;
	}

	@Override
	public void setErrorListener(ErrorListener l) {
		this.mErrorListener = l;
	}

	@Override
	public void setProgressListener(ProgressListener l) {
		this.mProgressListener = l;
	}

	@Override
	public void setSpeedListener(SpeedListener l) {
		this.mSpeedListener = l;
	}

	@Override
	public void setStateListener(StateListener l) {
		this.mStateListener = l;
	}
	
}
