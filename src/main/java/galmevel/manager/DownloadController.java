/*
 * Keeps the app's view of downloads and relays download commands. Commands such as begin, pause,
 * resume and delete are posted through the shared DownloaderPoster, and deletes also post matching
 * history removals and analytics updates. Status comes back as DownloaderEvent objects on the main
 * thread. Each one is fanned out to every registered listener of its kind, and the downloading,
 * downloaded and category lists are then cached for the getters. As a network listener, the
 * controller pauses every cached running download when the connection type becomes 2G, 3G or 4G.
 * The controller must be created through init; release unregisters it and nulls the instance.
 */
package galmevel.manager;

import android.content.Context;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import galmevel.bean.DownloadEntity;
import galmevel.bean.PlayHistoryEntity;
import galmevel.download.DownloadState;
import galmevel.event.model.BaseEvent.EventType;
import galmevel.event.model.DownloaderEvent;
import galmevel.event.DownloaderPoster;
import galmevel.event.HistoryEventPoster;
import galmevel.ishipinsdk.download.DownloadAnalytics;
import galmevel.manager.callback.category.CategoryInfoListener;
import galmevel.manager.callback.category.DownloadedInfoListener;
import galmevel.manager.callback.category.DownloadingInfoListener;
import galmevel.manager.callback.category.OneSeriesInfoListener;
import galmevel.model.Series;
import galmevel.model.VideoItem;
import galmevel.model.util.ResourceIdResolver;
import galmevel.network.ChannelTypes;
import galmevel.network.ChannelTypes.ChannelType;
import galmevel.network.ChannelTypes.NetType;
import galmevel.network.NetworkStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton created by init. Unlike DlnaController, it keeps lists of listeners, so several
 * observers per kind are notified in the order they were added.
 */
public final class DownloadController implements NetworkStateListener
{
    /**
     * Set on every init call, even when the instance already exists. The toast and the analytics
     * calls use it.
     */
    private static Context                                mAppContext;
    private static ChannelTypes                         mNetStateController;
    /**
     * Volatile for the double-checked locking in init. It stays null before init and after
     * release.
     */
    private static volatile DownloadController                     mInstance;
    private static DownloaderPoster mDispatcher         = DownloaderPoster.getInstance();
    /**
     * These three lists start empty and are replaced wholesale by the lists carried in INFO
     * events, not updated in place.
     */
    private ArrayList<DownloadEntity>                   mDownloadedEntities           = new ArrayList<DownloadEntity>();
    private ArrayList<DownloadEntity>                   mDownloadingEntities          = new ArrayList<DownloadEntity>();
    private ArrayList<DownloadEntity>                   mChannelAndSeriesEntityList   = new ArrayList<DownloadEntity>();
    /**
     * Each listener list holds an observer at most once; see the contains checks in the set and
     * remove methods.
     */
    private List<DownloadingInfoListener>                 mDownloadingInfoListenerList  = new ArrayList<DownloadingInfoListener>();
    private List<DownloadedInfoListener>                mDownloadedInfoListenerList   = new ArrayList<DownloadedInfoListener>();
    private List<CategoryInfoListener>                    mDownloadCategoryInfoListenerList    = new ArrayList<CategoryInfoListener>();
    private List<OneSeriesInfoListener>                 mOneSeriesDownloadInfoListenerList = new ArrayList<OneSeriesInfoListener>();
    private static final boolean                          DEBUG                         = false;
    private static final String                           TAG                           = "f";
    private static EventBus                               mEventBus                     = EventBus.getDefault();

    /**
     * Returns null until init has run and again after release, so callers must check or call init
     * first.
     */
    public static DownloadController getInstance()
    {
        return mInstance;
    }

    /**
     * Builds the singleton, sets up the event-layer controller of the same simple name, subscribes
     * to EventBus and registers for network changes. Later calls only refresh mAppContext.
     */
    public static DownloadController init(Context context)
    {
        mAppContext = context.getApplicationContext();
        if (mInstance == null)
        {
            synchronized (DownloadController.class)
            {
                if (mInstance == null)
                {
                    // Fully qualified because the other class has the same simple name as this
                    // one.
                    galmevel.event.controller.DownloadController.init(context);
                    mInstance = new DownloadController();
                    mEventBus.register(mInstance);
                    mNetStateController = ChannelTypes.getInstance(mAppContext);
                    // From here on, connection changes reach onNetworkState until release removes
                    // the listener.
                    mNetStateController.addOnNetworkStateListener(mInstance);
                }
            }
        }
        return mInstance;
    }

