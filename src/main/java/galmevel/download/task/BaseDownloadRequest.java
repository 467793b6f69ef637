package galmevel.download.task;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;

import galmevel.download.m3u8.TsSegmentInfo;
import galmevel.model.VideoItem;

/**
 * Base for requests that download a channel's URL. Each request carries a TsSegmentInfo built
 * from that channel.
 */
public abstract class BaseDownloadRequest<T> extends JsonRequest<T>{
	
	protected TsSegmentInfo mHolder;
	
	public BaseDownloadRequest(int method, VideoItem channel, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, channel.getUrl(), requestBody, listener, errorListener);
		if (channel == null || TextUtils.isEmpty(channel.getUrl())) {
			throw new IllegalArgumentException("channel or url is null");
		}
		this.mHolder= new TsSegmentInfo(channel);
	};
	
}
