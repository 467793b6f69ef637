package galmevel.event.controller;

import android.content.Context;
import c.a.a.c_2;

public abstract class BaseHandler
{
    protected c_2 mEventBus = c_2.a();
    protected Context mCtx;

    public BaseHandler(Context context)
    {
        // Only the application context is kept, so no Activity is held. A null context throws
        // here.
        this.mCtx = context.getApplicationContext();
    }

    public void register()
    {
        // The check stops repeated register calls from calling a more than once.
        if (!this.mEventBus.b(this))
            this.mEventBus.a(this);
    }

    public void unregister()
    {
        if (this.mEventBus.b(this))
            this.mEventBus.c(this);
    }
}
