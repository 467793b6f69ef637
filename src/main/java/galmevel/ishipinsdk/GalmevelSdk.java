/*
 * Holds the SDK's process-wide static settings and its startup sequence. initSDK must run first:
 * it registers analytics, posts an app-start event, initializes the history, download, player,
 * DLNA and collection managers, starts the device service, and only then reads the CMS app key
 * from the app. getCMSQueryParam and updateAppKey both refuse to work until that key is non-empty.
 * The playback flags and the request-URL list are plain static fields that other code reads
 * through the getters.
 */
package galmevel.ishipinsdk;

import android.content.Context;
import android.text.TextUtils;

import galmevel.channel.ChannelUrlBuilder;
import galmevel.connect.tv.DeviceService;
import galmevel.event.controller.AnalyticsHandler;
import galmevel.event.AnalyticsPoster;
import galmevel.manager.CollectionManager;
import galmevel.manager.DlnaController;
import galmevel.manager.DownloadController;
import galmevel.manager.PlayHistoryManager;
import galmevel.manager.PlayerManager;
import galmevel.model.util.AppUtils;

import java.util.ArrayList;

public class GalmevelSdk {

    /**
     * 视频播放页面action
     */
    public static final String GALMEVEL_ACTION_VIDEOPLAYER =  "galmevel.intent.action.activity.ijkplayer";
    /**
     * 自定义播放器的action
     */
    public static final String GALMEVEL_ACTION_CUSTOMPLAYER = "galmevel.intent.action.activity.ijkplayer";
    /**
     * 我们自己定义category
     */
    public static final String GALMEVEL_CATEGORY = "galmevel.intent.my_category";

    /**
     * 历史转回看，并续播
     */
    public static final String HISTORY2VOD = "history2vod";
    /**
     * 重新播放
     */
    public static final String RESTARTPLAY = "restartplay";
    /**
     * 半屏幕模式参数
     */
    public static final String HALF_SCREEN_MODE = "halfscreenmode";

    /**
     * Only recorded by initSDK and exposed through isStartDLNAService(); DlnaController.init runs
     * whether this is true or false.
     */
    private static boolean isStartDLNAService = false;
    
    /**
     * 频道对象
     */
    public static final String TAG_CHANNEL = "channel";
    public static final String TAG_CHANNEL_ID = "channel_id";
    
    /**
     * cms appkey
     */
    public static String galmevelAppKey;

    private static boolean isContinuousPlay = true;
    private static boolean isActiveLoadWebPage = true;
    /**
     * Shared, append-only list; getRequestUrls hands out this same instance, so changes made
     * through it are seen by every caller.
     */
    private static ArrayList<String> mRequestUrls = new ArrayList<>();
    
    /**
     * Builds the query suffix for CMS requests, e.g. key "abc" gives "?appkey=abc"; throws while
     * the key is empty, that is, before initSDK has succeeded.
     */
    public static String getCMSQueryParam() {
        if (TextUtils.isEmpty(galmevelAppKey)) {
            throw new IllegalStateException(
                    "Please check if sdk is initialized correctly");
        }
        return "?appkey="+galmevelAppKey;
    }

    public static ArrayList<String> getRequestUrls(){
        return mRequestUrls;
    }

    public static void initSDK(Context context){
        initSDK(context, false);
    }
    
    /**
     * The key check comes last, so when the app key is missing every component above has already
     * been started before the IllegalStateException is thrown.
     */
    public static void initSDK(Context context, boolean startDLNAService) {
        isStartDLNAService = startDLNAService;
        AnalyticsHandler.getInstance(context).register();
        AnalyticsPoster.getInstance().postAppStartEvent(
                GalmevelSdk.class.getSimpleName());
        PlayHistoryManager.init(context);
        DownloadController.init(context);
        PlayerManager.init(context);
        DlnaController.init(context);
        CollectionManager.init(context);
        DeviceService.start(context);
      galmevelAppKey = AppUtils.getAppKey(context);
        if (TextUtils.isEmpty(galmevelAppKey)) {
            throw new IllegalStateException(
                    "Galmevel appkey not found. Please check sdk docs for more details");
        }
    }

    public static boolean isActiveLoadWebPage(){
        return isActiveLoadWebPage;
    }

  public static boolean isContinuousPlay() {

    return isContinuousPlay;
  }

  public static boolean isStartDLNAService(){
    return isStartDLNAService;
  }

  public static void setActiveLoadWebPage(boolean isActiveLoad){
        isActiveLoadWebPage = isActiveLoad;
    }

    public static void setContinuousPlay(boolean isContinuousPlay) {
        GalmevelSdk.isContinuousPlay = isContinuousPlay;
    }
    
    public static boolean setCurrentDomain(String domain){
        return ChannelUrlBuilder.setCurrentHost(domain);
    }
    
    /**
     * Appends rather than replaces, so calling twice with the same list doubles its entries; a
     * null list makes addAll throw NullPointerException.
     */
    public static void setRequestUrls(ArrayList<String> requestUrls){
        mRequestUrls.addAll(requestUrls);
    }
    
    /**
     * Update cms appkey here.
     * 
     * @param AppKey the new cms appkey, must not be empty
     */
    public static void updateAppKey(String AppKey) {
        // Requires a prior successful initSDK, then a non-empty new key; the analytics event is
        // posted only after the key has been replaced.
        if (TextUtils.isEmpty(galmevelAppKey)) {
            throw new IllegalStateException(
                    "Please check if sdk is initialized correctly");
        }
        if (TextUtils.isEmpty(AppKey)) {
            throw new IllegalArgumentException("appkey cannot be null");
        }

        galmevelAppKey = AppKey;
        AnalyticsPoster.getInstance().postSetAppkeyEvent(AppKey,
                GalmevelSdk.class.getSimpleName());
    }
}
