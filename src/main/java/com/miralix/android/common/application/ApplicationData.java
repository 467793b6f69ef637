/*
 * Sets up app-wide services when the process starts and holds the state that other classes reach
 * through the static globalContext. onCreate assigns globalContext first, then starts push, user
 * session, player, download, location, browser-core and VOD setup, and registers this object as
 * the player-exit and downloaded-info listener. Player exits become history records that are
 * submitted to the server, and downloaded-list updates replace downloadedList and trigger every
 * registered NumTipListener. Activities are tracked by class name as soft references so exit can
 * finish them before killing the process. Several managers are created lazily on first access and
 * then reused.
 */
package com.miralix.android.common.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.miralix.android.book.reader.bookshelf.BookShelfManager;
import com.miralix.android.book.reader.model.UpdateWarnInfo;
import com.miralix.android.common.database.HistoryDAO;
import com.miralix.android.R;
import com.calbedex.dopoolanalytics.tracking.AnalyticsTracker;
import com.miralix.android.common.database.UserInfoDAO;
import com.miralix.android.common.manager.UserManager;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CmmbConfig;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.Constants;
import com.miralix.android.common.util.IconSwitcher;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.model.MiraLixSpotInfo;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.model.UserInfo;
import com.miralix.android.request.AuthApListTask;
import com.miralix.android.request.HistoryTask;
import com.miralix.android.wxapi.PayResultNavigator;
import com.miralix.tv.controller.ControllerApplication;
import com.tencent.smtt.sdk.QbSdk;
import com.wasu.vod.WasuVodController;

import galmevel.bean.DownloadEntity;
import galmevel.bean.PlaybackEntity;
import galmevel.manager.DownloadController;
import galmevel.manager.PlayerManager;
import galmevel.manager.callback.PlayerExitListener;
import galmevel.manager.callback.category.DownloadedInfoListener;
import galmevel.model.ResItem;
import galmevel.model.VideoItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局变量控制器
 */
public class ApplicationData extends MultiDexApplication implements PlayerExitListener, DownloadedInfoListener {

    public static boolean isSessionValid = false;
    /**
     * Set in onCreate to the storage path followed by "/skin/".
     */
    public static String softwareCatalog;
    /**
     * Stays null until onCreate runs, so code that reads it, such as RequestHeaders.getSessionId,
     * depends on the application having been created.
     */
    public static ApplicationData globalContext;
    private DownloadController downloadManager;
    /**
     * These three flags are written only by the watcher thread; launchPending starts true and is
     * cleared the first time a foreground-to-background switch is seen.
     */
    private boolean inForeground = false;
    private boolean inBackground = false;
    private boolean launchPending = true;

    private UserManager userManager;

    /**
     * Copied into the history record on each player exit and then reset to 0, so a value set here
     * applies to one playback only.
     */
    public int currentCpCode = 0;

    public static String behaviorTag = "";

    private PayResultNavigator weChatManager = null;

    private static BookShelfManager bookShelfManager;

    public static byte[] tkp;

    public static boolean fullSrc;

    private static UpdateWarnInfo updateWarnInfo;

    /**
     * Keyed by class name, so a second instance of the same activity class replaces the first;
     * soft references let the collector reclaim activities that are no longer used.
     */
    private final HashMap<String, SoftReference<Activity>> activityMap = new HashMap<>();
    private String myCity;
    /**
     * Cleared in onCreate and replaced only by onUpdateDownloadedInfo; getUnWatchDownLaodedVideo
     * counts over it.
     */
    public ArrayList<DownloadEntity> downloadedList = new ArrayList<>();
    //Tip接口小红点等提示的监听
    public ArrayList<NumTipListener> numTip = new ArrayList<>();
    public ConcurrentHashMap<String, MiraLixSpotInfo> authApList;

