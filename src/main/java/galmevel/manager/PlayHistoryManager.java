/*
 * Routes play-history adds, deletes and queries through HistoryEventPoster, and hands the query
 * results, which come back as HistoryEvent responses on the default EventBus, to three lists of
 * registered listeners, one list per query kind. init builds the singleton, which registers itself
 * with the bus in its constructor, and then registers HistoryController; getInstance only returns
 * what init built. Query requests without a channel type fall back to the type ChannelTypes
 * derives from the stored application context. Results are delivered on the main thread, and every
 * listener of the matching kind receives each response, whether or not it made the request.
 * release unregisters from the bus and clears the singleton.
 */
package galmevel.manager;

import android.content.Context;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;
import galmevel.bean.PlayHistoryEntity;
import galmevel.event.controller.HistoryController;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.HistoryEvent;
import galmevel.event.HistoryEventPoster;
import galmevel.manager.callback.history.ChannelsLastEpisodesListener;
import galmevel.manager.callback.history.HistoryItemsListener;
import galmevel.manager.callback.history.OneSeriesItemsListener;
import galmevel.network.ChannelTypes;

import java.util.ArrayList;

/**
 * @brief 用来操作历史数据库操作类，类似VO，所有历史增删改查经过这里
 */
public class PlayHistoryManager {
    /**
     * Sent as the last argument of every HistoryEventPoster call.
     */
    private static final String TAG = "h";

    /**
     * Volatile so the unlocked checks in init and getInstance see a fully constructed manager.
     */
    private static volatile PlayHistoryManager mInstance;

    private HistoryEventPoster mPlayhistoryDispacher;

    private Context mContext;

    /**
     * Each of the three lists holds a listener at most once, since the register methods check
     * contains before adding.
     */
    private ArrayList<HistoryItemsListener> mGetAllItemsListenerList = new ArrayList<HistoryItemsListener>();

    private ArrayList<ChannelsLastEpisodesListener> mGetChannelsAndLastEpisodesListenerList = new ArrayList<ChannelsLastEpisodesListener>();

    private ArrayList<OneSeriesItemsListener> mGetOneSeriesItemsListenerList = new ArrayList<OneSeriesItemsListener>();

    private PlayHistoryManager(Context context) {
        // Keeps the application context, which the query methods later pass to
        // ChannelTypes.getTheChannelType.
        mContext = context.getApplicationContext();
        // Registering here means onEventMainThread can receive responses as soon as the
        // constructor returns, before init registers HistoryController.
        EventBus.getDefault().register(this);
        mPlayhistoryDispacher = HistoryEventPoster.getInstance();
    }

    /**
     * 初始化PlayHistoryManager
     *
     * @param context Context
     * @return PlayHistoryManager
     */
    public static PlayHistoryManager init(Context context) {
        // Only the first call, or the first after release, builds the manager and calls register
        // on HistoryController. Later calls ignore their context.
        if (mInstance == null) {
            synchronized (PlayHistoryManager.class) {
                if (mInstance == null) {
                    mInstance = new PlayHistoryManager(context);
                    HistoryController.getInstance(
                            context.getApplicationContext()).register();
                }
            }
        }

        return mInstance;

    }

    /**
     * 返回历史数据模式的VO
     *
     * @return PlayHistoryManager
     */
    public static PlayHistoryManager getInstance() {
        // Returns null before the first init and after release, so init has to be called first.
        return mInstance;
    }

    /**
     * 添加一条播放历史
     *
     * @param playhistoryEntity PlayHistoryEntity
     */
    public void addAHistory(PlayHistoryEntity playhistoryEntity) {
        // A null or empty channel type is replaced in place with the Public_Type name before
        // posting, so the caller's entity is modified. For example, an entity with channel type ""
        // is posted with Public_Type.
        if (TextUtils.isEmpty(playhistoryEntity.getChannelType())) {
            playhistoryEntity.setChannelType(ChannelTypes.ChannelType.Public_Type.name());
        }
        mPlayhistoryDispacher.postAddHistory(playhistoryEntity, TAG);
    }

