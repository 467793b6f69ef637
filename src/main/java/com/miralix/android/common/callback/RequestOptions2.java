/*
 * Holds five mutable values with defaults true, false, empty, empty and 0, each with a setter and
 * getter. refresh overwrites all five with the values of the object returned by
 * AppUtils.getNetworkState, so it must be called again whenever the current state is needed.
 * isConnected and getShowProgress read the same field.
 */
package com.miralix.android.common.callback;

import com.miralix.android.common.util.AppUtils;

public class RequestOptions2 {
	private boolean showProgress = true;
	private boolean forceRefresh = false;
	private String tag = "";
	private String url = "";
	private int retryCount = 0;
	
	public void setRetryCount(int retryCount){
		this.retryCount = retryCount;
	}
	public void setTag(String tag){
		this.tag = tag;
	}
	public void setShowProgress(boolean showProgress){
		this.showProgress = showProgress;
	}
	public boolean getShowProgress(){
		return this.showProgress;
	}
	/**
	 * What AppUtils.getNetworkState puts in showProgress: a usable network.
	 */
	public boolean isConnected(){
		return this.showProgress;
	}
	/**
	 * Reads the current network state again into this object.
	 */
	public void refresh(){
		// All five fields are copied, so any values set earlier through the setters are lost.
		RequestOptions2 now = AppUtils.getNetworkState();
		this.showProgress = now.showProgress;
		this.forceRefresh = now.forceRefresh;
		this.tag = now.tag;
		this.url = now.url;
		this.retryCount = now.retryCount;
	}
	public void setUrl(String url){
		this.url = url;
	}
	public void setForceRefresh(boolean forceRefresh){
		this.forceRefresh = forceRefresh;
	}
	public boolean getForceRefresh(){
		return this.forceRefresh;
	}
	public String getTag(){
		return this.tag;
	}
	public String getUrl(){
		return this.url;
	}
	public int getRetryCount(){
		return this.retryCount;
	}
}
