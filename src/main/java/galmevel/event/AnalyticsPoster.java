/*
 * Wraps analytics commands in AnalyticsEvent2 objects and posts them on the shared bus through the
 * inherited postEvent. Every method marks its event as REQUEST and stores the caller's position
 * through setHistory. The methods differ only in the handle type and the payload, which is a
 * CrashReport, a custom tracker URL, or nothing.
 */
package galmevel.event;

import galmevel.bean.CrashReport;
import galmevel.event.model.AnalyticsEvent2;
import galmevel.event.model.BaseEvent;

public class AnalyticsPoster extends EventPoster{
	
	private static volatile AnalyticsPoster mInstance = null;
	
	private AnalyticsPoster() {
		super();
	}
	
	/**
	 * Double-checked lazy singleton; the volatile field lets other threads see the instance only
	 * once it is fully built.
	 */
	public static AnalyticsPoster getInstance() {
		if(mInstance == null) {
			synchronized (AnalyticsPoster.class) {
				if(mInstance == null) {
					mInstance = new AnalyticsPoster();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Posts an analytics request carrying the given data and handle type.
	 */
	public void postAnalyticsEvent(CrashReport crashReport, String handleType, String position) {
		// Unlike the other methods, the handle type comes from the caller, so what the receiver
		// does depends entirely on the passed string.
		AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2();
		analyticsEvent2.setData(crashReport);
		analyticsEvent2.setEventHandleType(handleType);
		analyticsEvent2.setType(BaseEvent.EventType.REQUEST);
		analyticsEvent2.setHistory(position);
		postEvent(analyticsEvent2);
	}
	
	public void postCustomTrackerUrl(String trackUrl, String position){
		AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2();
		analyticsEvent2.setCustomTrackerUrl(trackUrl);
		analyticsEvent2.setEventHandleType("analytics_set_customurl");
		analyticsEvent2.setType(BaseEvent.EventType.REQUEST);
		analyticsEvent2.setHistory(position);
		postEvent(analyticsEvent2);
	}
	
	public void postSetAppkeyEvent(String appkey, String position){
		AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2();
		// The appkey travels inside a fresh CrashReport payload rather than in a field of its own,
		// so the receiver has to read it from the event data.
		CrashReport crashReport = new CrashReport();
		crashReport.setAppkey(appkey);
		analyticsEvent2.setData(crashReport);
		analyticsEvent2.setEventHandleType("analytics_set_appkey");
		analyticsEvent2.setType(BaseEvent.EventType.REQUEST);
		analyticsEvent2.setHistory(position);
		postEvent(analyticsEvent2);
	}
	
	/**
	 * Close, app start, close play and app exit carry no payload; the handle type alone names the
	 * action.
	 */
	public void postCloseEvent(String position){
		AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2();
		analyticsEvent2.setEventHandleType("analytics_close");
		analyticsEvent2.setType(BaseEvent.EventType.REQUEST);
		analyticsEvent2.setHistory(position);
		postEvent(analyticsEvent2);
	}
	
	public void postAppStartEvent(String position){
		AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2();
		analyticsEvent2.setEventHandleType("analytics_appstart");
		analyticsEvent2.setType(BaseEvent.EventType.REQUEST);
		analyticsEvent2.setHistory(position);
		postEvent(analyticsEvent2);
	}
	
	public void postClosePlayEvent(String position){
		AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2();
		analyticsEvent2.setEventHandleType("analytics_close_play");
		analyticsEvent2.setType(BaseEvent.EventType.REQUEST);
		analyticsEvent2.setHistory(position);
		postEvent(analyticsEvent2);
	}
	
	public void postAppExitEvent(String position){
		AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2();
		analyticsEvent2.setEventHandleType("analytics_app_exit");
		analyticsEvent2.setType(BaseEvent.EventType.REQUEST);
		analyticsEvent2.setHistory(position);
		postEvent(analyticsEvent2);
	}
}
