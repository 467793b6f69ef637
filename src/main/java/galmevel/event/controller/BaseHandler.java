/*
 * Base for the event handlers: it holds the default greenrobot EventBus and the application
 * context, and it lets a subclass subscribe or unsubscribe itself.
 */
package galmevel.event.controller;

import android.content.Context;
import de.greenrobot.event.EventBus;

public abstract class BaseHandler
{
    protected EventBus mEventBus = EventBus.getDefault();
    protected Context mCtx;

    public BaseHandler(Context context)
    {
        // Keeping the application context means a long-lived handler does not hold the caller's
        // Activity. A null context throws here.
        this.mCtx = context.getApplicationContext();
    }

    public void register()
    {
        // The check stops repeated register calls from registering more than once.
        if (!this.mEventBus.isRegistered(this))
            this.mEventBus.register(this);
    }

    public void unregister()
    {
        if (this.mEventBus.isRegistered(this))
            this.mEventBus.unregister(this);
    }
}