    /**
     * 初始化TBX5
     */
    private static void initTbsX5() {
        // The callback only logs whether the X5 view setup succeeded; this method reads
        // globalContext, so it must run after onCreate assigns it.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            /**
             * 预初始化结束
             */
            @Override
            public void onViewInitFinished(boolean b) {
                CommonUtils.logDebug("TBX5", "Tencent tbs x5 is load " + b);
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(globalContext, cb);
    }

    //启动进后台程序看护
    private void startProcessWatcher() {
        // The thread never ends: every 2 seconds it looks for the process whose name equals the
        // package name and updates the foreground and background flags from its importance.
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    String packageName = getApplicationContext().getPackageName();

                    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                            .getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

                        if (appProcess.processName.equals(packageName)) {
                            // In the branch below inForeground has just been set, so the check
                            // only tests inBackground, and a return from background clears that
                            // flag.
                            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                inForeground = true;
                                if (inForeground && inBackground) {
                                    inBackground = false;
                                    //从后台切换到前台
                                }
                            } else {
                                //IMPORTANCE_SERVICE IMPORTANCE_CANT_SAVE_STATE IMPORTANCE_EMPTY IMPORTANCE_VISIBLE

                                inBackground = true;

                                // Example: a foreground poll sets inForeground; the next
                                // background poll makes both flags true, clears launchPending and
                                // inForeground; further background polls change nothing until the
                                // process is foreground again.
                                if (inForeground && inBackground) {
                                    if (launchPending) {
                                        launchPending = false;
                                    }
                                    inForeground = false;
                                }
                            }
                        }
                    }
                    try {
                        // An interrupt is only printed, and polling continues.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Created on the first call and the same instance is returned afterwards; getUpdateWarnInfo
     * follows the same pattern.
     */
    public static BookShelfManager getBookShelfManager() {
        if (bookShelfManager == null) {
            bookShelfManager = new BookShelfManager();
        }
        return bookShelfManager;
    }

    public static UpdateWarnInfo getUpdateWarnInfo() {
        if (updateWarnInfo == null) {
            updateWarnInfo = new UpdateWarnInfo();
        }
        return updateWarnInfo;
    }


    /**
     * Replaces any entry already stored for the same activity class.
     */
    public void addActivityToMap(Activity activity) {
        activityMap.put(activity.getClass().getName(), new SoftReference<>(activity));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded.
        MultiDex.install(this);
    }

    /**
     * Dropping the reference makes the next getWeChatManager call build a new PayResultNavigator.
     */
    public void clearWeChatManager() {
        if (weChatManager != null) {
            weChatManager = null;
        }
    }

    /**
     * Always replaces the current manager, unlike getUserManager, which only creates one when none
     * exists.
     */
    public void createUserManager() {
        userManager = new UserManager();
    }

    /**
     * Each tracked activity that is still reachable has its floating-window service stopped and is
     * finished; System.exit then ends the process, so nothing after this call runs.
     */
    public void exit() {
        Iterator<Entry<String, SoftReference<Activity>>> iterator = activityMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, SoftReference<Activity>> entry = iterator.next();
            Activity activity = entry.getValue().get();
            if (activity != null) {
                CommonUtils.stopFloatingWindowService(activity);
                activity.finish();
            }
        }
        activityMap.clear();
        System.exit(0);
    }

    public String getMyCity() {
        return myCity;
    }

    /**
     * Counts downloaded entries whose resource id has no history row, meaning not yet watched; an
     * empty list gives 0.
     */
    public int getUnWatchDownLaodedVideo() {
        HistoryDAO db = new HistoryDAO(globalContext);
        int count = 0;
        for (DownloadEntity entity : downloadedList) {
            if (db.findById(entity.getResItem().getId()) == null) {
                count++;
            }
        }
        return count;
    }

    public UserManager getUserManager() {
        if (this.userManager != null) {
            return this.userManager;
        } else {
            this.userManager = new UserManager();
            return this.userManager;
        }
    }

    public PayResultNavigator getWeChatManager() {
        return weChatManager != null ? weChatManager : (weChatManager = new PayResultNavigator());
    }

    /**
     * True when no activity is tracked in activityMap.
     */
    public boolean isEmpty() {
        return activityMap.isEmpty();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else because later steps, such as getUserManager through
        // globalContext and initTbsX5, read it.
        globalContext = this;
        Constants.appKey = getString(R.string.config_aes_key);
        // The tracker sends to the analytics address setting, not to its built-in host.
        AnalyticsTracker.setCustomTrackerUrl(getString(R.string.analytics_address));
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        this.createUserManager();
        // When a stored user exists, its nickname is passed along with the session id; otherwise
        // only the session id is passed.
        UserInfo userInfo = new UserInfoDAO(this).getUserInfo(this);
        if (userInfo != null) {
            ControllerApplication.setControllerApplication(globalContext, globalContext.getUserManager().getSessionId(), userInfo.getNickname());
        } else {
            ControllerApplication.setControllerApplication(globalContext, globalContext.getUserManager().getSessionId());
        }
        startProcessWatcher();
        softwareCatalog = AppUtils.getStoragePath() + "/skin/";
        // Registering this object makes the player call onPlayerExit and onProgressUpdate.
        PlayerManager.init(this).registerPlayerInfoListener(this);
        downloadManager = DownloadController.init(this);
        // Makes the download controller report through onUpdateDownloadedInfo.
        downloadManager.setDownloadedInfoListener(this);
        CmmbConfig.initCmmbEnabled(this);
        downloadedList.clear();
        // The callback stops the shared location client after the first result, so the city is
        // read once; getMyCity returns null until then.
        CommonUtils.startLocation(new com.baidu.location.BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(com.baidu.location.BDLocation bdLocation) {
                if (CommonUtils.locationClient != null) {
                    CommonUtils.locationClient.stop();
                }
                myCity = bdLocation.getAddress().city;
            }
        });

