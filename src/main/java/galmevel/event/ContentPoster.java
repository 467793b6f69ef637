/*
 * Builds content-retrieval events and hands each one to the inherited postEvent, with one method
 * per request or response kind. Every method creates a new ContentRetrieverEvent and stores the
 * SearchSession as its data. It then tags the event with a handle-type string and a REQUEST or
 * RESPONSE type, and records the caller's parent screen as history. The request and response
 * methods of one pair use the same handle-type string, so the two halves correspond through that
 * string. The response methods, except the URL one, also set a destination from the lock argument.
 * Callers reach all methods through the single lazily created instance.
 */
package galmevel.event;

import galmevel.bean.SearchSession;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.ContentRetrieverEvent;

/**
 * 负责发布与内容相关的事件
 *
 */
public class ContentPoster extends EventPoster {

    /**
     * Holds the one shared instance. Volatile makes a fully constructed object visible to other
     * threads as soon as the reference is written, which the unlocked first check in getInstance
     * depends on.
     */
    private static volatile ContentPoster mInstance;

    private ContentPoster() {
    }

    public static ContentPoster getInstance() {
        // Fast path: once the instance exists, calls return without taking the class lock.
        if (mInstance == null) {
            synchronized (ContentPoster.class) {
                // Checked again under the lock, because another thread may have created the
                // instance between the outer test and acquiring the lock; without this, two
                // threads could each build one.
                if (mInstance == null) {
                    mInstance = new ContentPoster();
                }
            }
        }
        return mInstance;
    }

