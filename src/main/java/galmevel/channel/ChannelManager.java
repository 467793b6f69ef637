/*
 * Fetches CMS channel data through Volley and hands results and failures to ContentPoster as
 * SearchSession events, so a caller starts a request here and gets the outcome later from that
 * poster, not from a return value. One lazily built instance owns a single request queue. URLs
 * come from ChannelUrlBuilder, whose shared current host this class sets in the constructor and
 * again whenever a link-config lookup succeeds, so that lookup should run before the host-based
 * requests. A link lookup fans out to several base URLs, lets only one round run at a time and
 * takes the first success. A series load can ask for page 1, learn the page count, then request
 * every missing page and post once the series holds them all.
 */
package galmevel.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import galmevel.bean.SearchSession;
import galmevel.event.ContentPoster;
import galmevel.model.DirectoryItem;
import galmevel.model.PageInfo;
import galmevel.model.ResItem;
import galmevel.model.Series;
import galmevel.model.SeriesPage;
import galmevel.model.VideoItem;
import galmevel.model.util.JsonArrayRequest;
import galmevel.model.util.JsonObjectRequest;
import galmevel.model.util.ResourceIdResolver;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel 数据管理者，做了Channel的网络请求
 */
public class ChannelManager implements PageResultListener {

    private static final String TAG = "a";
    private static final boolean DEBUG = false;
    private Context applicationContext;
    /**
     * The one queue for every request this class sends; getContent cancels requests on it by tag,
     * so the tags set on requests decide what such a cancel reaches.
     */
    private RequestQueue mQueueSingleton;
    /**
     * Reused across list calls: each list response is first loaded into it with initializePageInfo
     * and then parsed by it into per-page lists.
     */
    private DirectoryItem.PageInfo listPageController;
    /**
     * Replaced, not merged, by each list response, and looked up by page number when the result is
     * posted.
     */
    private SparseArray<List<ResItem>> mListChannels;
    /**
     * Counts the base URLs that have failed in the current getContent round; it is incremented
     * under a lock on the class and reset to 0 when any URL succeeds or once all have failed.
     */
    private int wrongTime = 0;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile ChannelManager instance;
    private static final String HOME_LINK = "homelink";
    private static final String CATEGORY_LINKS = "categorylinks";
    /**
     * Gate for getContent, true while no link-config round is running; a round switches it to
     * false and it returns to true on the first success, when every URL has failed, or at once for
     * an empty URL list.
     */
    private AtomicBoolean canExecute = new AtomicBoolean(true);

    /**
     * Only called from getInstance, which passes the application context.
     */
    private ChannelManager(Context context) {
        listPageController = new DirectoryItem.PageInfo();
        mListChannels = new SparseArray<List<ResItem>>();
        // applicationContext可以避免activity等内存泄漏
        mQueueSingleton = Volley.newRequestQueue(context);
        applicationContext = context;
        // No host set yet (the urls would start with "/"): the CMS host is the setting
        // galmevel_cms_host until the app or the config sets another.
        if (ChannelUrlBuilder.formOneUrlWithCurrentHost(context, 0).startsWith("/")) {
            ChannelUrlBuilder.setCurrentHost(context.getString(ResourceIdResolver.getInstance(context)
                    .execute("string", "galmevel_cms_host")));
        }

    }