        //初始化tbx5内核
        initTbsX5();

        // Creates an AuthApListTask and keeps no reference to it.
        setAuthApList();

        WasuVodController wasuVodController = WasuVodController.getInstance(this.getBaseContext());
        wasuVodController.initConfig();

        // Registered last, so only activities started after setup are counted.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }
    /**
     * Started activities minus stopped ones; it falls to 0 when the last visible activity stops.
     */
    private int startedActivityCount = 0;

    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            // Example: two activities started gives 2, one stopped gives 1, and the other stopped
            // gives 0, so the launcher icon is applied from settings.
            if (startedActivityCount == 0) {
                IconSwitcher.applyIconFromSettings(ApplicationData.globalContext);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * 播放退出的回调: 保存并提交播放记录
     */
    @Override
    public void onPlayerExit(PlaybackEntity entity) {
        // No history is recorded in traffic mode or when the content requires payment.
        boolean isNoFLowPlay = PlaybackUtils.isTrafficMode();
        if (isNoFLowPlay) {
            return;
        }
        boolean isNeedPay = PlaybackUtils.isNeedPay();
        if (isNeedPay) {
            return;
        }
        HistoryInfo hi = new HistoryInfo();
        VideoItem ri = entity.getResItem();
        hi.setVideoId(Integer.toString(ri.getId()));
        hi.setObjectName(ri.getName());
        hi.setTime(System.currentTimeMillis());
        hi.setDuration(ri.getDuration());
        hi.setVideoUrl(ri.getUrl());
        hi.setImgUrl(ri.getLogoUrl());
        // The offset is the playback position at exit, so a later resume can start from it.
        hi.setOffset(entity.getCurrentTime());
        hi.setSeriesItemId(Integer.toString(ri.getSeriesID()));

        // 资源类型: 30 直播地址, 81 转码资源
        switch (ri.getType()) {
            case ResItem.TYPE_LIVE_VIDEO:
                hi.setResType("LIVEURL");
                break;
            case ResItem.TYPE_LOCAL_VIDEO:
                hi.setResType("TRANSCODED");
                new HistoryDAO(globalContext).addRow(hi);// 添加到历史记录列表
                break;
            default:
                hi.setResType("TRANSCODED");
                break;
        }
        hi.setCp(globalContext.currentCpCode);
        // Every recorded exit is submitted to the server, whatever the type, with the CP code set
        // for this playback.
        new HistoryTask(null).addHistory(hi);// 提交播放记录
        globalContext.currentCpCode = 0;
    }


    @Override
    public void onProgressUpdate(PlaybackEntity entity) {
    }

    @Override
    public void onUpdateDownloadedInfo(ArrayList arrayList) {

        // An update with the same items is ignored, and nothing is stored while no listener is
        // registered.
        if (!downloadedList.equals(arrayList) && numTip != null && numTip.size() != 0) {
            // The elements are copied into this list, each cast to DownloadEntity, and listeners
            // are refreshed only after the copy is complete.
            downloadedList.clear();
            for (int i = 0; i < arrayList.size(); i++) {
                downloadedList.add((DownloadEntity) arrayList.get(i));
            }
            for (NumTipListener item : numTip) {
                item.refresh();
            }
        }

    }

    /**
     * The same listener can be added twice and is then refreshed twice; unRegisterNumTip removes
     * one occurrence per call.
     */
    public void registerNumTip(NumTipListener cb) {
        numTip.add(cb);
    }

    /**
     * Removes by class name, so it drops the stored entry even if that entry belongs to a
     * different instance of the same class.
     */
    public void removeActivity(Activity mActivity) {
        activityMap.remove(mActivity.getClass().getName());
    }

    public void setAuthApList() {
        new AuthApListTask();

    }

    /**
     * Reads the package's application info with meta-data, logs the current galmevel_appkey and
     * writes the given key into that Bundle; if the package is not found, the error is printed and
     * nothing is written.
     */
    public void setMeteData(String appKey) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            CommonUtils.logDebug("galmevel appkey", appInfo.metaData.getString("galmevel_appkey"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            appInfo.metaData.putString("galmevel_appkey", appKey);
        }
    }

    public void unRegisterNumTip(NumTipListener cb) {
        numTip.remove(cb);
    }

    /**
     * refresh is called after downloadedList has been replaced with a changed list.
     */
    public interface NumTipListener {
        void refresh();
    }
}
