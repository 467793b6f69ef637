/*
 * Builds request URLs as plain strings for the CMS API and for app config files. The CMS builders
 * start from one static host shared by every caller, then add the api_cms path, the endpoint, the
 * app key from AppInfo and a fixed version parameter. Until setCurrentHost stores a host that
 * string is empty, so those URLs start with a slash, which ChannelManager's constructor tests for.
 * The config builders take a base URL argument instead and reject an empty one. Parameter values,
 * keywords included, are appended without URL encoding.
 */
package galmevel.channel;

import android.content.Context;
import android.text.TextUtils;

import galmevel.model.AppInfo;

public class ChannelUrlBuilder {
    private static final String APP = "/app/";
    private static final String WEB = "/web/";
    private static final String VERSION = "/version/";
    private static final String CMS_API = "api_cms";
    private static final String CMS_LIST = "list";
    private static final String CMS_ONE = "one";
    private static final String CMS_SERIES = "series";
    private static final String CMS_SEARCH = "search";
    private static final String CMS_SEARCH_REL = "search_rel";
    private static final String CMS_TAGRES = "tagres";
    private static final String ANDROID = "android";
    private static final String JSON = ".json";
    private static final String PARAM_APPKEY = "appkey";
    private static final String PARAM_PAGE = "page";
    private static final String PARAM_PAGESIZE = "pagesize";
    private static final String PARAM_VERSION = "ver";
    private static final String PARAM_PINYIN = "py";
    private static final String PARAM_RESTYPE = "restype";
    private static final String PARAM_TAGS = "tags";
    private static final String PARAM_TRANSCODED = "transcoded";
    private static final String MARK_SLASH = "/";
    private static final String MARK_COMMA = ",";
    private static final String MARK_QUESTION = "?";
    private static final String MARK_AND = "&";
    private static final String MARK_EQUAL = "=";

    // 当前使用的域名
    private static String currentHost = "";

    /**
     * Appends an already formed query string, with ? if the URL has none yet and & otherwise; e.g.
     * a URL ending in ?a=1 plus b=2 ends in ?a=1&b=2. Nothing is encoded, and a null URL is not
     * handled.
     */
    public static String addRequestParam(String url, String queryParamString){
        // 第一个param
        if (!url.contains(MARK_QUESTION)) {
            url = url + MARK_QUESTION + queryParamString;
        } else { // 后续param
            url = url + MARK_AND + queryParamString;
        }
        return url;
    }

    /**
     * 添加当前版本号的list接口
     */
    public static String formListUrlWithCurrentHost(Context context, int cmsId, int page, int pageSize) {
        // Gives the host, then /api_cms/list/ and the id, then appkey, page, pagesize and the
        // fixed ver value as query parameters.
        AppInfo info = AppInfo.getInstance(context);
        StringBuilder builder = new StringBuilder();
        builder.append(currentHost).append(MARK_SLASH).append(CMS_API).append(MARK_SLASH);
        builder.append(CMS_LIST).append(MARK_SLASH).append(cmsId).append(MARK_QUESTION);
        builder.append(PARAM_APPKEY).append(MARK_EQUAL).append(info.getAppKey()).append(MARK_AND);
        builder.append(PARAM_PAGE).append(MARK_EQUAL).append(page).append(MARK_AND);
        builder.append(PARAM_PAGESIZE).append(MARK_EQUAL).append(pageSize).append(MARK_AND);
        builder.append(PARAM_VERSION).append(MARK_EQUAL).append("v1.1.2");
        return builder.toString();
    }

    /**
     * Same shape without paging: /api_cms/one/ and the id, with app key and version.
     * ChannelManager builds it with id 0 only to check whether a host is set.
     */
    public static String formOneUrlWithCurrentHost(Context context, int cmsId){
        AppInfo info = AppInfo.getInstance(context);
        StringBuilder builder = new StringBuilder();
        builder.append(currentHost).append(MARK_SLASH).append(CMS_API).append(MARK_SLASH);
        builder.append(CMS_ONE).append(MARK_SLASH).append(cmsId).append(MARK_QUESTION);
        builder.append(PARAM_APPKEY).append(MARK_EQUAL).append(info.getAppKey()).append(MARK_AND);
        builder.append(PARAM_VERSION).append(MARK_EQUAL).append("v1.1.2");
        return builder.toString();
    }

    /**
     * Points at the tagres endpoint; tagIds goes into the tags parameter as given.
     */
    public static String formRelateUrlWithCurrentHost(Context context, String tagIds){
        AppInfo info = AppInfo.getInstance(context);
        StringBuilder builder = new StringBuilder();
        builder.append(currentHost).append(MARK_SLASH).append(CMS_API).append(MARK_SLASH);
        builder.append(CMS_TAGRES).append(MARK_QUESTION);
        builder.append(PARAM_TAGS).append(MARK_EQUAL).append(tagIds).append(MARK_AND);
        builder.append(PARAM_APPKEY).append(MARK_EQUAL).append(info.getAppKey()).append(MARK_AND);
        builder.append(PARAM_VERSION).append(MARK_EQUAL).append("v1.1.2");
        return builder.toString();
    }

    /**
     * Gives the base URL followed by /app/, the app key and /web/ver_0.0.1a.json. A null or empty
     * base throws IllegalArgumentException.
     */
    public static String formRequestUrl(Context context, String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IllegalArgumentException("Url is null");
        }
        AppInfo info = AppInfo.getInstance(context);
        StringBuilder builder = new StringBuilder(baseUrl);
        builder.append(APP).append(info.getAppKey()).append(WEB).append("ver_0.0.1a").append(JSON);

