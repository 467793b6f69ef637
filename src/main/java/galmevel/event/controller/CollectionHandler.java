/*
 * Routes CollectionEvent requests from the EventBus to CollectionManager, one manager call per
 * handle-type string. Add, delete and query types call the manager's *AsyncTask methods with the
 * single entity from getData or the list from getEntities. Query types also pass the event's
 * history value along unchanged. "collection_close_database" calls close directly. Each matched
 * branch returns at once, so at most one operation runs per event. getInstance does not register
 * the handler, so register must be called first.
 */
package galmevel.event.controller;

import android.content.Context;
import galmevel.collection.CollectionManager;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.CollectionEvent;

public class CollectionHandler extends BaseHandler
{
    private static volatile CollectionHandler instance = null;
    private CollectionManager mCollectionManager;

    /**
     * Builds the handler and the CollectionManager it dispatches to from the same context.
     */
    private CollectionHandler(Context context)
    {
        super(context);
        this.mCollectionManager = CollectionManager.getInstance(context);
    }

    /**
     * Double-checked locking. Only the first call's context is used.
     */
    public static CollectionHandler getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (CollectionHandler.class)
            {
                if (instance == null)
                    instance = new CollectionHandler(context);
            }
            return instance;
        }
        return instance;
    }

    public void onEvent(CollectionEvent event)
    {
        if (event == null)
            return;
        if (BaseEvent.EventType.REQUEST == event.getType())
        {
            // Calling equals on the constant makes a null handle type fall through every test
            // instead of throwing.
            if ("collection_add_one".equals(event.getEventHandleType()))
            {
                this.mCollectionManager.addOneAsyncTask(event.getData());
                return;
            }
            if ("collection_add_batch".equals(event.getEventHandleType()))
            {
                // Batch add takes the list from getEntities, while the single-item operations use
                // getData.
                this.mCollectionManager.addBatchAsyncTask(event.getEntities());
                return;
            }
            if ("collection_delete_by_id".equals(event.getEventHandleType()))
            {
                this.mCollectionManager.deleteByIdAsyncTask(event.getData());
                return;
            }
            if ("collection_delete_by_type".equals(event.getEventHandleType()))
            {
                this.mCollectionManager.deleteByTypeAsyncTask(event.getData());
                return;
            }
            if ("collection_delete_all".equals(event.getEventHandleType()))
            {
                this.mCollectionManager.deleteAllAsyncTask();
                return;
            }
            if ("collection_query_by_id".equals(event.getEventHandleType()))
            {
                this.mCollectionManager.queryByIdAsyncTask(event.getData(), event.getHistory());
                return;
            }
            if ("collection_query_by_type".equals(event.getEventHandleType()))
            {
                this.mCollectionManager.queryByTypeAsyncTask(event.getData(), event.getHistory());
                return;
            }
            if ("collection_query_all".equals(event.getEventHandleType()))
            {
                // Queries with no entity argument (all items, and pagination) pass only the
                // history value.
                this.mCollectionManager.queryAllCollectionAsyncTask(event.getHistory());
                return;
            }
            if ("collection_query_with_pagination".equals(event.getEventHandleType()))
            {
                this.mCollectionManager.queryAllWithPagiNationAsyncTask(event.getHistory());
                return;
            }
            if ("collection_close_database".equals(event.getEventHandleType()))
            {
                // close is called directly rather than through an *AsyncTask method.
                this.mCollectionManager.close();
                return;
            }
        }
        else
        {
            // RESPONSE and every other non-request type leave the manager untouched.
            if (BaseEvent.EventType.RESPONSE == event.getType())
                return;
            BaseEvent.EventType eventType = BaseEvent.EventType.INFO;
            event.getType();
        }
    }
}
