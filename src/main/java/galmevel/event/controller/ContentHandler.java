/*
 * Relays ContentRetrieverEvent requests to ChannelManager: URL retrieval, all series pages, one
 * channel, list paging, channel search, related resources, and search by type. Each request is
 * chosen by its handle-type string, and the SearchSession payload and history value are passed on.
 * Most branches then log the history under TAG "f" with Log.i. getInstance does not register the
 * handler, so register must be called before events arrive.
 */
package galmevel.event.controller;

import android.content.Context;
import android.util.Log;
import galmevel.bean.SearchSession;
import galmevel.channel.ChannelManager;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.ContentRetrieverEvent;
import galmevel.model.Series;

public class ContentHandler extends BaseHandler
{
    private static final String TAG = "f";
    private static final boolean DEBUG = true;
    private ChannelManager mController;
    private static volatile ContentHandler mInstance = null;

    private ContentHandler(Context context)
    {
        super(context);
        // mCtx is already the application context set by BaseHandler, so the manager never
        // receives the caller's context.
        this.mController = ChannelManager.getInstance(this.mCtx);
    }

    /**
     * Double-checked locking with a volatile field. Only the first call's context is used.
     */
    public static ContentHandler getInstance(Context context)
    {
        if (mInstance == null)
        {
            synchronized (ContentHandler.class)
            {
                if (mInstance == null)
                    mInstance = new ContentHandler(context);
            }
            return mInstance;
        }
        return mInstance;
    }

    public void onEvent(ContentRetrieverEvent event)
    {
        if (event == null)
            return;
        // The handle type must be non-null for REQUEST events, because each test calls equals on
        // it.
        if (event.getType() == BaseEvent.EventType.REQUEST)
        {
            if (event.getEventHandleType().equals("content_url_retreiver"))
            {
                SearchSession session = event.getData();
                this.mController.getContent(session);
            }
            else if (event.getEventHandleType().equals("content_series_single_page"));
            else
            {
                if (event.getEventHandleType().equals("content_series_all_pages"))
                {
                    SearchSession session = event.getData();
                    // The all-pages fetch runs only for a non-null session flagged as all-page
                    // whose item is a Series. The history is logged even when the fetch is
                    // skipped.
                    if ((session != null) && (session.isSeriesAllPage()) && (session.getResItem() instanceof Series))
                        this.mController.getAllSeriesChannels(session, event.getHistory());
                    StringBuilder builder = new StringBuilder().append("history:");
                    Log.i(TAG, builder.append(event.getHistory()).toString());
                }
                else if (event.getEventHandleType().equals("content_one_channel"))
                {
                    SearchSession session = event.getData();
                    this.mController.getOneChannel(session, event.getHistory());
                    StringBuilder builder = new StringBuilder().append("history:");
                    Log.i(TAG, builder.append(event.getHistory()).toString());
                }
                else{
                    // The negated test sends "content_list_resitem" to the else branch below. Any
                    // other type is tried against search, related and search-by-type in turn.
                    if (!event.getEventHandleType().equals("content_list_resitem")){
                        if (event.getEventHandleType().equals("content_search_channel")){
                        	SearchSession session = event.getData();
                            this.mController.getSearchChannelByPage(session,event.getHistory());
                            StringBuilder builder = new StringBuilder().append("content_search_channel history:");
                            Log.i(TAG, builder.append(event.getHistory()).toString());
                        }
                        else if (event.getEventHandleType().equals("content_relate_channel"))
                        {
                            SearchSession session = event.getData();
                            this.mController.getRelateRes(session, event.getHistory());
                            StringBuilder builder = new StringBuilder().append("content_relate_channel history:");
                            Log.i(TAG, builder.append(event.getHistory()).toString());
                        }
                        else if ("contentretreiver_search_rel_channel".equals(event.getEventHandleType()))
                        {
                            SearchSession session = event.getData();
                            this.mController.getSearchChannelWithTypeByPage(session, event.getHistory());
                        }
                    }
                    else {
                    	SearchSession session = event.getData();
                        // A list request with no session or no item returns before the manager is
                        // called or anything is logged.
                        if (session == null || session.getResItem() == null) {
                            return;
                        }
                        this.mController.getListChannelByPage(session, event.getHistory());
                        StringBuilder builder = new StringBuilder().append("history:");
                        Log.i(TAG, builder.append(event.getHistory()).toString());
                    }
                }
            }
        }else {
            event.getType();
            BaseEvent.EventType eventType = BaseEvent.EventType.INFO;
        }
    }
}
