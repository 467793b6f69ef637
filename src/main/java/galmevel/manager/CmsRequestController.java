/*
 * Singleton front end for content requests: list pages, single items, series, keyword search,
 * typed search and related items. Each request method checks or builds a SearchSession, adds a
 * TV-only extra parameter when the app's manifest requires the television feature, and posts the
 * session through ContentPoster with a caller-chosen destination string. Responses arrive on the
 * main thread through EventBus in onEventMainThread. That method picks the listener list by the
 * event's handle type and calls every listener in it with the payload and the destination.
 * Listeners are added and removed through the paired set and remove methods.
 */
package galmevel.manager;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import galmevel.bean.SearchSession;
import galmevel.event.ContentPoster;
import galmevel.event.controller.ContentHandler;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.ContentRetrieverEvent;
import galmevel.manager.callback.search.ItemResponseListener;
import galmevel.manager.callback.search.ListResponseListener;
import galmevel.manager.callback.search.RelateResponseListener;
import galmevel.manager.callback.search.SearchResponseListener;
import galmevel.manager.callback.search.SearchTypeResponseListener;
import galmevel.manager.callback.search.SerieResponseListener;
import galmevel.model.ResItem;
import galmevel.model.Series;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CmsRequestController {

    /**
     * Static, so it is shared across instances and recomputed each time the constructor runs.
     */
    private static boolean isTvApp = false;
    private static final String USES_FEATURE_TV = "android.hardware.type.television";
    /**
     * Extra parameter attached to every request session when the app is a TV app.
     */
    private static final String TV_REQUEST_PARAM = "imgt=all";
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile CmsRequestController instance;
    private static Context sAppContext;
    public static boolean DEBUG;

    /**
     * Each list holds distinct, non-null listeners in registration order, which is also the order
     * the callbacks run in.
     */
    private ArrayList<ListResponseListener> mListListeners;
    private ArrayList<ItemResponseListener> mOneListeners;
    private ArrayList<SerieResponseListener> mSeriesListeners;
    private ArrayList<SearchResponseListener> mSearchListeners;

    private ArrayList<RelateResponseListener> mRelateListeners;

    private ArrayList<SearchTypeResponseListener> mSearchWithTypeListeners;

    private static final String TAG = "b";

    private EventBus mEventBus;

    private ContentPoster mContentRetreiverDispatcher;

    private CmsRequestController(Context context) {
        mListListeners = new ArrayList<>();
        mOneListeners = new ArrayList<>();
        mSeriesListeners = new ArrayList<>();
        mSearchListeners = new ArrayList<>();
        mRelateListeners = new ArrayList<>();
        mSearchWithTypeListeners = new ArrayList<>();
        // A null context throws IllegalArgumentException, so getInstance never stores an instance
        // for it.
        if (context == null) {
            throw new IllegalArgumentException(
                    "Context to initiate CMSRequestController is null");
        }
        mEventBus = EventBus.getDefault();
        // Registration makes onEventMainThread receive ContentRetrieverEvent posts until release.
        mEventBus.register(this);
        sAppContext = context.getApplicationContext();
        mContentRetreiverDispatcher = ContentPoster.getInstance();
        ContentHandler.getInstance(sAppContext).register();
        // Computed once per construction from the package's declared required features.
        isTvApp = isTvApp(context);
    }

    /**
     * Copies the volatile field into a local so the common path reads it only once. The context
     * matters only when the instance is first built or rebuilt after release.
     */
    public static CmsRequestController getInstance(Context context) {
        CmsRequestController result = instance;
        if (result == null) {
            synchronized (CmsRequestController.class) {
                result = instance;
                if (result == null) {
                    result = new CmsRequestController(context);
                    instance = result;
                }
            }
        }
        return result;
    }

    /**
     * 判断当前应用是否是tv版本
     *
     * @param context
     */
    private boolean isTvApp(Context context) {
        boolean flag = false;
        // GET_CONFIGURATIONS is needed because reqFeatures is filled only when that flag is
        // passed.
        PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageInfo 需要设定flag，GET_CONFIGURATIONS
            PackageInfo pInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            FeatureInfo[] reqFeature = pInfo.reqFeatures;
            // A package that declares no features is not a TV app.
            if (reqFeature == null)
                return flag;
            for (int i = 0; i < reqFeature.length; ++i) {
                FeatureInfo fi = reqFeature[i];
                // Matches the television feature only when its flags are non-zero, so a feature
                // declared with required set to false, which leaves flags at zero, does not count.
                if (fi != null && USES_FEATURE_TV.equals(fi.name) && fi.flags > 0) {
                    flag = true;
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package falls back to false.
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 监听数据回调
     *
     * @param event
     */
    public void onEventMainThread(ContentRetrieverEvent event) {
        // Only responses are dispatched; other event types are ignored.
        if (BaseEvent.EventType.RESPONSE == event.getType()) {
            // The handle type string selects which listener list receives the response, and an
            // unknown type is dropped.
            if ("content_one_channel".equals(event
                    .getEventHandleType())) {
                String destination = event.getDestination();
                SearchSession entity = event.getData();
                // Every item listener is called whatever the destination; the destination is
                // passed along for the listener to use.
                for (ItemResponseListener oneListener : mOneListeners) {
                    oneListener
                            .responseOneResItem(entity.getResItem(), destination);
                    if (DEBUG) {
                        Log.i(TAG, "one-->detination:" + destination);
                    }
                }
            } else if ("content_series_all_pages"
                    .equals(event.getEventHandleType())) {
                SearchSession entity = event.getData();
                String destination = event.getDestination();
                for (SerieResponseListener seriesListener : mSeriesListeners) {
                    // Series listeners are called only when the returned item is a Series;
                    // otherwise they are skipped, though the debug log still runs.
                    if (entity.getResItem() instanceof Series) {
                        seriesListener.responseSerie((Series) entity.getResItem(),
                                destination);
                    }
                    if (DEBUG) {
                        Log.i(TAG, "series-->detination:" + destination);
                    }
                }
            } else if ("content_list_resitem"
                    .equals(event.getEventHandleType())) {
                SearchSession entity = event.getData();
                String destination = event.getDestination();
                // List listeners receive both the items and the page info.
                for (ListResponseListener listener : mListListeners) {
                    listener.responseList(entity.getListResItem(),
                            entity.getPageInfo(), destination);
                    if (DEBUG) {
                        Log.i(TAG, "list-->detination:" + destination);
                    }
                }
            } else if ("content_search_channel"
                    .equals(event.getEventHandleType())) {
                SearchSession entity = event.getData();
                String destination = event.getDestination();
                for (SearchResponseListener searchListener : mSearchListeners) {
                    if (DEBUG) {
                        Log.i(TAG, "search-->detination:" + destination);
                    }
                    searchListener.responseSearch(entity.getListResItem(),
                            entity.getPageInfo(), destination);
                }
            } else if ("content_relate_channel".equals(event
                    .getEventHandleType())) {
                SearchSession entity = event.getData();
                String destination = event.getDestination();
                for (RelateResponseListener relateListener : mRelateListeners) {
                    if (DEBUG) {
                        Log.i(TAG, "relate-->detination:" + destination);
                    }
                    relateListener.responseRelate(entity.getListResItem(),
                            entity.getPageInfo(), destination);
                }

            } else if ("contentretreiver_search_rel_channel".equals(event
                    .getEventHandleType())) {
                SearchSession entity = event.getData();
                String destination = event.getDestination();
                // Typed search listeners get getSearchResultWithType instead of a list with page
                // info.
                for (SearchTypeResponseListener responseListener : mSearchWithTypeListeners) {
                    if (DEBUG) {
                        Log.i(TAG, "SearchWithType-->detination:" + destination);
                    }
                    responseListener.responseSearchWithType(entity.getSearchResultWithType(), destination);
                }
            }
        }
    }

    /**
     * 释放当前资源
     */
    public void release() {
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
        // Nulls the singleton so the next getInstance builds a new controller with empty listener
        // lists; listeners registered on this one are not carried over.
        instance = null;
    }


    /**
     * 移除列表监听器
     *
     * @param listListener
     */
    public void removeRequestListListener(ListResponseListener listListener) {
        // Null and unregistered listeners are ignored, so removing twice is harmless.
        if (listListener == null)
            return;
        if (this.mListListeners.contains(listListener)) {
            mListListeners.remove(listListener);
        }
    }

    /**
     * 移除one监听器
     *
     * @param oneListener
     */
    public void removeRequestOneListener(ItemResponseListener oneListener) {
        if (oneListener == null)
            return;
        if (this.mOneListeners.contains(oneListener)) {
            mOneListeners.remove(oneListener);
        }
    }

    /**
     * 移除relate监听器
     *
     * @param relateListener
     */
    public void removeRequestRelateListener(RelateResponseListener relateListener) {
        if (relateListener == null)
            return;
        if (this.mRelateListeners.contains(relateListener)) {
            mRelateListeners.remove(relateListener);
        }
    }

    /**
     * 移除search监听器
     *
     * @param searchListener
     */
    public void removeRequestSearchListener(SearchResponseListener searchListener) {
        if (searchListener == null)
            return;
        if (this.mSearchListeners.contains(searchListener)) {
            mSearchListeners.remove(searchListener);
        }
    }

    /**
     * 移除搜索监听器
     *
     * @param searchListener
     */
    public void removeRequestSearchWithTypeListener(SearchTypeResponseListener searchListener) {
        if (searchListener == null)
            return;
        if (this.mSearchWithTypeListeners.contains(searchListener)) {
            mSearchWithTypeListeners.remove(searchListener);
        }
    }


    /**
     * 移除一个series
     *
     * @param seriesListener
     */
    public void removeRequestSeriesListener(SerieResponseListener seriesListener) {
        if (seriesListener == null)
            return;
        if (this.mSeriesListeners.contains(seriesListener)) {
            mSeriesListeners.remove(seriesListener);
        }
    }

    /**
     * 根据请求参数进行请求列表,需要包含请求参数的实体类
     * - entity不能为空
     * - galmevelResItem不能为空
     * - pageNo > 0, pageSize > 0
     *
     * @param entity      请求参数
     * @param destination 监听来源
     */
    public void requestListByPageCMS(SearchSession entity, String destination) {
        // Each check throws IllegalArgumentException before anything is posted; for example,
        // pageNo 1 with pageSize 0 fails the size test.
        if (entity == null) {
            throw new IllegalArgumentException("ContentRetreiverEntity is null!");
        }
        if (entity.getResItem() == null) {
            throw new IllegalArgumentException("GalmevelResItem is null!");
        }
        if (entity.getPageNO() <= 0 || entity.getPageSize() <= 0) {
            throw new IllegalArgumentException("PageNo or PageSize is Illegal!");
        }

        if (isTvApp) {
            // Writes into the caller's entity, so reusing that entity keeps the TV parameter.
            entity.setExtraRequestParam(TV_REQUEST_PARAM);
        }

        mContentRetreiverDispatcher.postListChannelRequest(entity, destination);
    }


    /**
     * 根据请求参数进行请求单体,需要包含请求参数的实体类
     *
     * @param destination 监听来源
     */
    public void requestOneCMS(ResItem oneResItem, String destination) {
        if (oneResItem == null) {
            throw new IllegalArgumentException("GalmevelResItem is null!");
        }
        // A fresh session holding only the item, with no page values set.
        SearchSession entity = new SearchSession();
        entity.setResItem(oneResItem);
        if (isTvApp) {
            entity.setExtraRequestParam(TV_REQUEST_PARAM);
        }
        mContentRetreiverDispatcher.postOneChannelRequestEvent(entity, destination);
    }

    /**
     * 根据请求参数进行请求相关列表
     *
     * @param tagIds      请求参数
     * @param destination 监听来源
     */
    public void requestRelateRes(String tagIds, String destination) {
        // Null or empty tag ids are only logged; the request is still posted.
        if (tagIds == null || tagIds.length() == 0) {
            Log.e(TAG, "tagIds: keyword is empty");
        }
        SearchSession entity = new SearchSession();
        entity.setTagIds(tagIds);
        if (isTvApp) {
            entity.setExtraRequestParam(TV_REQUEST_PARAM);
        }
        mContentRetreiverDispatcher.postRelateChannelRequest(entity, destination);
    }

    /**
     * 根据请求参数进行请求列表,需要包含请求参数的实体类
     *
     * @param keyword 请求参数
     * @param pageNo
     * @param pageSize
     * @param destination 监听来源
     */
    public void requestSearchByPageCMS(String keyword, int pageNo, int pageSize, String destination) {
        // An empty keyword is only logged, and pageNo and pageSize are not checked here, unlike in
        // requestListByPageCMS.
        if (keyword == null || keyword.length() == 0) {
            Log.e(TAG, "search: keyword is empty");
        }
        SearchSession entity = new SearchSession();
        entity.setPageNO(pageNo);
        entity.setPageSize(pageSize);
        entity.setKeyword(keyword);
        if (isTvApp) {
            entity.setExtraRequestParam(TV_REQUEST_PARAM);
        }
        mContentRetreiverDispatcher.postSearchChannelRequest(entity, destination);
    }

    /**
     * 根据请求参数进行请求列表,需要包含请求参数的实体类
     *
     * @param keyword 请求参数
     * @param pageNo
     * @param pageSize
     * @param destination 监听来源
     */
    public void requestSearchWithTypeCMS(String keyword, int pageNo, int pageSize, String destination) {
        if (keyword == null || keyword.length() == 0) {
            Log.e(TAG, "search: keyword is empty");
        }
        SearchSession entity = new SearchSession();
        entity.setPageNO(pageNo);
        entity.setPageSize(pageSize);
        entity.setKeyword(keyword);
        if (isTvApp) {
            entity.setExtraRequestParam(TV_REQUEST_PARAM);
        }
        // Builds the same session as requestSearchByPageCMS but posts it as a typed search, which
        // is answered under the contentretreiver_search_rel_channel handle type.
        mContentRetreiverDispatcher.postSearchChannelWithTypeRequest(entity, destination);
    }

    /**
     * 根据请求参数进行请求series,需要包含请求参数的实体类
     *
     * @param entity      请求参数
     * @param destination 监听来源
     */
    public void requestSeriesAllPagesCMS(SearchSession entity, String destination) {
        // Only null is rejected; the item and page values go through unchecked.
        if (entity == null) {
            throw new IllegalArgumentException("ContentRetreiverEntity is null!");
        }
        if (isTvApp) {
            entity.setExtraRequestParam(TV_REQUEST_PARAM);
        }
        mContentRetreiverDispatcher.postSeriesAllPageRequestEvent(entity,
                destination);
    }


    /**
     * 设置列表数据监听得回调
     */
    public void setRequestListListener(ListResponseListener listListener) {
        // Null and already-registered listeners are ignored, so registering twice still yields one
        // callback per response.
        if ((listListener != null)
                && !this.mListListeners.contains(listListener)) {
            this.mListListeners.add(listListener);
        }
    }

    /**
     * 设置单体数据监听得回调
     */
    public void setRequestOneListener(ItemResponseListener oneListener) {
        if ((oneListener != null) && !this.mOneListeners.contains(oneListener)) {
            mOneListeners.add(oneListener);
        }
    }

    /**
     * 设置search relate回调
     */
    public void setRequestRelateListener(RelateResponseListener relateListener) {
        if ((relateListener != null)
                && !this.mRelateListeners.contains(relateListener)) {
            mRelateListeners.add(relateListener);
        }
    }

    /**
     * 设置search回调
     */
    public void setRequestSearchListener(SearchResponseListener searchListener) {
        if ((searchListener != null)
                && !this.mSearchListeners.contains(searchListener)) {
            mSearchListeners.add(searchListener);
        }
    }

    /**
     * 设置带类型的search回调
     */
    public void setRequestSearchWithTypeListener(SearchTypeResponseListener searchListener) {
        // Follows the same rule as the other setters: one entry per listener.
        if (searchListener != null && !mSearchWithTypeListeners.contains(searchListener)) {
            mSearchWithTypeListeners.add(searchListener);
        }
    }

    /**
     * 设置series数据监听器
     */
    public void setRequestSeriesListener(SerieResponseListener seriesListener) {
        if ((seriesListener != null)
                && !this.mSeriesListeners.contains(seriesListener)) {
            this.mSeriesListeners.add(seriesListener);
        }
    }
}
