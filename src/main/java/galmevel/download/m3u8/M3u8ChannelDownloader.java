/*
 * Sends a GET for the info's channel URL as a ByteDataRequest on the given queue, with itself as
 * both listeners, and passes the TsSegmentInfo result or the error on to the listeners set
 * beforehand. The listeners are read only when a callback arrives, so setting them to null drops
 * any later result.
 */
package galmevel.download.m3u8;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import galmevel.download.task.DownloadInfo;
import galmevel.image.HttpRequestQueue;

/**
 * downloads the data of a channel's url through the request queue,
 * used for the single ts segments
 *
 */
public class M3u8ChannelDownloader implements Response.ErrorListener, Response.Listener<TsSegmentInfo>{
	
	private Response.ErrorListener mErrorListener;
	private Response.Listener<TsSegmentInfo> mDownloadListener;
	
	/**
	 * Each call queues one independent request; nothing here tracks or cancels earlier ones.
	 */
	public void download(DownloadInfo info,HttpRequestQueue queue){
		ByteDataRequest p = new ByteDataRequest(Method.GET, 
				info.getChannel(), 
				null, 
				this, 
				this);
		queue.add(p);
	}
	
	public void setDownloadListener(Response.Listener<TsSegmentInfo> l){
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

	@Override
	public void onResponse(TsSegmentInfo response) {
		if (mDownloadListener != null) {
			mDownloadListener.onResponse(response);
		}
	}

}
