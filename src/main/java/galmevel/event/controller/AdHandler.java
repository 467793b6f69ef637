/*
 * Forwards ad requests from the default EventBus to the shared AdManager. getInstance lazily
 * creates and caches one handler but does not register it, so register must be called before
 * onEvent receives anything. Only a REQUEST event with handle type "ad_request_by_id" does work:
 * it asks the manager for ads by the event's channel id and show type. Every other event is
 * ignored.
 */
package galmevel.event.controller;

import android.content.Context;
import galmevel.ad.AdManager;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.ContentEvent;

public class AdHandler extends BaseHandler
{
    /**
     * volatile makes a handler built under the lock fully visible to threads that read the field
     * without the lock.
     */
    private static volatile AdHandler instance = null;
    private AdManager manager;

    public AdHandler(Context context)
    {
        super(context);
        this.manager = AdManager.getInstance(context);
    }

    /**
     * Double-checked locking: the lock is taken only while no handler exists. The context matters
     * only on the call that creates the handler, and later calls ignore it.
     */
    public static AdHandler getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (AdHandler.class)
            {
                if (instance == null)
                    instance = new AdHandler(context);
            }
            return instance;
        }
        return instance;
    }

    public void onEvent(ContentEvent event)
    {
        if (event == null)
            return;
        if (BaseEvent.EventType.REQUEST == event.getType())
        {
            if (event.getEventHandleType().equals("ad_request_by_id"))
            {
                this.manager.getAdList(event.getChannel_id(),event.getShowType());
                return;
            }
        }
        else
        {
            if (BaseEvent.EventType.RESPONSE == event.getType())
                return;
            BaseEvent.EventType eventType = BaseEvent.EventType.INFO;
            event.getType();
        }
    }
}