    /**
     * Posts a pause for each entry in the last cached downloading list. The toast is shown only if
     * that list was non-empty, so nothing visible happens when no downloads are running.
     */
    private void stopDownloading()
    {
        if (!mDownloadingEntities.isEmpty())
        {
            for (DownloadEntity entity : mDownloadingEntities)
            {
                pauseDownloadItem(entity);
            }
            Toast.makeText(
                    mAppContext,
                    ResourceIdResolver.getInstance(mAppContext).execute("string",
                            "galmevel_description_stop_downloading_mobilenet"), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * The entity's resource item must be a VideoItem, or the cast throws ClassCastException before
     * the download is posted.
     */
    public void beginDownloadItem(DownloadEntity downloadChecker)
    {
        DownloadAnalytics.downloadStart(mAppContext, (VideoItem) downloadChecker.getResItem(), TAG);
        mDispatcher.postDownloadChannel(downloadChecker, TAG);
    }

    /**
     * Removes the download, clears its analytics flag and deletes the matching play-history
     * record, marked as the local channel type.
     */
    public void deleteDownloadItem(DownloadEntity entity)
    {
        mDispatcher.postDeleteDownloadChannel(entity, TAG);
        // The id is turned into a String by concatenation; for example, 42 becomes "42".
        DownloadAnalytics.removeDownloadFlag(mAppContext, "" + entity.getResItem().getId());
        PlayHistoryEntity entityHis = new PlayHistoryEntity((VideoItem) entity.getResItem());
        entityHis.setChannelType(ChannelType.LOCAL_TYPE.name());
        HistoryEventPoster.getInstance().postDeleteOneHistory(entityHis, TAG);
    }

    /**
     * Deletes a whole series. The history removal uses the entity's item id with the local channel
     * type, not per-episode entries.
     */
    public void deleteOneSeriesItems(DownloadEntity entity)
    {
        mDispatcher.postDeleteOneSeries(entity, TAG);
        HistoryEventPoster.getInstance().postDeleteOneSeriesByIdAndType(
                entity.getResItem().getId(), ChannelType.LOCAL_TYPE.name(), TAG);
    }

    /**
     * return the channels and series
     */

    public ArrayList<DownloadEntity> getChannelAndSeriesEntityList()
    {
        return mChannelAndSeriesEntityList;
    }

    /**
     * get the downloaded entities
     */
    public ArrayList<DownloadEntity> getDownloadedEntities()
    {
        return mDownloadedEntities;
    }

    /**
     * get the downloading entities
     */
    public ArrayList<DownloadEntity> getDownloadingEntities()
    {
        return mDownloadingEntities;
    }

    /**
     * INFO events update the caches and notify listeners; RESPONSE events only notify. Each
     * listener receives the event's own list before the cache is replaced, so during the callback
     * the getters still return the previous list.
     */
    public void onEventMainThread(DownloaderEvent event)
    {
        if (event.getType() == EventType.INFO)
        {
            if (event.getEventHandleType().equals("downloader_update_downloading_channels"))
            {
                if(mDownloadingInfoListenerList != null && mDownloadingInfoListenerList.size()>0)
                {
                    for(DownloadingInfoListener listener : mDownloadingInfoListenerList)
                    {
                        listener.onUpdateDownloadingInfo(event.getEntities());
                    }
                }
                // Replaces, rather than merges, the list that stopDownloading iterates.
                mDownloadingEntities = event.getEntities();
            }
            else if (event.getEventHandleType().equals("downloader_update_downloaded_channels"))
            {
                if(mDownloadedInfoListenerList != null && mDownloadedInfoListenerList.size()>0)
                {
                    for(DownloadedInfoListener listener : mDownloadedInfoListenerList)
                    {
                        listener.onUpdateDownloadedInfo(event.getEntities());
                    }
                }
                mDownloadedEntities = event.getEntities();
            }
            else if (event.getEventHandleType().equals("downloader_update_downloading_channel_state"))
            {
                // States are compared by enum name. Only the transition to Complete is recorded in
                // analytics, and non-Complete updates are ignored.
                if (event.getData().getCurrentState().equals(DownloadState.Complete.name()))
                {
                    DownloadAnalytics.downloadFinish(mAppContext,
                            (VideoItem) event.getData().getResItem(), TAG);
                }
            }
            else if (event.getEventHandleType().equals("downloader_update_channels_series"))
            {
                if(mDownloadCategoryInfoListenerList != null && mDownloadCategoryInfoListenerList.size()>0)
                {
                    for(CategoryInfoListener listener : mDownloadCategoryInfoListenerList)
                    {
                        listener.updateCategoryInfo(event.getEntities());
                    }
                }
                mChannelAndSeriesEntityList = event.getEntities();
            }
        }
        else if (event.getType() == EventType.RESPONSE)
        {
            // The series query result goes only to listeners and is not cached, so a listener
            // added later misses it.
            if (event.getEventHandleType().equals("downloader_query_one_series_channels_by_id"))
            {
                if(mOneSeriesDownloadInfoListenerList != null && mOneSeriesDownloadInfoListenerList.size()>0)
                {
                    for(OneSeriesInfoListener listener : mOneSeriesDownloadInfoListenerList)
                    {
                        listener.updateOneSeriesInfoListener(event.getEntities());
                    }
                }
            }
        }
    }

    /**
     * Any other network type, such as Wi-Fi, leaves downloads as they are; they are not resumed
     * automatically.
     */
    @Override
    public void onNetworkState(NetType state)
    {
        // pause running downloads when on a mobile network
        switch (state)
        {
        case NET_2G:
        case NET_3G:
        case NET_4G:
            stopDownloading();
            break;
        default:
            break;
        }
    }

    public void pauseDownloadItem(DownloadEntity downloadChecker)
    {
        mDispatcher.postPauseDownloadingChannel(downloadChecker, TAG);
    }

    /**
     * Wraps the id in a Series inside a new DownloadEntity. Results come back as a
     * "downloader_query_one_series_channels_by_id" response.
     */
    public void queryChannelsInfoBySeriesId(int seriesId)
    {
        mDispatcher.postQueryChannelRecordsBySeriesId(new DownloadEntity(new Series(seriesId)), TAG);
    }

    /**
     * Unregisters from EventBus and network updates and then nulls the instance, after which
     * getInstance returns null until init is called again.
     */
    public void release()
    {
        if (mEventBus.isRegistered(mInstance))
        {
            mEventBus.unregister(mInstance);
        }
        mNetStateController.removeOnNetworkStateListener(mInstance);
        mInstance = null;
    }

    /**
     * Null or unknown listeners are ignored. The list uses equals, as List.contains and
     * List.remove do.
     */
    public void removeDownloadCategoryInfoListener(CategoryInfoListener listener)
    {
        if(listener != null && mDownloadCategoryInfoListenerList.contains(listener))
        {
            mDownloadCategoryInfoListenerList.remove(listener);
        }
    }

    public void removeDownloadedInfoListener(DownloadedInfoListener listener)
    {
        if(listener != null && mDownloadedInfoListenerList.contains(listener))
        {
            mDownloadedInfoListenerList.remove(listener);
        }
    }

    public void removeDownloadingInfoListener(DownloadingInfoListener listener)
    {
        if(listener != null && mDownloadingInfoListenerList.contains(listener))
        {
            mDownloadingInfoListenerList.remove(listener);
        }
    }

    public void removeOneSeriesInfoListener(OneSeriesInfoListener listener)
    {
        if(listener != null && mOneSeriesDownloadInfoListenerList.contains(listener))
        {
            mOneSeriesDownloadInfoListenerList.remove(listener);
        }
    }

    /**
     * Uses the same post as beginDownloadItem, but without recording a download start in
     * analytics.
     */
    public void resumeDownloadItem(DownloadEntity entity)
    {
        mDispatcher.postDownloadChannel(entity, TAG);
    }

    /**
     * Adding the same listener twice has no effect, so each one is notified once per event.
     */
    public void setDownloadCategoryInfoListener(CategoryInfoListener listener)
    {
        if(listener != null && !mDownloadCategoryInfoListenerList.contains(listener))
        {
            mDownloadCategoryInfoListenerList.add(listener);
        }
    }

    public void setDownloadedInfoListener(DownloadedInfoListener listener)
    {
        if(listener != null && !mDownloadedInfoListenerList.contains(listener))
        {
            mDownloadedInfoListenerList.add(listener);
        }
    }

    public void setDownloadingInfoListener(DownloadingInfoListener listener)
    {
        if(listener != null && !mDownloadingInfoListenerList.contains(listener))
        {
            mDownloadingInfoListenerList.add(listener);
        }
    }

    public void setOneSeriesInfoListener(OneSeriesInfoListener listener)
    {
        if(listener != null && !mOneSeriesDownloadInfoListenerList.contains(listener))
        {
            mOneSeriesDownloadInfoListenerList.add(listener);
        }
    }
}
