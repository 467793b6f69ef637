package galmevel.download.task;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;

import galmevel.model.VideoItem;

/**
 * Base for requests that download a channel's URL. Each request carries a DownloadResponse built
 * from that channel.
 */
public abstract class BaseDownloadRequest<T> extends JsonRequest<T>{
	
	protected DownloadResponse mHolder;
	
	public BaseDownloadRequest(int method, VideoItem channel, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, channel.getUrl(), requestBody, listener, errorListener);
		if (channel == null || TextUtils.isEmpty(channel.getUrl())) {
			throw new IllegalArgumentException("channel or url is null");
		}
		this.mHolder= new DownloadResponse(channel);
	};
	
}