    /**
     * A null context gives null; otherwise the single instance is built once, from the application
     * context, so the queue and host setup run only on the first call with a non-null context.
     */
    public static ChannelManager getInstance(Context context) {

        if (context == null) {
            return null;
        }
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 获取剩下的page的request
     */
    private void getRestSeriesChannels(Series resItem, SearchSession entity, String tag) {
        // A series of zero or one page has nothing left to fetch. Otherwise each page from 1 to
        // the total that the series has not marked as received gets its own all-pages request;
        // e.g. total 4 with pages 1 and 3 held sends requests for pages 2 and 4. No listener is
        // passed, so these responses never start another round.
        if (resItem.getTotalPageNumber() <= 1) {
            return;
        }
        for (int i = 1; i <= resItem.getTotalPageNumber(); i++) {
            if (!resItem.isPageAcheived(i)) {
                getSeriesChannelsByPage(resItem, entity, true, i, 100, null, tag);
            }
        }
    }

    /**
     * 获取剧集详情中video数据
     */
    private void getSeriesChannelsByPage(final Series resItem, final SearchSession entity, final boolean isAll, final int pageNo,
                                         int pageSize, final PageResultListener listener, final String destination) {
        // 构造request的url
        String requestUrl = ChannelUrlBuilder.formSeriesUrlWithCurrentHost(applicationContext, resItem.getId(), pageNo, pageSize);
        // The session's extra query string is appended raw, after ? or & as addRequestParam
        // decides.
        if(!TextUtils.isEmpty(entity.getExtraRequestParam())){
            requestUrl = ChannelUrlBuilder.addRequestParam(requestUrl, entity.getExtraRequestParam());
        }
        // An empty URL queues nothing and posts nothing.
        if(TextUtils.isEmpty(requestUrl)){
            return;
        }
        // 构造request的Response的处理监听器
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Page info is read from the raw response, while parseChannelsInSpecificPage fills
                // page pageNo into the shared Series and returns the Series that gets posted.
                PageInfo pageInfo = PageInfo.parsePageInfo(response);
                final Series tmpResItem = resItem.parseChannelsInSpecificPage(response, pageNo);
                // Only the first page of an all-pages load, and only when a listener was given
                // (the first-load path of getAllSeriesChannels), starts the requests for the
                // remaining pages once the page count is known.
                if (pageNo == 1 && isAll && listener != null) {
                    listener.onPageResult(resItem, entity, destination);
                }
                // In all-pages mode each response stores its page but posts nothing until every
                // page is in, so the receiver gets one event for the whole series, sent by
                // whichever page completes it.
                if (isAll && !resItem.isEveryPageAcheived()) {
                    return;
                }
                // Single-page requests (isAll false) reach here on every response, so each page is
                // posted on its own.
                SearchSession session = new SearchSession();
                session.setResItem(tmpResItem);
                session.setRetreiverSuccess(true);
                session.setSeriesAllPage(isAll);
                session.setPageInfo(pageInfo);
                ContentPoster.getInstance().postSeriesAllPagesResponseEvent(session, getClass().getSimpleName(), destination);
            }
        };
        // 构造request的Response流程控制的监听器
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is posted at once, even in all-pages mode, so a series load with
                // several failed pages sends one failure event per page.
                ArrayList<VolleyError> errors = new ArrayList<VolleyError>();
                errors.add(error);
                SearchSession session = new SearchSession();
                session.setRetreiverSuccess(false);
                session.setErrors(errors);
                session.setSeriesAllPage(isAll);
                ContentPoster.getInstance().postSeriesAllPagesResponseEvent(session, getClass().getSimpleName(), destination);
            }
        };

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, requestUrl, null, responseListener,
                errorListener);
        // Tagged with the Series, so the requests for one series can be cancelled together, and a
        // cancelAll on the manager tag does not reach them.
        request.setTag(resItem);
        mQueueSingleton.add(request);
    }

    /**
     * 解析json 数据获得主界面链接
     */
    private String parseUrl(JSONObject response, String linkType, String languageType) {
        // Home links sit at the top level under the homelink key; any other link type is looked up
        // inside the categorylinks object. Either way the language key then picks the URL string,
        // and a missing object or a JSON error gives an empty string.
        try {
            if (TextUtils.equals(linkType, HOME_LINK) && !response.isNull(linkType)) {
                JSONObject linkObj = response.getJSONObject(linkType);
                return parseUrlbyLanguage(linkObj, languageType);
            } else if (!TextUtils.equals(linkType, HOME_LINK) && !response.isNull(CATEGORY_LINKS)
                    && !response.getJSONObject(CATEGORY_LINKS).isNull(linkType)) {
                JSONObject linkObj = response.getJSONObject(CATEGORY_LINKS).getJSONObject(linkType);
                return parseUrlbyLanguage(linkObj, languageType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * An empty language, a null object or a missing language key each give an empty string instead
     * of an exception.
     */
    private String parseUrlbyLanguage(JSONObject linkObj, String languageType) {
        String result = "";
        if (TextUtils.isEmpty(languageType) || linkObj == null) {
            return result;
        }
        try {
            result = linkObj.getString(languageType);
        } catch (JSONException e) {
            result = "";
        }
        return result;
    }

    /**
     * A session whose item is not a Series is dropped after the cast failure is logged. A series
     * with no page or result count yet is loaded from page 1 with this manager as listener, and
     * onPageResult then fetches the rest; a series that already has counts only fetches its
     * missing pages.
     */
    public void getAllSeriesChannels(SearchSession entity, String tag) {
        Series resItem = null;
        try {
            resItem = (Series) entity.getResItem();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (resItem.getTotalPageNumber() == 0 || resItem.getTotalResultNumber() == 0) {
            getSeriesChannelsByPage(resItem, entity, true, 1, 100, this, tag);
        } else {
            getRestSeriesChannels(resItem, entity, tag);
        }
    }

    /**
     * 向每个根地址请求链接配置，任一成功即发布链接并设置当前域名，全部失败时发布错误
     */
    private void getContent(final ArrayList<String> requestUrls, final String linkType, final String languageType) {
        // compareAndSet lets only one round run; a call made while a round is in flight does
        // nothing and is not queued, so its link type and language are dropped.
        if (canExecute.compareAndSet(true, false)) {
            // Shared by all requests of the round, so the final failure event carries every error.
            final ArrayList<VolleyError> errors = new ArrayList<VolleyError>(requestUrls.size());
            for (int i = 0; i < requestUrls.size(); i++) {
                String baseUrl = requestUrls.get(i);

                // 构造request的url,返回类型是json数据
                String requestUrl = ChannelUrlBuilder.formRequestUrl(applicationContext, baseUrl);

                // 构造request的Response的处理监听器
                Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A category link type with no URL for the language falls back to the home
                        // link.
                        String url = parseUrl(response, linkType, languageType);
                        if (TextUtils.isEmpty(url) && !TextUtils.equals(linkType, HOME_LINK)) {
                            url = parseUrl(response, HOME_LINK, languageType);
                        }
                        SearchSession psession = new SearchSession();
                        psession.setRetreiverSuccess(true);
                        psession.setUrl(url);
                        psession.setLanguageType(languageType);
                        // The first base URL to answer wins: its result is posted, then every
                        // request still tagged with this manager is cancelled, which covers the
                        // other base URLs of the round and any pending getOneChannel request.
                        ContentPoster.getInstance().postUrlResponseEvent(psession, ChannelManager.class.getSimpleName());
                        mQueueSingleton.cancelAll(ChannelManager.this);
                        // Reset so the next round counts failures from zero, and the gate reopens
                        // for it.
                        wrongTime = 0;
                        canExecute.set(true);
                        //  设置HTTP请求根地址
                        try{
                            // Only the scheme and authority of the returned URL become the new
                            // host, so a link with a path and query keeps just scheme, host and
                            // port. An empty or relative URL has no authority and leaves the host
                            // unchanged, as does a scheme not starting with http, which
                            // setCurrentHost refuses.
                            URI uri = new URI(url);
                            String host = uri.getRawAuthority();
                            if(!TextUtils.isEmpty(host)){
                                ChannelUrlBuilder.setCurrentHost(uri.getScheme() + "://" + host);
                            }

                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // 构造request的Response流程控制的监听器
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        //需要加锁
                        synchronized (ChannelManager.class) {
                            wrongTime++;
                            errors.add(error);

                            // Only the failure that brings the count up to the number of base URLs
                            // posts; e.g. with three URLs that all fail, the third error posts one
                            // event holding all three errors.
                            if (wrongTime == requestUrls.size()) {
                                SearchSession psession = new SearchSession();
                                psession.setRetreiverSuccess(false);
                                psession.setErrors(errors);
                                ContentPoster.getInstance().postUrlResponseEvent(psession, ChannelManager.class.getSimpleName());
                                wrongTime = 0;
                                canExecute.set(true);
                            }

                        }

                    }
                };
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, requestUrl, null, listener, errorListener);
                // Here this is the manager itself, the tag the success listener cancels by.
                request.setTag(this);
                mQueueSingleton.add(request);
            }
            // With no base URLs nothing was sent, so failure is posted at once with an empty error
            // list and the gate reopens.
            if (requestUrls.isEmpty()) {
                SearchSession psession = new SearchSession();
                psession.setRetreiverSuccess(false);
                psession.setErrors(errors);
                ContentPoster.getInstance().postUrlResponseEvent(psession, ChannelManager.class.getSimpleName());
                canExecute.set(true);
            }
        } else {
            // 等最后一次请求结束，不做动作
        }
    }

    /**
     * 获取主界面频道内容
     */
    public void getContent(SearchSession entity) {
        // A null session is ignored and nothing is posted.
        if (entity == null) {
            // 错误出现处理
            return;
        }
        // Missing fields get defaults written back into the caller's session: an empty URL list
        // (which then posts failure at once), the home link type and the language zh.
        if (entity.getRequestUrls() == null) {
            entity.setRequestUrls(new ArrayList<String>());
        }
        if (TextUtils.isEmpty(entity.getLinkType())) {
            entity.setLinkType(HOME_LINK);
        }
        if (TextUtils.isEmpty(entity.getLanguageType())) {
            entity.setLanguageType("zh");
        }
        getContent(entity.getRequestUrls(), entity.getLinkType(), entity.getLanguageType());
    }

    /**
     * 分页获取列表频道
     */
    public void getListChannelByPage(SearchSession entity, final String tag) {
        final int pageNo = entity.getPageNO();
        int pageSize = entity.getPageSize();
        final ArrayList<VolleyError> errors = new ArrayList<VolleyError>();
        // 构造request的url
        String requestUrl = ChannelUrlBuilder.formListUrlWithCurrentHost(applicationContext, entity.getResItem().getId(), pageNo, pageSize);
        if(!TextUtils.isEmpty(entity.getExtraRequestParam())){
            requestUrl = ChannelUrlBuilder.addRequestParam(requestUrl, entity.getExtraRequestParam());
        }
        // 构造request的Response的处理监听器
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The controller takes the whole response and then builds the per-page lists; the
                // field is replaced each time, so only the latest list response is kept.
                PageInfo pageInfo = PageInfo.parsePageInfo(response);
                listPageController.initializePageInfo(response);
                mListChannels = listPageController.parseBaseChannelList(response);
                final SearchSession psession = new SearchSession();
                // Only the requested page's list is posted; SparseArray.get gives null when the
                // parse produced no entry for that page.
                psession.setListResItem(mListChannels.get(pageNo));
                psession.setPageInfo(pageInfo);
                ContentPoster.getInstance().postListChannelResponse(psession, TAG, tag);
            }
        };
        // 构造request的Response流程控制的监听器
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errors.add(error);
                final SearchSession psession = new SearchSession();
                psession.setRetreiverSuccess(false);
                psession.setErrors(errors);
                ContentPoster.getInstance().postListChannelResponse(psession, ChannelManager.class.getSimpleName(), tag);
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, requestUrl, null, listener,
                errorListener);
        // A fixed string tag, so these requests are not cancelled by getContent's cancelAll on the
        // manager.
        request.setTag("listrequest");
        mQueueSingleton.add(request);
    }

    /**
     * 获取单个频道详细信息
     */
    public void getOneChannel(SearchSession psession, final String tag) {
        // A null session is ignored and nothing is posted.
        if (psession == null) {
            return;
        }
        final ArrayList<VolleyError> errors = new ArrayList<VolleyError>();
        // 构造request的url
        String requestUrl = ChannelUrlBuilder.formOneUrlWithCurrentHost(applicationContext, psession.getResItem().getId());
        if(!TextUtils.isEmpty(psession.getExtraRequestParam())){
            requestUrl = ChannelUrlBuilder.addRequestParam(requestUrl, psession.getExtraRequestParam());
        }

        // This endpoint answers with a JSON array, hence JsonArrayRequest, and VideoItem builds
        // the item from that array.
        Response.Listener<JSONArray> listener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                ResItem resItem = VideoItem.parseOneChannel(response);
                SearchSession psession = new SearchSession();
                psession.setResItem(resItem);
                psession.setRetreiverSuccess(true);
                ContentPoster.getInstance().postOneChannelResponseEvent(psession, TAG, tag);
            }
        };
        // 构造request的Response流程控制的监听器
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure here is posted as a URL response event, not a one-channel event, and
                // the tag is not passed with it.
                synchronized (ChannelManager.class) {
                    errors.add(error);
                    SearchSession psession = new SearchSession();
                    psession.setRetreiverSuccess(false);
                    psession.setErrors(errors);
                    ContentPoster.getInstance().postUrlResponseEvent(psession, ChannelManager.class.getSimpleName());
                }
            }
        };
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, requestUrl, null, listener,
                errorListener);
        // Shares the manager tag with the link-config requests, so a successful getContent round
        // cancels this request if it is still pending.
        request.setTag(this);
        mQueueSingleton.add(request);
    }

    /**
     * 获取视频相关视频的简要信息
     */
    public void getRelateRes(SearchSession psession, final String tag){
        final ArrayList<VolleyError> errors = new ArrayList<VolleyError>();
        // 构造request的url
        String requestUrl = ChannelUrlBuilder.formRelateUrlWithCurrentHost(applicationContext, psession.getTagIds());
        if(!TextUtils.isEmpty(psession.getExtraRequestParam())){
            requestUrl = ChannelUrlBuilder.addRequestParam(requestUrl, psession.getExtraRequestParam());
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                PageInfo pageInfo = PageInfo.parsePageInfo(response);
                // Related items and page info are both read from the same response object.
                ArrayList<ResItem> relateReses = ResItem.ParseRes(response);
                SearchSession result = new SearchSession();
                result.setPageInfo(pageInfo);
                result.setListResItem(relateReses);
                ContentPoster.getInstance().postRelateChannelResponse(result, TAG, tag);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errors.add(error);
                SearchSession psession = new SearchSession();
                psession.setRetreiverSuccess(false);
                psession.setErrors(errors);
                ContentPoster.getInstance().postRelateChannelResponse(psession, ChannelManager.class.getSimpleName(), tag);
            }
        };
        // No tag is set, so no cancelAll in this class reaches this request.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, requestUrl, null, listener,
                errorListener);
        mQueueSingleton.add(request);
    }

    /**
     * @param tag 消息分发
     */
    public void getSearchChannelByPage(SearchSession psession, final String tag){
        final ArrayList<VolleyError> errors = new ArrayList<VolleyError>();
        // The keyword is placed into the URL unencoded, with the result type fixed to series and
        // transcoded items.
        String requestUrl = ChannelUrlBuilder.formSearchUrlWithCurrentHost(applicationContext,
                psession.getKeyword(), psession.getPageNO(), psession.getPageSize());
        if(!TextUtils.isEmpty(psession.getExtraRequestParam())){
            requestUrl = ChannelUrlBuilder.addRequestParam(requestUrl, psession.getExtraRequestParam());
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                PageInfo pageInfo = PageInfo.parsePageInfo(response);
                ArrayList<ResItem> resItems = ResItem.ParseRes(response);
                SearchSession result = new SearchSession();
                result.setListResItem(resItems);
                result.setPageInfo(pageInfo);
                ContentPoster.getInstance().postSearchChannelResponse(result, TAG, tag);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each call has its own error list, so the failure event holds just this request's
                // error.
                errors.add(error);
                SearchSession psession = new SearchSession();
                psession.setRetreiverSuccess(false);
                psession.setErrors(errors);
                ContentPoster.getInstance().postSearchChannelResponse(psession, ChannelManager.class.getSimpleName(), tag);
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, requestUrl, null, listener,
                errorListener);
        mQueueSingleton.add(request);
    }

    /**
     * Called by the page-1 response of an all-pages series load; it requests every page the series
     * still lacks, under the same receiver tag.
     */
    @Override
    public void onPageResult(Series resItem, SearchSession session, String reciever) {
        final Series pResItem = resItem;
        getRestSeriesChannels(pResItem, session, reciever);
    }

    /**
     * @param tag 分发标识
     */
    public void getSearchChannelWithTypeByPage(SearchSession psession, final String tag){
        final ArrayList<VolleyError> errors = new ArrayList<VolleyError>();
        // Uses the search_rel endpoint, whose response groups results by type.
        String requestUrl = ChannelUrlBuilder.formSearchUrlWithTypeCurrentHost(applicationContext,
                psession.getKeyword(), psession.getPageNO(), psession.getPageSize());
        if(!TextUtils.isEmpty(psession.getExtraRequestParam())){
            requestUrl = ChannelUrlBuilder.addRequestParam(requestUrl, psession.getExtraRequestParam());
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    HashMap<String, SeriesPage> map = new HashMap<String, SeriesPage>();
                    // Each top-level key is a result type mapping to an object with page info and
                    // an objects array; every array element is parsed into an item, giving one
                    // SeriesPage per key.
                    Iterator<String> it = response.keys();
                    String key = "";
                    while(it.hasNext()){
                        SeriesPage seriesPage = new SeriesPage();
                        key = it.next();
                        JSONObject subRes = response.getJSONObject(key);
                        PageInfo pageInfo = PageInfo.parsePageInfo(subRes);
                        JSONArray objects = subRes.getJSONArray("objects");
                        ArrayList<ResItem> objs = new ArrayList<ResItem>();
                        for(int i = 0; i < objects.length(); i++){
                            ResItem resItem = VideoItem.parseOneChannel(objects.getJSONObject(i));
                            objs.add(resItem);
                        }
                        seriesPage.setPageInfo(pageInfo);
                        seriesPage.setObjects(objs);
                        map.put(key, seriesPage);
                    }
                    SearchSession result = new SearchSession();
                    result.setSearchResultWithType(map);
                    ContentPoster.getInstance().postSearchChannelWithTypeResponse(result, TAG, tag);
                } catch (JSONException e) {
                    e.printStackTrace();
                    errors.add(new VolleyError(e));
                    SearchSession psession = new SearchSession();
                    psession.setRetreiverSuccess(false);
                    psession.setErrors(errors);
                    ContentPoster.getInstance().postSearchChannelResponse(psession, ChannelManager.class.getSimpleName(), tag);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errors.add(error);
                SearchSession psession = new SearchSession();
                psession.setRetreiverSuccess(false);
                psession.setErrors(errors);
                ContentPoster.getInstance().postSearchChannelResponse(psession, ChannelManager.class.getSimpleName(), tag);
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, requestUrl, null, listener,
                errorListener);
        mQueueSingleton.add(request);
    }

    /**
     * 根据页码获取剧集的某一页数据
     */
    public void getSeriesChannelsByPage(final Series resItem, final SearchSession entity, int pageNo, int pageSize, final String receiver){
        // Single-page form: isAll is false and there is no listener, so the response is posted
        // alone without fetching other pages; the URL builder ignores pageSize and always asks for
        // 100.
        getSeriesChannelsByPage(resItem, entity, false, pageNo, pageSize, null, receiver);
    }
}
