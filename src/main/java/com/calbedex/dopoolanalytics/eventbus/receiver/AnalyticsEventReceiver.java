/*
 * Receives analytics events from the default EventBus and turns each request into one static
 * tracker call. One shared instance is built from the first context passed in, and it keeps that
 * context's application context for all calls. Events reach onEvent only after register from the
 * base class has been called, and only requests do any work.
 */
package com.calbedex.dopoolanalytics.eventbus.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.calbedex.dopoolanalytics.tracking.AnalyticsTracker;
import com.calbedex.dopoolanalytics.eventbus.entity.AnalyticsEntity;
import com.calbedex.dopoolanalytics.eventbus.event.AnalyticsEvent;
import com.calbedex.dopoolanalytics.eventbus.event.EventType;

public class AnalyticsEventReceiver extends BaseReceiver {

	/**
	 * Volatile so that the double-checked lock in getInstance never hands another thread a partly
	 * built instance.
	 */
	private static volatile AnalyticsEventReceiver mInstance;

	private AnalyticsEventReceiver(Context context) {
		super(context);
	}

	/**
	 * Any context passed after the first call is ignored, since the instance is built only once.
	 */
	public static AnalyticsEventReceiver getInstance(Context context) {
		if (mInstance == null) {
			synchronized (AnalyticsEventReceiver.class) {
				if (mInstance == null) {
					mInstance = new AnalyticsEventReceiver(context);
				}
			}
		}

		return mInstance;
	}

	/**
	 * EventBus calls this for each posted AnalyticsEvent while the receiver is registered.
	 */
	public void onEvent(AnalyticsEvent event) {
		if (event == null) {
			return;
		}
		if (event.getType() == EventType.REQUEST) {
			String type = event.getEventHandleType();
			// A handle type that matches none of the branches below is ignored without error.
			if (type.equals(AnalyticsEvent.ANALYTICS_APPSTART))
				AnalyticsTracker.onAppStart(mCtx);
			else if (type.equals(AnalyticsEvent.ANALYTICS_APPEXIT))
				AnalyticsTracker.onAppExit(mCtx);
			else if (type.equals(AnalyticsEvent.ANALYTICS_SET_CUSTOMURL)) {
				String urlstr = event.getCustomTrackerUrl();
				// A null or empty URL leaves the tracker's URL unchanged.
				if (!TextUtils.isEmpty(urlstr)) {
					AnalyticsTracker.setCustomTrackerUrl(urlstr);
				}
			}
			else {
				// The entity is read only for the types that carry arguments.
				AnalyticsEntity data = event.getData();
				if (type.equals(AnalyticsEvent.ANALYTICS_EVENT))
					AnalyticsTracker.onEvent(mCtx, data.getEventId(), data.getmAttributes());
				else if (type.equals(AnalyticsEvent.ANALYTICS_EVENTSTART))
					AnalyticsTracker.onEventStart(mCtx, data.getEventId(), data.getmAttributes(), data.getFlag());
				else if (type.equals(AnalyticsEvent.ANALYTICS_EVENTEND))
					AnalyticsTracker.onEventEnd(mCtx, data.getEventId(), data.getFlag());
				else if (type.equals(AnalyticsEvent.ANALYTICS_EXCEPTION)) {
					Throwable exception = data.getException();
					// Without a throwable only the description is reported; with one, the thread
					// name and throwable go to the tracker.
					if (exception == null)
						AnalyticsTracker.reportError(mCtx, data.getDescription());
					else
						AnalyticsTracker.reportException(mCtx, data.getThreadName(), exception);
				}
				else if (type.equals(AnalyticsEvent.ANALYTICS_UPDATE)) {
					AnalyticsTracker.onUpdate(mCtx, data.getPreviousVersion());
				}
				else if (type.equals(AnalyticsEvent.ANALYTICS_APPENDATTRIBUTES)) {
					AnalyticsTracker.appendAttributes(mCtx, data.getEventId(), data.getmAttributes(),
							data.getFlag());
				}
				else if (type.equals(AnalyticsEvent.ANALYTICS_CLOSE)) {
					AnalyticsTracker.close();
				}
				else if (type.equals(AnalyticsEvent.ANALYTICS_CLOSE_PLAY)) {
					AnalyticsTracker.closePlay();
				}
				else if (type.equals(AnalyticsEvent.ANALYTICS_SET_APPKEY)) {
					AnalyticsTracker.setAppkey(mCtx, data.getAppkey());
				}
			}
		}
		else if (event.getType() == EventType.RESPONSE) {
			return;
		}
		else if (event.getType() == EventType.INFO) {
			return;
		}
	}
}
