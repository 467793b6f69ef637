/*
 * Turns AnalyticsEvent2 requests posted on the EventBus into calls on the static TrackerFacade,
 * choosing the call by the event's handle-type string. The singleton keeps the application
 * context, and it must be registered through BaseHandler.register before it gets events. App
 * start, app exit and the custom tracker URL need no payload. The other types read their arguments
 * from the CrashReport the event carries. Non-request events and unmatched handle types do
 * nothing.
 */
package galmevel.event.controller;

import android.content.Context;
import android.text.TextUtils;
import galmevel.analytics.TrackerFacade;
import galmevel.bean.CrashReport;
import galmevel.event.model.AnalyticsEvent2;
import galmevel.event.model.BaseEvent;

public class AnalyticsHandler extends BaseHandler
{
    /**
     * volatile lets threads that skip the lock see the handler only after it is fully constructed.
     */
    private static volatile AnalyticsHandler mInstance;

    private AnalyticsHandler(Context context)
    {
        super(context);
    }

    /**
     * The lock is taken only while no handler exists. The context is used only on the call that
     * creates the handler.
     */
    public static AnalyticsHandler getInstance(Context context)
    {
        if (mInstance == null)
        {
            synchronized (AnalyticsHandler.class)
            {
                if (mInstance == null)
                    mInstance = new AnalyticsHandler(context);
            }
            return mInstance;
        }
        return mInstance;
    }

    public void onEvent(AnalyticsEvent2 event)
    {
        if (event == null)
            return;
        if (event.getType() == BaseEvent.EventType.REQUEST)
        {
        	// The handle type is compared with equals on itself, so a REQUEST event must carry a
        	// non-null handle type.
        	String eventHandleType = event.getEventHandleType();
            if(eventHandleType.equals("analytics_appstart")){
            	TrackerFacade.sendAppStart(this.mCtx);
            }
            else if(eventHandleType.equals("analytics_app_exit")){
            	TrackerFacade.sendAppExit(this.mCtx);
            }
            else if(eventHandleType.equals("analytics_set_customurl")){
                String customTrackerUrl = event.getCustomTrackerUrl();
                // A null or empty URL leaves the tracker URL as it was, rather than clearing it.
                if(!TextUtils.isEmpty(customTrackerUrl)){
                     TrackerFacade.setCustomTrackerUrl(customTrackerUrl);
                }
            }
            else {
            // The CrashReport is fetched once for every remaining type. It must be non-null for
            // each type that reads its fields, while analytics_close and analytics_close_play
            // never touch it.
            CrashReport data = event.getData();
            if (eventHandleType.equals("analytics_event"))
                TrackerFacade.sendEvent(this.mCtx, data.getEventId(), data.getmAttributes());
            else if (eventHandleType.equals("analytics_eventstart"))
                TrackerFacade.onEventBegin(this.mCtx, data.getEventId(), data.getmAttributes(), data.getFlag());
            else if (eventHandleType.equals("analytics_eventend"))
                TrackerFacade.onEventEnd(this.mCtx, data.getEventId(), data.getFlag());
	            else if (eventHandleType.equals("analytics_exception"))
	            {
	                Throwable exception = data.getException();
	                // With no Throwable only the description is sent. Otherwise the thread name
	                // and the Throwable go through the other overload.
	                if (exception == null)
	                    TrackerFacade.sendException(this.mCtx, data.getDescription());
	                else
	                    TrackerFacade.sendException(this.mCtx, data.getThreadName(), exception);
	            }
	            else if (eventHandleType.equals("analytics_update"))
	                TrackerFacade.sendUpdate(this.mCtx, data.getPreviousVersion());
	            else if (eventHandleType.equals("analytics_appendAttributes"))
	                TrackerFacade.appendAttributes(this.mCtx, data.getEventId(),data.getmAttributes(),data.getFlag());
	            else if (eventHandleType.equals("analytics_close"))
	            	TrackerFacade.close();
	            else if (eventHandleType.equals("analytics_close_play"))
	            	TrackerFacade.closeForGalmevel();
	            else if (eventHandleType.equals("analytics_set_appkey"))
	                TrackerFacade.setAppkey(this.mCtx, data.getAppkey());
            }
        }
        else
        {
            if (event.getType() == BaseEvent.EventType.RESPONSE)
                return;
            event.getType();
            BaseEvent.EventType eventType = BaseEvent.EventType.INFO;
        }
    }
}
