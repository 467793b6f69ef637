/*
 * Event type for analytics traffic: the string constants are handle-type values for
 * setEventHandleType, and each event can carry a CrashReport and a custom tracker URL alongside
 * the BaseEvent fields.
 */
package galmevel.event.model;

import galmevel.bean.CrashReport;

public class AnalyticsEvent2 extends BaseEvent {
	/**
	 * Receivers compare getEventHandleType against these values, so changing a string breaks
	 * matching even if the constant's name stays the same.
	 */
	public static final String ANALYTICS_EVENT = "analytics_event";
	public static final String ANALYTICS_SET_CUSTOMURL = "analytics_set_customurl";
	public static final String ANALYTICS_SET_APPKEY = "analytics_set_appkey";
	public static final String ANALYTICS_APPENDATTRIBUTES = "analytics_appendAttributes";
	public static final String ANALYTICS_EXCEPTION = "analytics_exception";
	public static final String ANALYTICS_CLOSE = "analytics_close";
	public static final String ANALYTICS_APPSTART = "analytics_appstart";
	public static final String ANALYTICS_EVENTSTART = "analytics_eventstart";
	public static final String ANALYTICS_EVENTEND = "analytics_eventend";
	public static final String ANALYTICS_APPEXIT = "analytics_app_exit";
	public static final String ANALYTICS_UPDATE = "analytics_update";
	public static final String ANALYTICS_CLOSE_PLAY = "analytics_close_play";
	/**
	 * Both payload fields start null and are set only through the setters; nothing here ties
	 * either one to a particular handle type.
	 */
	private CrashReport data;
	private String CustomTrackerUrl;

	/**
	 * @return the custom_tracker_url
	 */
	public String getCustomTrackerUrl() {
		return CustomTrackerUrl;
	}

	/**
	 * @return the crashReport
	 */
	public CrashReport getData() {
		return data;
	}

	/**
	 * @param custom_tracker_url
	 *            the custom_tracker_url to set
	 */
	public void setCustomTrackerUrl(String custom_tracker_url) {
		this.CustomTrackerUrl = custom_tracker_url;
	}

	/**
	 * @param data
	 *            the crashReport to set
	 */
	public void setData(CrashReport data) {
		this.data = data;
	}

}