    /**
     * 功能描述：删除一条历史
     *
     * @param playhistoryEntity
     */
    public void deleteHistory(PlayHistoryEntity playhistoryEntity) {
        mPlayhistoryDispacher.postDeleteOneHistory(playhistoryEntity, TAG);

    }

    /**
     * 功能描述：删除一部剧集历史
     *
     * @param seriesId
     */
    public void deleteOneSeries(int seriesId, String channelType) {
        // Unlike the query methods, this passes channelType on as given, even when it is empty,
        // instead of replacing it with the context's type.
        mPlayhistoryDispacher.postDeleteOneSeriesByIdAndType(seriesId, channelType, TAG);
    }

    // ---------------以下两个方法是获取所有频道的播放历史---------------------
    /**
     * 功能描述：获取全部历史,获取所有频道的到播历史
     *
     */
    public void getAllHistory() {
        // The channel type is read from the application context at call time, so the request uses
        // whatever type ChannelTypes reports at that moment.
        String type = ChannelTypes.getTheChannelType(mContext);
        mPlayhistoryDispacher.postQueryAllHistoryByTypeRequest(type, TAG);
    }

    public void getAllHistory(String channelType) {
        // Null or empty falls back to the no-argument form; any other value is sent unchanged.
        if (TextUtils.isEmpty(channelType)) {
            getAllHistory();
        } else {
            mPlayhistoryDispacher.postQueryAllHistoryByTypeRequest(channelType, TAG);
        }
    }

    public void getAllHistoryWithLastViewedEpisodes() {
        String type = ChannelTypes.getTheChannelType(mContext);
        mPlayhistoryDispacher.postQueryAllChannelsAndLastEpisodesByChannnelTypeRequest(type, TAG);
    }

    /**
     * Follows the same fallback rule as getAllHistory(String): empty input uses the context's
     * channel type.
     */
    public void getAllHistoryWithLastViewedEpisodes(String channelType) {
        if (TextUtils.isEmpty(channelType)) {
            getAllHistoryWithLastViewedEpisodes();
        } else {
            mPlayhistoryDispacher.postQueryAllChannelsAndLastEpisodesByChannnelTypeRequest(channelType, TAG);
        }
    }

    /**
     * Event 消息响应
     *
     * @param historyEvent HistoryEvent
     */
    public void onEventMainThread(HistoryEvent historyEvent) {

        if (historyEvent == null) {
            return;
        }

        // Only RESPONSE events are handled. Each handle type maps to one listener list, and the
        // method returns after the first match, so unmatched types are ignored.
        if (historyEvent.getType() == BaseEvent.EventType.RESPONSE) {
            if (historyEvent.getEventHandleType().equals(
                    "history_query_by_type")) {
                // Iterates over a copy so that a listener may register or unregister during its
                // callback without a ConcurrentModificationException on the live list.
                for (HistoryItemsListener mGetItemsListener : new ArrayList<HistoryItemsListener>(mGetAllItemsListenerList)) {
                    // Each listener gets its own new list of the entities, so one listener
                    // changing its list does not change what the next listener receives.
                    ArrayList<PlayHistoryEntity> all = new ArrayList<PlayHistoryEntity>();
                    all.addAll(historyEvent.getEntities());
                    mGetItemsListener.updateAllHistoryItems(all);
                }
                return;
            }
            if (historyEvent.getEventHandleType().equals(
                    "history_query_all_channels_and_last_episodes")) {
                // Channels with their last episodes are fanned out the same way: a copied listener
                // list and a fresh entity list per listener.
                for (ChannelsLastEpisodesListener mGetItemsListener : new ArrayList<ChannelsLastEpisodesListener>(mGetChannelsAndLastEpisodesListenerList)) {
                    ArrayList<PlayHistoryEntity> all = new ArrayList<PlayHistoryEntity>();
                    all.addAll(historyEvent.getEntities());
                    mGetItemsListener.updateChanelsAndLastEpisodes(all);
                }
                return;
            }
            if (historyEvent.getEventHandleType().equals(
                    "history_query_one_series_by_id_channeltype_and_local")) {
                // Series results also go to a copied listener list, with a fresh entity list for
                // each listener.
                for (OneSeriesItemsListener mGetItemsListener : new ArrayList<OneSeriesItemsListener>(mGetOneSeriesItemsListenerList)) {
                    ArrayList<PlayHistoryEntity> all = new ArrayList<PlayHistoryEntity>();
                    all.addAll(historyEvent.getEntities());
                    mGetItemsListener.updateOneSeriesItems(all);
                }
                return;
            }
        }
    }