        return builder.toString();
    }

    /**
     * 带当前域名的search接口
     */
    public static String formSearchUrlWithCurrentHost(Context context, String keyword, int page, int pageSize){
        // restype is always series,transcoded and the keyword goes into py unencoded; the paging
        // parameters match the list URL.
        AppInfo info = AppInfo.getInstance(context);
        StringBuilder builder = new StringBuilder();
        builder.append(currentHost).append(MARK_SLASH).append(CMS_API).append(MARK_SLASH);
        builder.append(CMS_SEARCH).append(MARK_QUESTION);
        builder.append(PARAM_RESTYPE).append(MARK_EQUAL).append(CMS_SERIES).append(MARK_COMMA).append(PARAM_TRANSCODED).append(MARK_AND);
        builder.append(PARAM_PINYIN).append(MARK_EQUAL).append(keyword).append(MARK_AND);
        builder.append(PARAM_APPKEY).append(MARK_EQUAL).append(info.getAppKey()).append(MARK_AND);
        builder.append(PARAM_PAGE).append(MARK_EQUAL).append(page).append(MARK_AND);
        builder.append(PARAM_PAGESIZE).append(MARK_EQUAL).append(pageSize).append(MARK_AND);
        builder.append(PARAM_VERSION).append(MARK_EQUAL).append("v1.1.2");

        return builder.toString();
    }

    /**
     * Identical to the search URL except for the search_rel endpoint.
     */
    public static String formSearchUrlWithTypeCurrentHost(Context context, String keyword, int page, int pageSize){
        AppInfo info = AppInfo.getInstance(context);
        StringBuilder builder = new StringBuilder();
        builder.append(currentHost).append(MARK_SLASH).append(CMS_API).append(MARK_SLASH);
        builder.append(CMS_SEARCH_REL).append(MARK_QUESTION);
        builder.append(PARAM_RESTYPE).append(MARK_EQUAL).append(CMS_SERIES).append(MARK_COMMA).append(PARAM_TRANSCODED).append(MARK_AND);
        builder.append(PARAM_PINYIN).append(MARK_EQUAL).append(keyword).append(MARK_AND);
        builder.append(PARAM_APPKEY).append(MARK_EQUAL).append(info.getAppKey()).append(MARK_AND);
        builder.append(PARAM_PAGE).append(MARK_EQUAL).append(page).append(MARK_AND);
        builder.append(PARAM_PAGESIZE).append(MARK_EQUAL).append(pageSize).append(MARK_AND);
        builder.append(PARAM_VERSION).append(MARK_EQUAL).append("v1.1.2");

        return builder.toString();
    }

    @Deprecated
    public static String formSeriesUrl(Context context, String baseUrl, int seriesId, int page, int pageSize) {
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IllegalArgumentException("Url is null");
        }
        AppInfo info = AppInfo.getInstance(context);
        StringBuilder builder = new StringBuilder(baseUrl);
        builder.append(MARK_SLASH).append(CMS_API).append(MARK_SLASH);
        builder.append(CMS_SERIES).append(MARK_SLASH).append(seriesId).append(MARK_QUESTION);
        builder.append(PARAM_APPKEY).append(MARK_EQUAL).append(info.getAppKey()).append(MARK_AND);
        builder.append(PARAM_PAGE).append(MARK_EQUAL).append(page).append(MARK_AND);
        builder.append(PARAM_PAGESIZE).append(MARK_EQUAL).append(100);
        return builder.toString();
    }

    /**
     * The pageSize argument is not used: the URL always asks for 100 items per page, which matches
     * the 100 ChannelManager passes for series pages.
     */
    public static String formSeriesUrlWithCurrentHost(Context context, int seriesId, int page, int pageSize) {
        AppInfo info = AppInfo.getInstance(context);
        StringBuilder builder = new StringBuilder();
        builder.append(currentHost).append(MARK_SLASH).append(CMS_API).append(MARK_SLASH);
        builder.append(CMS_SERIES).append(MARK_SLASH).append(seriesId).append(MARK_QUESTION);
        builder.append(PARAM_APPKEY).append(MARK_EQUAL).append(info.getAppKey()).append(MARK_AND);
        builder.append(PARAM_PAGE).append(MARK_EQUAL).append(page).append(MARK_AND);
        builder.append(PARAM_PAGESIZE).append(MARK_EQUAL).append(100).append(MARK_AND);
        builder.append(PARAM_VERSION).append(MARK_EQUAL).append("v1.1.2");
        return builder.toString();
    }

    /**
     * Gives the base URL followed by /app/, the app key and /version/android.json; an empty base
     * throws.
     */
    public static String formUpdateUrl(Context context, String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IllegalArgumentException("Url is null");
        }
        AppInfo info = AppInfo.getInstance(context);
        StringBuilder builder = new StringBuilder(baseUrl);
        builder.append(APP).append(info.getAppKey()).append(VERSION).append(ANDROID).append(JSON);

        return builder.toString();
    }

    /**
     * Stores the host only if it is non-empty and starts with http, returning true; anything else
     * keeps the old host and returns false. Builders add a slash after the host, so a host ending
     * in a slash yields a double slash.
     */
    public static boolean setCurrentHost(String currentHost){
        if(!TextUtils.isEmpty(currentHost) && currentHost.startsWith("http")){
            ChannelUrlBuilder.currentHost = currentHost;
            return true;
        }else{
            return false;
        }
    }
}
