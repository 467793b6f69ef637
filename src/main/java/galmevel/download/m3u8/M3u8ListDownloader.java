/*
 * Fetches a playlist through M3u8Request with a default retry policy, saves the raw bytes, parses
 * them with M3u8Parser and passes the entries to the download listener. When parsing yields no
 * list, the error listener gets a VolleyError instead. The context is needed only for saving, so
 * without setContext the list is parsed but not stored.
 */
package galmevel.download.m3u8;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import galmevel.download.task.DownloadInfo;
import galmevel.file.FileManager;
import galmevel.image.HttpRequestQueue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** 
 * RequestQueue download m3u8 List file
 *
 */
public class M3u8ListDownloader implements Response.ErrorListener, Response.Listener<byte[]>{
	public static final String M3U8_POST_FIX = ".m3u8";
	
	private DownloadInfo mInfo;
	private Response.ErrorListener mErrorListener;
	private Response.Listener<List<String>> mDownloadListener;
	private Context mContext;
	
	/**
	 * The info is kept for the response callback, which reads its store path and channel URL.
	 */
	public void download(DownloadInfo info,HttpRequestQueue queue){
		mInfo = info;
		M3u8Request p = new M3u8Request(Method.GET, 
				info.getChannel().getUrl(), 
				null, 
				this, 
				this);
		RetryPolicy retryPolicy = new DefaultRetryPolicy();
		p.setRetryPolicy(retryPolicy);
		queue.add(p);
	}
	
	public void setContext(Context context) {
		this.mContext = context;
	}

	public void setDownloadListener(Response.Listener<List<String>> l){
		this.mDownloadListener = l;
	}
	
	public void setErrorListener(Response.ErrorListener l){
		this.mErrorListener = l;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		}
	}

	/** raw play list data */	
	@Override
	public void onResponse(byte[] data) {
		if (mContext != null) {
			/** save the playlist completely */
			FileManager manager = FileManager.getFileManager(mContext);
			// With a store directory the file is named from the info's hash code plus ".m3u8", and
			// in either case it is keyed by the channel URL, which is how M3u8Downloader finds the
			// saved playlist later.
			if (!TextUtils.isEmpty(mInfo.getAbsoluteStoreDirPath())) {
				manager.write(data,
						mInfo.getAbsoluteStoreDirPath(),
						String.valueOf(mInfo.hashCode()) 
							+ M3U8_POST_FIX, 
						mInfo.getChannel().getUrl());
			}else {
				manager.write(data,
						mInfo.getChannel().getUrl());
			}
		}
		
		/** m3u8 list parse */
		M3u8Parser parser = new M3u8Parser();
		ArrayList<String> playList = null;
		try {
			playList = parser.parse(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// A parse IOException leaves playList null, so it is reported through the error listener
		// rather than thrown.
		if (playList != null) {
			if (mDownloadListener != null) {
				mDownloadListener.onResponse(playList);
			}
		}else {
			if (mErrorListener != null) {
				VolleyError exception = new VolleyError("m3u8 list parse failed");
				mErrorListener.onErrorResponse(exception);
			}
		}
	}

}
