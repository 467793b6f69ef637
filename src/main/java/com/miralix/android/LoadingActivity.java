/*
 * Startup screen that decides where the app goes after launch and kicks off its background setup.
 * onCreate binds the layout and calls startInit. startInit checks whether the installed version
 * differs from the stored one, shows a privacy dialog in that case, and then requests three
 * runtime permissions. When those are granted, initApp starts the data tasks and login, then shows
 * a cached splash ad with a per-second countdown, or schedules a one-second jump. Navigation ends
 * in jumpToNext, which opens the guide page after a version change and the home page otherwise. An
 * ad click holds navigation back until onResume.
 */
package com.miralix.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestv.app.view.InitShellApplicationContextListener;
import com.bestv.app.view.VideoViewShell;
import com.bestv.tracker.Entry;
import com.bumptech.glide.Glide;
import com.miralix.android.ijkplayer.NotificationHelper;
import com.miralix.android.request.RegisterAccountTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.request.CreateSpaceTask;
import com.miralix.android.request.SplashAdTask;
import com.miralix.android.request.WordsConfigTask;
import com.miralix.android.request.CategoryTask;
import com.miralix.android.request.ServerConfigTask;
import com.miralix.android.request.LoginTask;
import com.miralix.android.request.SsidListTask;
import com.miralix.android.common.log.LogUploader;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.Constants;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.DataCache;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.common.database.UserInfoDAO;
import com.miralix.android.common.manager.ParseBuildInManager;
import com.miralix.android.common.view.TextDialog;
import com.miralix.android.model.UserInfo;
import com.miralix.android.view.MiraLixGuidePageActivity;
import com.miralix.android.view.browser.MiraLixWebView;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.dialog.PrivacyDialog;
import com.miralix.android.view.mainpage.HomeActivity;
import com.calbedex.dopoolanalytics.eventbus.receiver.AnalyticsEventReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends Activity {

    /**
     * Computed by checkUpdate. It chooses the privacy dialog, whether cookies are synced, the
     * target of jumpToNext, and whether the new version name is saved.
     */
    private boolean isUpdate = false; // 是否为升级
    private String currentVersionName = ""; // 当前版本的版本号
    private String oldVersionName = "";
    private long startTime = 0L;
    /**
     * Countdown in seconds, default 3, replaced by the ad's timeInterval when that is positive.
     * The timer task pre-decrements it, so with 3 the ticks send 2, 1, 0 and the jump happens
     * about two seconds after the ad appears.
     */
    private int count = 3;
    protected View contentView;
    public LayoutInflater inflater;
    private Timer timer;
    /**
     * Set by onJumpAd so jumpToNext does not finish this screen while the ad browser is open.
     * onResume clears it and resumes navigation.
     */
    private boolean isAdClicked = false;
    /**
     * Prompt listing the labels of the missing permissions. Built just before the permission
     * request and shown by showPermissionDeniedDialog.
     */
    private String rationale;

    TextView skipView;
    ImageView logo;
    String hrefPath;

    /**
     * Receives countdown ticks from the background Timer thread and applies them on the thread
     * that created the activity. A positive value shows the remaining seconds in skipView; zero
     * navigates on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                String s = String.format(getString(R.string.splash_time_cout), msg.what);
                skipView.setVisibility(View.VISIBLE);
                skipView.setText(s);
            } else {
                jumpToNext();
                // timer is non-null here, because only the TimerTask created in showSplashAd sends
                // messages to this handler.
                timer.cancel();
            }

        }
    };

    /**
     * Delayed jump used when no ad is shown. It holds the activity only weakly, so a pending
     * message does not keep a destroyed screen alive, and onDestroy removes such messages.
     */
    private final JumpHandler jumpHandler = new JumpHandler(this);

    private static class JumpHandler extends Handler {
        private final WeakReference<LoadingActivity> ref;

        public JumpHandler(LoadingActivity loadingActivity) {
            this.ref = new WeakReference<LoadingActivity>(loadingActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoadingActivity activity = ref.get();
            if (activity != null) {
                activity.jumpToNext();
            }
        }
    }

    /**
     * 检查版本更新
     */
    private void checkUpdate() {
        oldVersionName = PreferenceUtil.getString("versionName");
        currentVersionName = AppUtils.getVersionName();
        CommonUtils.logDebug(CommonUtils.logTag, "oldVersionName = " + oldVersionName);
        CommonUtils.logDebug(CommonUtils.logTag, "currentVersionName = " + currentVersionName);
        // Example: stored "2.3.1" and current "2.3" is not an update. A stored null or empty value
        // (first launch) counts as an update, and so does stored "2.2" with current "2.3".
        isUpdate = !(oldVersionName != null && oldVersionName.length() != 0
                && oldVersionName.startsWith(currentVersionName)); // 判断版本是否相同，判断是否是更新
        CommonUtils.logDebug(CommonUtils.logTag, "isUpdate = " + isUpdate);
    }

    /**
     * 初始化一些业务需要的数据
     */
    private void initApp() {
        new ServerConfigTask();

        //初始化视频sdk
        galmevel.ishipinsdk.GalmevelSdk.initSDK(this);

        // 获取热点云列表
        loadCachedList();

        CommonUtils.setDebug(true);
        ParseBuildInManager.insertBookTabInfo(this);

        // 初始化数据预处理
        initDataPreload();
        // 初始化提前加载区域
        initBkModule();
        // 登录
        initAuthorization();
        // 初始化AU 模块
        initAuModule();

        // Relies on logo and skipView, which onCreate binds before startInit runs.
        showSplashAd();

        // 日志相关
        LogUploader.init(ApplicationData.globalContext);
        LogUploader.setEnabled(true);
        LogUploader.uploadLogs(true);

        NotificationHelper.showOngoingNotification(this);

        //统计开屏广告在线分析
        AnalyticsUtil.postEvent("analytics_event", LoadingActivity.class.getName(), "EVENT_ONLINE_TIME");

    }

    private void showSplashAd() {

        JSONObject cacheObj = null;

        DataCache cache = DataCache.getInstance(ApplicationData.globalContext, "miralixACache");

        cacheObj = cache.getJSONObject("miralixSplashAd_key");

        SplashAdTask dataProvider = new SplashAdTask();
        try {
            // The cached ad needs hrefPath, imgPath and a numeric timeInterval. A missing key or
            // non-numeric interval throws before the logo is shown, and the catch falls back to
            // the plain one-second jump.
            if (cacheObj != null) {
                hrefPath = cacheObj.getString("hrefPath");
                String fullPath = cacheObj.getString("imgPath");
                String timeinterval = cacheObj.getString("timeInterval");
                int timeCount = Integer.valueOf(timeinterval);
                // 加载图片
                Glide.with(this).load(fullPath).into(logo);
                logo.setVisibility(View.VISIBLE);
                // A zero or negative interval keeps the default count of 3.
                if (timeCount > 0) {
                    count = timeCount;
                }

                TimerTask task = new TimerTask() {
                    public void run() {
                        Message message = new Message();
                        message.what = --count;
                        handler.sendMessage(message);
                    }
                };

                // Daemon timer: the first tick fires immediately, then one tick each second until
                // the handler cancels it.
                timer = new Timer(true);
                timer.schedule(task, 0, 1000);
            } else {
                logo.setVisibility(View.GONE);
                skipView.setVisibility(View.GONE);
                scheduleJump();
            }
        } catch (Exception e) {
            android.util.Log.e("ProgressNotification", e.toString());
            scheduleJump();
        }
    }

    /**
     * 检查并请求权限
     */
    private void checkAndRequestPermissions() {
        // Below API 23 permissions are granted at install time, so initialization starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            //获取未被同意的权限
            List<String> deniedPermissions = new ArrayList<String>();
            //保存未被同意的权限描述
            List<String> permissionRationaleList = new ArrayList<String>();

            // A false return means the permission is missing and was added to deniedPermissions,
            // so its label goes into the prompt.
            if (!addPermissionIfMissing(deniedPermissions, Manifest.permission.READ_PHONE_STATE)) {
                permissionRationaleList.add("电话");
            }
            if (!addPermissionIfMissing(deniedPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionRationaleList.add("存储");
            }
            if (!addPermissionIfMissing(deniedPermissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionRationaleList.add("定位");
            }

            if (deniedPermissions.size() > 0) {
                if (permissionRationaleList.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Example: with phone and location missing, the prompt reads 热点云需要：电话、 定位权限,
                    // 是否去设置?
                    stringBuilder.append("热点云需要：" + permissionRationaleList.get(0));
                    for (int i = 1; i < permissionRationaleList.size(); i++) {
                        stringBuilder.append("、 ").append(permissionRationaleList.get(i));
                    }
                    stringBuilder.append("权限, ").append("是否去设置?");
                    rationale = stringBuilder.toString();
                }
                // 请求权限
                requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]),
                        1);
                return;
            }
        }
        initApp();
    }

    /**
     * The dialog cannot be dismissed by touch or back. Both buttons finish the activity, so
     * initApp never runs on this path; confirm opens this app's system settings page first.
     */
    private void showPermissionDeniedDialog() {
        TextDialog dialog = new TextDialog(this);
        dialog.setTitleVisible(View.GONE);

        dialog.setContentText(rationale);
        dialog.setLeftButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到应用设置界面
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
                finish();
            }
        });
        dialog.setRightButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 增加权限
     *
     * @param permissionsList 未授权的权限列表，便于统一请求权限
     * @param permission      需要判断的权限
     * @return 已授权时返回true
     */
    private boolean addPermissionIfMissing(List<String> permissionsList, String permission) {
        // Before Android M every permission counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 设备版本低于23
            return true;
        }
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return false;
        }
        return true;
    }

    /**
     * 授权及认证
     */
    private void initAuthorization() {
        startTime = System.currentTimeMillis();
        // Cookies are synced only when the version is unchanged.
        if (!isUpdate) {
            MiraLixWebView.syncCookies();
        }
        login();
    }

    /**
     * 初始化预读模块
     */
    private void initBkModule() {
        new CreateSpaceTask().request();
    }

    /**
     * A failed login is answered with a silent account registration.
     */
    private void onLoginFailed() {
        new RegisterAccountTask().registerSilently();
    }

    /**
     * 获取缓存好的热点云列表
     */
    private void loadCachedList() {
        // Clears the wifiPopUpkey flag on every initialization.
        PreferenceUtil.putBoolean("wifiPopUpkey", false);

        DataCache cache = DataCache.getInstance(this, "miralixACache");
        JSONArray array = cache.getJSONArray("miralixList_key");
        SsidListTask listTask = new SsidListTask(this);

        // With no cached list, the list is requested; otherwise the cached array is handed over. A
        // JSON error there is only printed.
        if (array == null) {
            listTask.requestSsidList();
        } else {
            try {
                listTask.cacheSsidList(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 初始化数据预处理
     */
    private void initDataPreload() {
        CategoryTask categoryTask = new CategoryTask();
        categoryTask.requestCategories(); // 请求分类
    }

    private void login() {
        UserInfoDAO uiManager = new UserInfoDAO(ApplicationData.globalContext);
        UserInfo userInfo = uiManager.getUserInfo(ApplicationData.globalContext);
        // With no stored user, neither login nor silent registration happens.
        if (userInfo == null) {
            return;
        }

        LoginTask loginTask = new LoginTask(
                null, userInfo.getUsername(), userInfo.getPassword(), true,
                new ResultCallback() {

                    @Override
                    public void callBack(Object result) {
                        // Anything but a UserInfo (a refusal or null) is a failed login and
                        // triggers a silent registration.
                        if (!(result instanceof UserInfo)) {
                            onLoginFailed();
                        }
                    }
                });
    }

    /**
     * 初始化AU 模块
     */
    private void initAuModule() {
        WordsConfigTask task = new WordsConfigTask();
    }

    /**
     * 执行自动跳转
     */
    private void scheduleJump() {
        // The message code is ignored by JumpHandler; only the one-second delay matters.
        jumpHandler.sendEmptyMessageDelayed(1, 1000L);
    }

    /**
     * 跳转到下一个界面
     */
    private void jumpToNext() {
        if (isUpdate) {
            // Storing the current version means the next launch, whose name starts with it, is not
            // treated as an update.
            PreferenceUtil.putString("versionName", currentVersionName);
        }

        // While the ad browser is open this is skipped; onResume calls jumpToNext again after
        // clearing the flag.
        if (!isAdClicked) {
            Intent intent = new Intent();
            intent.setClass(this, isUpdate ? MiraLixGuidePageActivity.class : HomeActivity.class);
            startActivity(intent);
            finish();
            // The transition is set after startActivity and finish so it applies to this switch.
            overridePendingTransition(R.anim.anim_guide_popup_enter, R.anim.anim_guide_popup_exit);
        }
    }

    /**
     * A nonzero id makes onCreate inflate this layout. Returning 0 requires contentView to be set
     * beforehand.
     */
    protected int getLayoutId() {
        return R.layout.loading_layout;
    }

    protected void startInit() {
        PreferenceUtil.putBoolean("isinit", true);

        // The login flag is read from the address_key preference, defaulting to false.
        Constants.loggedIn = PreferenceUtil.getBoolean("address_key", false);

        checkUpdate();
        // After a version change, permissions and initialization wait until the user agrees in the
        // privacy dialog.
        if (isUpdate) {
            final PrivacyDialog dialog = new PrivacyDialog(this);
            dialog.setAgreeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkAndRequestPermissions();
                    dialog.dismiss();
                }
            });
            dialog.showFullWidth();
        } else {
            checkAndRequestPermissions();
        }

        //初始化entry统计
        Entry.init(this);

        // Runs regardless of the permission outcome. The listener only switches the playback flag
        // according to whether setup succeeded.
        VideoViewShell.InitShellApplicationContext(
                getApplicationContext(), new InitShellApplicationContextListener() {

                    @Override
                    public void onInitComplete() {
                        PlaybackUtils.setBestVideoEnabled(true);
                    }

                    @Override
                    public void onInitFailed() {
                        PlaybackUtils.setBestVideoEnabled(false);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The exit call runs before super, which finishes the activity.
        PlaybackUtils.exitApp();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationData.globalContext.addActivityToMap(this);
        this.inflater = LayoutInflater.from(this);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            if (contentView == null) {
                throw new IllegalStateException("layoutId can not be 0 or contentView should be setted");
            }
            setContentView(contentView);
        }
        // Bound before startInit, since showSplashAd and the countdown handler use these views.
        skipView = (TextView) findViewById(R.id.tvSkip);
        logo = (ImageView) findViewById(R.id.splash_image);
        startInit();

        AnalyticsEventReceiver.getInstance(this).register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null when no ad was shown.
        if (timer != null) {
            timer.cancel();
        }
        // Drops a pending delayed jump so a destroyed activity does not start another screen.
        jumpHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 打开广告页面
     */
    public void onJumpAd(View v) {
        Intent intent = new Intent(this, MainBrowserActivity.class);
        Bundle bundle = new Bundle();
        // The ad link travels inside a Bundle stored under the browser class name, with urlKey as
        // its key.
        bundle.putString(MainBrowserActivity.urlKey, hrefPath);
        intent.putExtra(MainBrowserActivity.class.getName(), bundle);
        startActivity(intent);
        // The countdown still reaches zero and cancels the timer, but the screen switch is
        // deferred to onResume.
        isAdClicked = true;
        AnalyticsUtil.postEvent("analytics_event", LoadingActivity.class.getName(), "EVENT_ONCLICK_SC_AD");
        Log.e("vvv", "onJumpAd isAdClicked=" + isAdClicked);
    }

    /**
     * 跳转主页
     */
    public void onJumpMain(View v) {
        // Goes straight to the home page, skipping the guide page and the version-name save in
        // jumpToNext.
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 1) {
            // Seeded with the current status of all three permissions, then overwritten by the
            // reported results. If the request was interrupted and the arrays are empty, the
            // seeded values decide.
            Map<String, Integer> perms = new HashMap<String, Integer>(); // 将授权结果放入map集合
            // Initial
            perms.put(Manifest.permission.READ_PHONE_STATE, checkSelfPermission(Manifest.permission.READ_PHONE_STATE));
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));

            // Fill with results
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }

            // Check that all permissions are granted
            if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                    perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                initApp();
            } else {
                showPermissionDeniedDialog();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("vvv", "onResume isAdClicked=" + isAdClicked);
        // Coming back from the ad browser resumes the normal navigation exactly once.
        if (isAdClicked) {
            isAdClicked = false;
            jumpToNext();
        }
    }
}
