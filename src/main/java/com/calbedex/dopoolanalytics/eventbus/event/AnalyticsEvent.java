/*
 * An event that asks the analytics receiver to run one tracker call, chosen by its handle type.
 * The constants are the handle types the receiver compares with equals.
 */
package com.calbedex.dopoolanalytics.eventbus.event;

import com.calbedex.dopoolanalytics.eventbus.entity.AnalyticsEntity;

public class AnalyticsEvent extends BaseEvent
{
	/**
	 * The start, exit and custom-URL types need no entity; every other type makes the receiver
	 * read the attached entity.
	 */
	public static final String ANALYTICS_APPSTART="analytics_appstart";
	public static final String ANALYTICS_APPEXIT="analytics_app_exit";
	public static final String ANALYTICS_SET_CUSTOMURL="analytics_set_customurl";
	
	public static final String ANALYTICS_SET_APPKEY="analytics_set_appkey";
	public static final String ANALYTICS_EVENT="analytics_event";
	public static final String ANALYTICS_EVENTSTART="analytics_eventstart";
	public static final String ANALYTICS_EVENTEND="analytics_eventend";
	public static final String ANALYTICS_EXCEPTION="analytics_exception";
	public static final String ANALYTICS_UPDATE="analytics_update";
	public static final String ANALYTICS_APPENDATTRIBUTES="analytics_appendAttributes";
	public static final String ANALYTICS_CLOSE="analytics_close";
	public static final String ANALYTICS_CLOSE_PLAY="analytics_close_play";
	private AnalyticsEntity data;
	/**
	 * Read only for the custom-URL type, where an empty value is ignored.
	 */
	private String CustomTrackerUrl;

	public String getCustomTrackerUrl() {
		return CustomTrackerUrl;
	}
	public AnalyticsEntity getData() {
		return data;
	}
	public void setCustomTrackerUrl(String customTrackerUrl) {
		CustomTrackerUrl = customTrackerUrl;
	}

	public void setData(AnalyticsEntity data) {
		this.data = data;
	}
}