    /**
     * 功能描述：获取一部剧集的播放历史
     *
     * @param seriesId
     */
    public void queryOneSeriesViewedEpisodes(int seriesId) {
        // Uses the channel type from the application context; the two-argument form falls back to
        // this method for a null or empty channelType.
        String type = ChannelTypes.getTheChannelType(mContext);
        mPlayhistoryDispacher.postQueryOneSeriesBySeriesIdAndChannelTypeRequest(seriesId, type, TAG);
    }

    /**
     * 功能描述：获取一部剧集的播放历史
     *
     * @param seriesId
     */
    public void queryOneSeriesViewedEpisodes(int seriesId, String channelType) {
        if (TextUtils.isEmpty(channelType)) {
            queryOneSeriesViewedEpisodes(seriesId);
        } else {
            mPlayhistoryDispacher.postQueryOneSeriesBySeriesIdAndChannelTypeRequest(seriesId, channelType, TAG);
        }
    }

    public void registerAllItemsListener(HistoryItemsListener mGetItemsListener) {
        // Adding the same listener twice has no effect, because contains compares with equals.
        if (!mGetAllItemsListenerList.contains(mGetItemsListener)) {
            mGetAllItemsListenerList.add(mGetItemsListener);
        }
    }

    public void registerChannelsAndLastEpisodesListener(
            ChannelsLastEpisodesListener mGetItemsListener) {
        if (!mGetChannelsAndLastEpisodesListenerList
                .contains(mGetItemsListener)) {
            mGetChannelsAndLastEpisodesListenerList.add(mGetItemsListener);
        }

    }

    public void registerOneSeriesItemsListener(
            OneSeriesItemsListener mGetItemsListener) {
        if (!mGetOneSeriesItemsListenerList.contains(mGetItemsListener)) {
            mGetOneSeriesItemsListenerList.add(mGetItemsListener);
        }
    }

    /**
     * 功能描述：模块释放操作
     */
    public void release() {
        // Only unregisters from the bus and clears the singleton. The listener lists stay on this
        // old instance, so a later init starts with empty lists.
        if (EventBus.getDefault().isRegistered(mInstance)) {
            EventBus.getDefault().unregister(mInstance);
        }

        mInstance = null;
    }

    public void unregisterAllItemsListener(HistoryItemsListener mGetItemsListener) {
        // Removing a listener that was never registered leaves the list unchanged.
        if (mGetAllItemsListenerList.contains(mGetItemsListener)) {
            mGetAllItemsListenerList.remove(mGetItemsListener);
        }
    }

    public void unregisterChannelsAndLastEpisodesListener(
            ChannelsLastEpisodesListener mGetItemsListener) {
        if (mGetChannelsAndLastEpisodesListenerList.contains(mGetItemsListener)) {
            mGetChannelsAndLastEpisodesListenerList.remove(mGetItemsListener);
        }
    }

    public void unregisterOneSeriesItemsListener(OneSeriesItemsListener mGetItemsListener) {
        if (mGetOneSeriesItemsListenerList.contains(mGetItemsListener)) {
            mGetOneSeriesItemsListenerList.remove(mGetItemsListener);
        }
    }
}