    /**
     * 发送列表查询请求
     *
     * @param session 间接所需
     * @param parent  上一界面
     */
    public void postListChannelRequest(SearchSession session, String parent) {
        // A new event is built per call, so no two posts share one event object.
        ContentRetrieverEvent event = new ContentRetrieverEvent();
        event.setData(session);
        // The handle type is the key a request shares with its matching response;
        // postListChannelResponse uses this same string.
        event.setEventHandleType("content_list_resitem");
        event.setType(BaseEvent.EventType.REQUEST);
        // The parent screen name travels with the event as its history.
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * 发送列表返回请求
     *
     * @param session 间接所需
     * @param parent  上一界面
     * @param lock    事件目标
     */
    public void postListChannelResponse(SearchSession session, String parent, String lock) {
        // Same handle type as the list request, but marked RESPONSE and addressed to lock.
        ContentRetrieverEvent event = new ContentRetrieverEvent();
        event.setData(session);
        event.setEventHandleType("content_list_resitem");
        event.setType(BaseEvent.EventType.RESPONSE);
        event.setHistory(parent);
        // Request methods here never set a destination; only response events are addressed this
        // way.
        event.setDestination(lock);
        postEvent(event);
    }

    /**
     * 发送请求获取单个频道
     *
     * @param session 间接所需
     * @param parent  上一界面
     */
    public void postOneChannelRequestEvent(SearchSession session, String parent) {
        // Single-channel request; postOneChannelResponseEvent answers it under the same
        // content_one_channel type.
        ContentRetrieverEvent event = new ContentRetrieverEvent();
        event.setData(session);
        event.setEventHandleType("content_one_channel");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * 发送返回单个频道事件
     *
     * @param session 间接所需
     * @param parent  上一界面
     * @param lock    事件目标
     */
    public void postOneChannelResponseEvent(SearchSession session, String parent, String lock) {
        ContentRetrieverEvent event = new ContentRetrieverEvent();
        event.setData(session);
        event.setEventHandleType("content_one_channel");
        event.setType(BaseEvent.EventType.RESPONSE);
        event.setHistory(parent);
        event.setDestination(lock);
        postEvent(event);
    }

    /**
     * Related-channel request, paired with postRelateChannelResponse through the shared handle
     * type.
     */
    public void postRelateChannelRequest(SearchSession session, String parent) {
        ContentRetrieverEvent event = new ContentRetrieverEvent();
        event.setData(session);
        event.setEventHandleType("content_relate_channel");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * Related-channel response, routed to lock like the other responses.
     */
    public void postRelateChannelResponse(SearchSession session, String parent, String lock) {
        ContentRetrieverEvent event = new ContentRetrieverEvent();
        event.setData(session);
        event.setEventHandleType("content_relate_channel");
        event.setType(BaseEvent.EventType.RESPONSE);
        event.setHistory(parent);
        event.setDestination(lock);
        postEvent(event);
    }

    /**
     * Plain channel search uses a different handle type from the typed search below, so the two
     * searches are told apart.
     */
    public void postSearchChannelRequest(SearchSession session, String parent) {
        ContentRetrieverEvent event = new ContentRetrieverEvent();
        event.setData(session);
        event.setEventHandleType("content_search_channel");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postSearchChannelResponse(SearchSession session, String parent, String lock) {
        ContentRetrieverEvent event = new ContentRetrieverEvent();
        event.setData(session);
        event.setEventHandleType("content_search_channel");
        event.setType(BaseEvent.EventType.RESPONSE);
        event.setHistory(parent);
        event.setDestination(lock);
        postEvent(event);
    }

    /**
     * The typed search has its own handle-type string, shared only with
     * postSearchChannelWithTypeResponse. The string must match character for character for the two
     * events to correspond.
     */
    public void postSearchChannelWithTypeRequest(SearchSession session, String parent) {
        ContentRetrieverEvent event = new ContentRetrieverEvent();
        event.setData(session);
        event.setEventHandleType("contentretreiver_search_rel_channel");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postSearchChannelWithTypeResponse(SearchSession session, String parent, String lock) {
        ContentRetrieverEvent event = new ContentRetrieverEvent();
        event.setData(session);
        event.setEventHandleType("contentretreiver_search_rel_channel");
        event.setType(BaseEvent.EventType.RESPONSE);
        event.setHistory(parent);
        event.setDestination(lock);
        postEvent(event);
    }

    /**
     * 发送请求获取所有剧集
     *
     * @param session 间接所需
     * @param parent  上一界面
     */
    public void postSeriesAllPageRequestEvent(SearchSession session, String parent) {
        // Requests all episode pages; postSeriesAllPagesResponseEvent answers under the same
        // content_series_all_pages type despite the different method name.
        ContentRetrieverEvent event = new ContentRetrieverEvent();
        event.setData(session);
        event.setEventHandleType("content_series_all_pages");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * 发送返回所有剧集事件
     *
     * @param session 间接所需
     * @param parent  上一界面
     * @param lock    事件目标
     */
    public void postSeriesAllPagesResponseEvent(SearchSession session, String parent, String lock) {
        ContentRetrieverEvent event = new ContentRetrieverEvent();
        event.setData(session);
        event.setEventHandleType("content_series_all_pages");
        event.setType(BaseEvent.EventType.RESPONSE);
        event.setHistory(parent);
        event.setDestination(lock);
        postEvent(event);
    }

    /**
     * 发送获取每页剧集的请求
     *
     * @param session 间接所需
     * @param parent  上一界面
     */
    public void postSeriesSinglePageRequestEvent(SearchSession session, String parent) {
        // Single-page episode request, kept distinct from the all-pages type so the two can be
        // separated.
        ContentRetrieverEvent event = new ContentRetrieverEvent();
        event.setData(session);
        event.setEventHandleType("content_series_single_page");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * 发送返回每页剧集的事件
     *
     * @param session 间接所需
     * @param parent  上一界面
     * @param lock    事件目标
     */
    public void postSeriesSinglePagesResponseEvent(SearchSession session, String parent, String lock) {
        ContentRetrieverEvent event = new ContentRetrieverEvent();
        event.setData(session);
        event.setEventHandleType("content_series_single_page");
        event.setType(BaseEvent.EventType.RESPONSE);
        event.setHistory(parent);
        event.setDestination(lock);
        postEvent(event);
    }

    /**
     * 发送获取播放网址请求事件
     *
     * @param session 间接所需
     * @param parent  上一界面
     */
    public void postUrlRequestEvent(SearchSession session, String parent) {
        // URL request; the response method below reuses content_url_retreiver.
        ContentRetrieverEvent event = new ContentRetrieverEvent();
        event.setData(session);
        event.setEventHandleType("content_url_retreiver");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * 发送播放网址返回事件
     *
     * @param session 间接所需
     * @param parent  上一界面
     */
    public void postUrlResponseEvent(SearchSession session, String parent) {
        // Unlike the other response methods, this sets no destination. The event carries only the
        // session, handle type, RESPONSE type and history.
        ContentRetrieverEvent event = new ContentRetrieverEvent();
        event.setData(session);
        event.setEventHandleType("content_url_retreiver");
        event.setType(BaseEvent.EventType.RESPONSE);
        event.setHistory(parent);
        postEvent(event);
    }
}
