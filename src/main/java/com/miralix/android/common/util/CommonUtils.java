/*
 * Static helpers for an Android app. They fetch URLs off the main thread, compute plain and salted
 * MD5 and a device fingerprint, and build share links and share entries. They also check installed
 * apps and floating-window permission, start a location client, format, parse and validate
 * strings, and pick the domain and app key that GalmevelSdk and getVideoInfo use, based on the
 * current Wi-Fi SSID. Mutable state lives in static fields: spotInfoMap, currentSpot,
 * galmevelDomain, galmevelAppKey, the single tracked loadingDialog and locationClient.
 * getSpotInfoMap hands out the spot map emptied, and refreshGalmevelConfig then picks a spot from
 * it by SSID. refreshGalmevelConfig also stores a channelId preference that buildChannelId reads
 * and buildShareUrl embeds in every share link.
 */
package com.miralix.android.common.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.HttpClient2;
import com.miralix.android.common.view.ProgressDialog;
import com.miralix.android.common.view.TextDialog;
import com.miralix.android.ijkplayer.util.RxBus2;
import com.miralix.android.login.model.UserInfo2;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.model.MiraLixSpotInfo;
import com.miralix.android.model.ObjectPair;
import com.miralix.android.model.UserInfo;
import com.miralix.android.model.VideoInfo;
import com.miralix.android.request.CreateSpaceTask;
import com.miralix.android.request.LoginTask;
import com.miralix.android.request.RegisterAccountTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.request.SettingTask;
import com.miralix.android.server.BestvFloatingWindowService;
import com.miralix.android.view.mainpage.MiraLixMainActivity;
import com.miralix.android.view.video.playdetail.VideoInfo2;
import com.miralix.android.view.widget.LetterView;

import galmevel.ishipinsdk.GalmevelSdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * NewApi lint warnings are suppressed for the whole class; methods such as setViewBackground and
 * isAppOpAllowed compare SDK_INT at run time before using newer APIs.
 */
@SuppressLint("NewApi")
public class CommonUtils {

    public static String wifiDialogKey = "wifiDialog";
    public static String dopoolsTag = "dopools";
    public static String logTag = "cbcLog";
    /**
     * Starts as the resource default. refreshGalmevelConfig resets it to that default and may
     * replace it with a spot's domain, and getVideoInfo builds its request URL from whatever value
     * it holds.
     */
    public static String galmevelDomain = AppUtils.getString(R.string.default_galmevel_domain);
    /**
     * Both galmevel fields are read when the class is first loaded, so ApplicationData.globalContext
     * must already be set by then.
     */
    public static String galmevelAppKey = CommonUtils.readGalmevelAppKey();
    /**
     * Keyed by SSID with surrounding quotes removed, since refreshGalmevelConfig looks spots up
     * with AppUtils.trimQuotes(wifiSsid). getSpotInfoMap creates it lazily and empties it on every
     * later call.
     */
    public static ConcurrentHashMap<String, MiraLixSpotInfo> spotInfoMap;
    /**
     * Set by refreshGalmevelConfig to the spot matching the current SSID. It is null when nothing
     * matched by name, or when there was no SSID or no spots.
     */
    public static MiraLixSpotInfo currentSpot;
    public static String updateKey = "cbcUpdate";
    /**
     * Gates logDebug only; logError always writes. It stays on until setDebug(false) is called.
     */
    private static boolean logEnabled = true;
    /**
     * Holds the most recent connection opened by any fetchUrlAsync task; concurrent tasks
     * overwrite each other's value.
     */
    private static HttpURLConnection connection;
    private static int cacheTimeout = 60;
    /**
     * Only one loading dialog is tracked at a time: showLoadingDialog replaces it and
     * dismissLoadingDialog cancels and clears it.
     */
    private static ProgressDialog loadingDialog;
    public static String tabKey = "cbcTab";
    /**
     * Replaced on every startLocation call, so only the most recently created client stays
     * reachable through this field.
     */
    public static LocationClient locationClient;

    /**
     * 异步读取URL内容，结果通过回调返回
     *
     * @param link
     *            请求地址
     * @param callback
     *            结果回调，可以为null
     */
    public static void fetchUrlAsync(final String link, final CallBackInterface callback) {
        // The request runs on a newly created cached thread pool, and onPostExecute hands the body
        // to the callback on the main thread.
        AsyncTask task = new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... params) {

                HttpURLConnection conn = null;
                InputStream iStream = null;
                ByteArrayOutputStream swapStream = null;
                String result = null;

                try {
                    URL requestUrl = new URL(link);

                    // HTTPS connections get defaultHostnameVerifier, which defers to the platform
                    // default verifier; plain HTTP uses the connection as opened.
                    if ("https".equals(requestUrl.getProtocol().toLowerCase())) {
                        HttpsURLConnection https = (HttpsURLConnection) requestUrl.openConnection();
                        https.setHostnameVerifier(defaultHostnameVerifier);
                        conn = https;
                    } else {
                        conn = (HttpURLConnection) requestUrl.openConnection();
                    }

                    connection = conn;
                    // Timeouts are in milliseconds: at most 3 seconds between reads and 30 seconds
                    // to connect.
                    conn.setReadTimeout(3000);
                    conn.setConnectTimeout(30000);
                    int responseCode = conn.getResponseCode();

                    // Only a 200 response body is read, in 1024-byte chunks. For any other code,
                    // and for any exception, result stays null and the callback receives null.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        iStream = conn.getInputStream();

                        swapStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len = 0;

                        while ((len = iStream.read(buffer)) != -1) {
                            swapStream.write(buffer, 0, len);
                        }
                    }

                    byte[] byteArray = swapStream.toByteArray();
                    // The body is decoded as UTF-8 whatever charset the server declares.
                    result = new String(byteArray, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (iStream != null) {
                        try {
                            iStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (swapStream != null) {
                        try {
                            swapStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                deliverResult(result);
            }

            // The call is skipped when no callback was given, so a null callback makes the request
            // fire-and-forget.
            protected void deliverResult(String result) {
                if (callback != null) {
                    callback.callBack(result);
                }
            }
        };

        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 根据列表中的优先级查找已经安装的app
     *
     * @param act
     *            activity
     * @param apps
     *            app列表，第一项为包名
     * @return 安装app的信息
     */
    public static ObjectPair<String, String> findInstalledApp(Activity act, List<ObjectPair<String, String>> apps) {

        // Pairs are checked in list order, and the first whose getObject1 package yields at least
        // one activity from queryIntentActivities is returned. An empty list or no match gives
        // null.
        for (ObjectPair<String, String> content : apps) {
            final PackageManager packageManager = act.getPackageManager();// 获取packagemanager
            final Intent intent = new Intent();
            intent.setPackage(content.getObject1());
            List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
            if (infos.size() > 0) {
                return content;
            }
        }

        return null;
    }

    /**
     * 获取保存路径
     *
     * @return String
     */
    public static String getSavePath() {

        return "/miralix/";
    }

    /**
     * 计算日期差.
     *
     * @param pickDate
     *            : 目标日期.
     * @return int
     */
    public static int daysUntil(String pickDate) {
        // Returns -1 for an empty date, for a parse failure in either date, or for a target that
        // is not after today. Both strings must match the yyyy年MM月dd日 pattern.
        if (AppUtils.isEmpty(pickDate)) {
            return -1;
        }

        String firstDate = AppUtils.getCurrentDateChinese();
        String secondDate = pickDate;
        int backDays = -1;
        SimpleDateFormat dformat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        try {
            Date date1 = dformat.parse(firstDate);
            Date date2 = dformat.parse(secondDate);
            long time = date1.getTime();
            long time2 = date2.getTime();
            long tmp = time2 - time;
            // Only a positive gap is passed to AppUtils.millisToDays, so a target equal to today
            // gives tmp 0 and the method returns -1, not 0.
            if (tmp > 0) {
                backDays = AppUtils.millisToDays(tmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backDays;
    }

    /**
     * 获取AQI等级描述
     *
     * @param aqiValue
     *            :AQI值.
     * @return String
     */
    public static String getAqiLevel(int aqiValue) {
        String aqiLevel = "";
        // Zero or negative values give an empty string. Otherwise each upper bound is inclusive:
        // 35 is 优, 36 is 良, and 80 falls in the 76–115 band, 轻度污染.
        if (aqiValue > 0) {
            if (aqiValue <= 35) {
                aqiLevel = "优";
            } else if (aqiValue <= 75) {
                aqiLevel = "良";
            } else if (aqiValue <= 115) {
                aqiLevel = "轻度污染";
            } else if (aqiValue <= 150) {
                aqiLevel = "中度污染";
            } else if (aqiValue <= 250) {
                aqiLevel = "重度污染";
            } else {
                aqiLevel = "严重污染";
            }
        }

        return aqiLevel;
    }

    /**
     * 设备指纹，设备唯一Id，产生规则为
     * MD5(IMEI+ANDROID_ID+SERIAL_NUMBER)，SERIAL_NUMBER为硬件序列号
     *
     * @param context
     *            会话环境对象，可以是Activity，也可以是Application
     */
    public static String getDeviceFingerprint(Context context) {
        // Concatenates the telephony device id, the ANDROID_ID setting and the serial from
        // getSerialNumber, then hashes the text with md5Hex, giving 32 lowercase hex characters. A
        // null part is appended as the text null, while an empty serial adds nothing.
        StringBuilder builder = new StringBuilder();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        builder.append(tm.getDeviceId());

        builder.append(Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        builder.append(getSerialNumber());

        return CommonUtils.md5Hex(builder.toString());
    }

    /**
     * 计算字符串的MD5值
     *
     * @param s
     *            待加密字符串
     * @return 32位十六进制字符串
     */
    public static String md5Hex(String s) {

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(s.getBytes("UTF-8"));
            byte[] mdBytes = messageDigest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mdBytes.length; i++) {
                // Integer.toHexString drops leading zeros, so any byte below 0x10 is padded. Byte
                // 0x0b yields b and is written as 0b, which keeps the output at 32 characters for
                // the 16-byte digest.
                if (Integer.toHexString(0xFF & mdBytes[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & mdBytes[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & mdBytes[i]));
                }
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // An empty string, not null, is returned when MD5 or UTF-8 is unavailable.
        return "";
    }

    /**
     * 生成分享地址
     *
     * @param videoInfoUrlVal
     *            分享地址
     * @param shareTypeVal
     *            分享类型1为微信好友、2为微信朋友圈、3为QQ好友、4为QQ空间
     * @return 分享地址
     */
    private static String buildShareUrl(String videoInfoUrlVal, int shareTypeVal) {

        if (AppUtils.isEmpty(videoInfoUrlVal)) {
            return "";
        }

        StringBuilder mbuilder = new StringBuilder();
        mbuilder.append(videoInfoUrlVal);

        if (videoInfoUrlVal.indexOf("?") != -1) {
            mbuilder.append("&");
        } else {
            mbuilder.append("?");
        }

        // The username comes from the global user manager. It and the channel id are appended
        // without URL encoding.
        String username = ApplicationData.globalContext.getUserManager().getUserInfo().getUsername();
        // cv comes from buildChannelId, so it reflects the channelId preference last written by
        // refreshGalmevelConfig.
        String rpt = "cv=" + CommonUtils.buildChannelId();
        rpt += "&st=" + shareTypeVal;
        rpt += "&uid=" + username;
        mbuilder.append(rpt);

        return mbuilder.toString();
    }

    /**
     * 生成分享信息列表
     *
     * @return 分享信息的列表
     */
    public static List<VideoInfo2> buildShareItems(String coverUrl, String playUrl, String title, String date) {
        // Builds one entry per share target. Only the cover URL carries the target's share type
        // code from buildShareUrl; play URL, title and date are copied unchanged into every entry.
        List<VideoInfo2> items = new ArrayList<>();

        VideoInfo2 wechatFriend = new VideoInfo2();
        // setSortOrder receives a drawable resource id here, not a position number.
        wechatFriend.setSortOrder(R.drawable.wechat_login);
        wechatFriend.setTitle(AppUtils.getString(R.string.wechat_friend));

        wechatFriend.setCoverUrl(buildShareUrl(coverUrl, 1));
        wechatFriend.setPlayUrl(playUrl);
        wechatFriend.setSummary(title);
        wechatFriend.setDescription(date);

        VideoInfo2 tencentFriend = new VideoInfo2();
        tencentFriend.setSortOrder(R.drawable.tencent_login);
        tencentFriend.setTitle(AppUtils.getString(R.string.tencent_friend));

        tencentFriend.setCoverUrl(buildShareUrl(coverUrl, 3));
        tencentFriend.setPlayUrl(playUrl);
        tencentFriend.setSummary(title);
        tencentFriend.setDescription(date);

        VideoInfo2 tencentSpace = new VideoInfo2();
        tencentSpace.setSortOrder(R.drawable.qqzone);
        tencentSpace.setTitle(AppUtils.getString(R.string.tencent_space));

        tencentSpace.setCoverUrl(buildShareUrl(coverUrl, 4));
        tencentSpace.setPlayUrl(playUrl);
        tencentSpace.setSummary(title);
        tencentSpace.setDescription(date);

        VideoInfo2 wechatMoment = new VideoInfo2();
        wechatMoment.setSortOrder(R.drawable.wechat_moment);
        wechatMoment.setTitle(AppUtils.getString(R.string.wechat_moment));

        wechatMoment.setCoverUrl(buildShareUrl(coverUrl, 2));
        wechatMoment.setPlayUrl(playUrl);
        wechatMoment.setSummary(title);
        wechatMoment.setDescription(date);

        items.clear();
        // Entries are added in share-type order 1, 2, 3, 4, which differs from the order they are
        // built in.
        items.add(wechatFriend);
        items.add(wechatMoment);
        items.add(tencentFriend);
        items.add(tencentSpace);

        return items;
    }

    /**
     * 停止浮窗服务
     *
     * @param activity
     */
    public static void stopFloatingWindowService(Activity activity) {

        // Stops the service by class within this app; stopService reports false if it was not
        // running.
        activity.stopService(new Intent(activity, BestvFloatingWindowService.class));

    }

    /**
     * 百度定位
     *
     * @param javaCallBack
     *            定位监听
     */

    public static void startLocation(BDLocationListener javaCallBack) {
        // Each call creates a new client on the application context, registers the listener on it
        // and starts it. Options request high-accuracy mode, bd09ll coordinates, GPS, address,
        // location description and POI list, with a scan span of 0.
        locationClient = new LocationClient(ApplicationData.globalContext);
        LocationClientOption option = new LocationClientOption();
        // 高精度模式，bd09ll坐标系
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.SetIgnoreCacheException(false);
        option.setIgnoreKillProcess(false);
        option.setEnableSimulateGps(false);

        locationClient.setLocOption(option);
        locationClient.registerLocationListener(javaCallBack);
        locationClient.start();

    }

    /**
     * 设置背景
     *
     * @param view
     *            视图
     * @param background
     *            背景Drawable
     */
    public static void setViewBackground(View view, Drawable background) {
        // setBackground exists from API 16. Older devices use setBackgroundDrawable, which the
        // class-level NewApi suppression lets compile alongside it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * 硬件序列号
     *
     * @return 设备序列号
     */
    private static String getSerialNumber() {
        // Reads ro.serialno through the hidden SystemProperties class by reflection. Any failure
        // returns an empty string, which getDeviceFingerprint then appends as nothing.
        String serial = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception ignored) {
        }
        return serial;
    }

    public static void setDebug(boolean enabled) {
        logEnabled = enabled;
    }

    public static void logDebug(String tag, String msg) {
        if (CommonUtils.logEnabled) {
            // All output goes under the fixed log tag miralix, with the caller's tag prefixed to
            // the message as tag:msg.
            Log.d("miralix", tag + ":" + msg);
        }
    }

    /**
     * Logs an error message to logcat.
     *
     * @param msg
     *            error message.
     */
    public static void logError(String msg) {
        Log.e("miralix", msg);
    }

    /**
     * 提交设置开关
     *
     * @param checked
     *            是否开启
     */
    public static void applyOption(boolean checked) {

        // A new SettingTask is created for every submission.
        new SettingTask().submit(checked);
    }

    /**
     * 判断应用是否安装
     *
     * @param activity
     *            上下文环境
     * @param packageName
     *            包名
     * @return true or false
     */
    public static boolean isAppInstalled(Activity activity, String packageName) {
        boolean installed = false;

        // Empty package names return false without querying. Otherwise the app counts as installed
        // only when queryIntentActivities finds at least one match for an intent limited to that
        // package.
        if (AppUtils.isEmpty(packageName)) {
            return installed;
        }

        final PackageManager packageManager = activity.getPackageManager();
        final Intent intent = new Intent();
        intent.setPackage(packageName);
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        if (infos.size() > 0) {
            installed = true;
        }

        return installed;
    }

    @TargetApi(19)
    public static boolean isAppOpAllowed(Context context, int op) {
        // Below API 19 the result is false. Otherwise checkOp is called by reflection with the uid
        // from Binder.getCallingUid and this package name. Only MODE_ALLOWED counts, and any
        // reflection failure also gives false.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int val = -1;
            try {
                Method m = mAppOpsManager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int uid = Binder.getCallingUid();
                val = (Integer) m.invoke(mAppOpsManager, op, uid, context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return val == AppOpsManager.MODE_ALLOWED;
        }
        return false;
    }

    /**
     * 是否有可以处理该Intent的Activity
     */
    public static boolean canResolveActivity(Context context, Intent intent) {
        // openQqService calls this before startActivity, so an intent with no handler leads to a
        // toast instead of an exception.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * 将16字节的摘要转换为32位十六进制字符
     */
    private static char[] toHexChars(byte[] digest) {
        // Assumes at least 16 bytes and emits two chars per byte, high nibble first. For the byte
        // 0xa7 (-89), sign extension makes >>> 4 give 0x0ffffffa, and & 0xf keeps a, so the pair
        // written is a7.
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        char[] result = new char[32];
        for (int i = 0; i < result.length; i += 2) {
            byte value = digest[i / 2];
            result[i] = hexDigits[value >>> 4 & 0xf];
            result[i + 1] = hexDigits[value & 0xf];
        }
        return result;
    }

    /**
     * 加前缀后计算MD5，并交换前后两半
     *
     * @param s
     *            待加密字符串
     * @return 32位十六进制字符串，失败时为null
     */
    public static String saltedMd5(String s) {
        String hex = null;
        try {
            // The fixed prefix is joined before hashing, and getBytes uses the platform default
            // charset. The 32-character hex string is then rotated by 16, so halves AB come back
            // as BA.
            byte[] digest = MessageDigest.getInstance("MD5").digest(("hotspot.example" + s).getBytes());
            hex = new String(toHexChars(digest));
            return hex.substring(16) + hex.substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            logError("md5 NoSuchAlgorithmException:" + e.toString());
            // hex is still null at this point, so the caller gets null when MD5 is unavailable.
            return hex;
        }
    }

    public static boolean isFlyme() {
        // getSystemProperty returns null when reflection fails, which TextUtils.isEmpty treats as
        // empty, giving false. The lower-cased check makes the match case-insensitive.
        String s = getSystemProperty("ro.build.display.id", "");
        if (TextUtils.isEmpty(s)) {
            return false;
        } else {
            return s.contains("flyme") || s.toLowerCase().contains("flyme");
        }
    }

    public static boolean isMiui() {

        // The manufacturer string must match exactly, case included, before any file is read.
        // Every other manufacturer returns false at once.
        String manufacturer = android.os.Build.MANUFACTURER;
        System.out.println("Build.MANUFACTURER = " + manufacturer);
        if ("Xiaomi".equals(manufacturer)) {
            System.out.println("this is a xiaomi device");
        } else {
            return false;
        }

        // Loads build.prop from the system root directory. An unreadable file gives false.
        Properties prop = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(in);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any one of the three properties being present is enough to return true.
        return prop.getProperty("ro.miui.ui.version.code", null) != null
                || prop.getProperty("ro.miui.ui.version.name", null) != null
                || prop.getProperty("ro.miui.internal.storage", null) != null;
    }

    private static String getSystemProperty(String propName, String defaultValue) {
        String result = null;
        // Calls the two-argument SystemProperties.get by reflection. defaultValue applies only
        // when that call succeeds; each listed failure leaves result null.
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            Method m = clz.getMethod("get", String.class, String.class);
            result = (String) m.invoke(clz, propName, defaultValue);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        }
        return result;
    }

    /**
     * 检查是否有浮窗权限
     *
     * @param ctx
     * @return 是否有浮窗权限
     */
    @TargetApi(19)
    public static boolean hasFloatWindowPermission(Context ctx) {
        // Devices that match neither vendor check are treated as having the permission. From API
        // 19 both vendors go through isAppOpAllowed with op code 24.
        if (!isFlyme() && !DeviceUtil.isXiaomi()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            return isAppOpAllowed(ctx, 24);
        } else {
            // Below API 19, the first branch tests a bit in ApplicationInfo.flags. The second
            // calls isFloatWindowOpAllowed, which itself returns false below API 19, so that path
            // yields false.
            if (isMiui()) {
                int flags = ctx.getApplicationInfo().flags;
                return (flags & 0x8000000) == 0x8000000;
            } else if (isFlyme()) {
                return isFloatWindowOpAllowed(ctx);
            } else {
                return true;
            }
        }
    }

    public static boolean isFloatWindowOpAllowed(Context ctx) {
        // Performs the same reflective checkOp call as isAppOpAllowed for op 24, but converts the
        // result through toString and parseInt. A null result becomes an empty string, parseInt
        // throws, and the catch returns false.
        final int version = Build.VERSION.SDK_INT;
        if (version >= 19) {
            AppOpsManager manager = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class<?> aClass = AppOpsManager.class;
                Method method = aClass.getDeclaredMethod("checkOp", new Class[] { int.class, int.class, String.class });
                Object result = method.invoke(manager, new Object[] { 24, Binder.getCallingUid(), ctx.getPackageName() });
                String str = "";
                if (result != null) {
                    str = result.toString();
                }
                if (Integer.parseInt(str) == AppOpsManager.MODE_ALLOWED) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static VideoInfo getVideoInfo(String id) {

        // The SDK is initialized on first use when it has no app key. CommonUtils.galmevelAppKey
        // is then always pushed, so the request uses whatever key refreshGalmevelConfig last
        // chose.
        if (GalmevelSdk.galmevelAppKey == null) {
            logDebug(dopoolsTag, "GalmevelSdk.galmevelAppKey is null");
            GalmevelSdk.initSDK(ApplicationData.globalContext);
            logDebug(dopoolsTag, "GalmevelSdk.galmevelAppKey after null is:" + GalmevelSdk.galmevelAppKey);
        }

        GalmevelSdk.updateAppKey(CommonUtils.galmevelAppKey);

        // The URL is galmevelDomain joined to /api_cms/one/, then the id, then the SDK's query
        // string appended directly.
        String urlWithQueryString = CommonUtils.joinPath(CommonUtils.galmevelDomain, "/api_cms/one/") + id
                + GalmevelSdk.getCMSQueryParam();
        logDebug(dopoolsTag, "getVideoLocation url = " + urlWithQueryString);
        VideoInfo result = new VideoInfo();
        try {
            // HttpClient2.get returns the body as a string, so this method waits for the whole
            // request before parsing.
            String text = new HttpClient2().get(urlWithQueryString, null);
            JSONArray aJson = new JSONArray(text);
            // Each array element overwrites the same three fields, so the last element wins. An
            // empty array or any failure returns a VideoInfo with none of them set.
            for (int i = 0; i < aJson.length(); i++) {
                JSONObject item = (JSONObject) aJson.opt(i);
                result.setVideoPlayUrl(item.getString("location"));
                result.setVideoLogoUrl(item.getString("image_hor_url"));
                result.setVideoName(item.getString("res_name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 格式化时长
     *
     * @param totalSeconds
     *            总秒数
     */
    public static String formatDuration(int totalSeconds) {
        // The value is split into hours, minutes and seconds, and leading zero units are dropped.
        // 3725 gives 1, 2 and 5, shown as 1时2分5秒; 125 gives 2分5秒; 59 gives 59秒.
        if (totalSeconds == 0) {
            return "0秒";
        }

        Integer hours = totalSeconds / 3600;
        Integer minutes = totalSeconds / 60 - hours * 60;
        Integer seconds = totalSeconds - minutes * 60 - hours * 3600;

        // The , flag adds default-locale grouping, so 3,600,000 seconds shows as 1,000时0分0秒 where
        // commas are the grouping mark.
        String format = "%1$,d秒";
        Object[] formatArgs = { seconds };
        if (hours > 0) {
            format = "%1$,d时%2$,d分%3$,d秒";
            formatArgs = new Object[] { hours, minutes, seconds };
        } else if (minutes > 0) {
            format = "%1$,d分%2$,d秒";
            formatArgs = new Object[] { minutes, seconds };
        }
        return String.format(format, formatArgs);
    }

    /**
     * 拼接路径，保证连接处只有一个"/"
     */
    public static String joinPath(String hostname, String path) {
        // Counts slashes at the seam and keeps exactly one. a/ plus /b drops one to give a/b, a
        // plus b inserts one to give a/b, and a/ plus b is left as a/b.
        int slashCount = 0;

        if (hostname.endsWith("/")) {
            ++slashCount;
        }
        if (path.startsWith("/")) {
            ++slashCount;
        }

        if (slashCount == 2) {
            // 去掉一个
            path = path.substring(1);
        } else if (slashCount == 0) {
            // 添加一个
            path = "/" + path;
        }

        return hostname + path;
    }

    /**
     * 如果spotInfoMap为null则初始化，否则清空，返回spotInfoMap
     */
    public static ConcurrentHashMap<String, MiraLixSpotInfo> getSpotInfoMap() {
        // After the first call the same instance is always returned, emptied first. Any earlier
        // holder therefore sees it cleared, and refreshGalmevelConfig finds no spots until the
        // caller refills it.
        if (spotInfoMap == null) {
            spotInfoMap = new ConcurrentHashMap<String, MiraLixSpotInfo>();
        } else {
            // 清空原有的内容
            spotInfoMap.clear();
        }
        return spotInfoMap;
    }

    /**
     * 使用系统默认规则的主机名校验器
     */
    static final HostnameVerifier defaultHostnameVerifier = new HostnameVerifier() {

        @Override
        public boolean verify(String host, SSLSession session) {

            // The platform default verifier is fetched at each call rather than once.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
        }
    };

    /**
     * 关闭进度条
     */
    public static void dismissLoadingDialog() {
        // Exceptions thrown by cancel are logged and swallowed.
        try {
            if (loadingDialog != null) {
                loadingDialog.cancel();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示进度条
     *
     * @param mActivity
     *            必须是Activity
     * @param message
     *            提示文字
     */
    public static void showLoadingDialog(final Context mActivity, String message) {
        // A null context does nothing. Any tracked dialog is cancelled first, then the context is
        // cast to Activity. A non-Activity context makes the cast throw, the catch logs it, and no
        // new dialog is tracked.
        if (mActivity != null) {
            try {
                dismissLoadingDialog();
                loadingDialog = new ProgressDialog((Activity) mActivity, message, false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void refreshGalmevelConfig() {
        // Nothing happens unless automatic channel switching is on. Domain and key are first reset
        // to the resource default and the manifest key, so a failed lookup never leaves an earlier
        // spot's values in place.
        if (CmmbConfig.isAutoChangeChannel()) {
            String wifiSsid = AppUtils.getWifiSsid();
            String defaultChannelId = AppUtils.getString(R.string.default_channel);
            String channelId = defaultChannelId;
            galmevelDomain = AppUtils.getString(R.string.default_galmevel_domain);
            galmevelAppKey = CommonUtils.readGalmevelAppKey();
            if (wifiSsid != null && spotInfoMap != null && !spotInfoMap.isEmpty()) {
                // An exact match on the trimmed SSID takes that spot's channel, domain and key.
                // Otherwise a spot whose channel id equals the default, whichever the map iterates
                // to first, supplies domain and key while channelId stays the default. With no
                // such spot, the defaults remain.
                currentSpot = CommonUtils.spotInfoMap.get(AppUtils.trimQuotes(wifiSsid));
                if (currentSpot == null) {
                    // try default channel
                    for (Map.Entry<String, MiraLixSpotInfo> entry : spotInfoMap.entrySet()) {
                        MiraLixSpotInfo spotInfo = entry.getValue();
                        if (defaultChannelId.equals(spotInfo.getChannelId())) {
                            channelId = defaultChannelId;
                            galmevelDomain = spotInfo.getGalmevelDomain();
                            galmevelAppKey = spotInfo.getGalmevelAppkey();

                            break;
                        }
                    }
                } else {
                    channelId = currentSpot.getChannelId();

                    galmevelDomain = currentSpot.getGalmevelDomain();
                    galmevelAppKey = currentSpot.getGalmevelAppkey();
                }
            } else {
                // With no SSID or no spots, currentSpot is cleared and the defaults stay.
                currentSpot = null;
            }

            // 写入数据缓存
            PreferenceUtil.putString("channelId", channelId);
            logDebug(dopoolsTag, "update appkey GalmevelAppKey = " + galmevelAppKey);
            if (GalmevelSdk.galmevelAppKey == null) {
                logDebug(dopoolsTag, "GalmevelSdk.galmevelAppKey is null");
                // SDK initialization here uses MiraLixMainActivity.instance, whereas getVideoInfo
                // uses the application context.
                GalmevelSdk.initSDK(MiraLixMainActivity.instance);
                logDebug(dopoolsTag, "GalmevelSdk.galmevelAppKey after null is:" + GalmevelSdk.galmevelAppKey);
            }
            GalmevelSdk.updateAppKey(CommonUtils.galmevelAppKey);
        }
    }

    /**
     * 根据名称获取drawable资源Id
     *
     * @param resourceName
     *            名称
     * @param context
     *            上下文
     */
    public static int getDrawableResId(Context context, String resourceName) {
        // Looks the name up at run time among this package's drawables; getIdentifier returns 0
        // when no such resource exists.
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }

    /**
     * 显示浮窗权限提示框
     *
     * @param activity
     */
    public static void showFloatPermissionDialog(final Activity activity) {
        // The left button closes the dialog and opens the permission settings. The right button
        // closes it and records the refusal as true in the cancelPopWindow preference.
        final TextDialog dialog = new TextDialog(activity);
        dialog.setTitleText("浮窗权限未获取");
        dialog.setContentText(R.string.video_float_content);
        dialog.setLeftButton(R.string.menu_book_setting_other_open, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openPermissionSettings(activity);
            }
        });
        dialog.setRightButton(R.string.bookshelf_exit_info_no, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferenceUtil.putBoolean("cancelPopWindow", true);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back is handled on key release, where it cancels the dialog and consumes the
                // event. Other keys, and the back press itself, fall through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });

        dialog.show();
    }

    public static void autoLogin() {
        UserInfo userInfo = ApplicationData.globalContext.getUserManager().getUserInfo();
        // Runs only when both the stored username and password are non-empty. The callback posts
        // true on the default RxBus2 bus whatever object the login returns.
        if (!TextUtils.isEmpty(userInfo.getUsername()) && !TextUtils.isEmpty(userInfo.getPassword())) {
            new LoginTask(null, userInfo.getUsername(), userInfo.getPassword(), false, new ResultCallback() {
                @Override
                public void callBack(Object obj) {
                    RxBus2.getDefault().post(new Boolean(true));
                }
            });
        }
    }

    /**
     * 缓存中没有空间信息时创建空间，未注册时注册用户
     */
    public static void initUserAndCache() {
        DataCache jsonCache;
        JSONArray spaceData;
        // The two checks are independent. A missing miralixSpace_key array in the miralixACache
        // cache starts a CreateSpaceTask, and an unregistered user triggers a silent registration,
        // so one call may start both.
        jsonCache = DataCache.getInstance(ApplicationData.globalContext, "miralixACache");
        spaceData = jsonCache.getJSONArray("miralixSpace_key");
        if (spaceData == null) {
            CreateSpaceTask task = new CreateSpaceTask();

            task.start();
        }
        if (!ApplicationData.globalContext.getUserManager().isRegist()) {
            RegisterAccountTask t = new RegisterAccountTask();
            t.registerSilently();
        }
    }

    /**
     * 更新未观看气泡数字
     *
     * @param textViewVal
     *            控件
     */
    public static void updateUnwatchedBadge(LetterView textViewVal) {
        int unwatchedChannelNumCount = ApplicationData.globalContext.getUnWatchDownLaodedVideo();

        // A count of 1 to 9 shows +n, and 10 or more is capped at 10+, so 12 shows 10+. Zero or
        // negative hides the view with GONE, so it takes no layout space.
        if (unwatchedChannelNumCount > 0 && unwatchedChannelNumCount < 10) {
            textViewVal.setVisibility(View.VISIBLE);
            textViewVal.setLetter("+" + unwatchedChannelNumCount);
        } else if (unwatchedChannelNumCount >= 10) {
            textViewVal.setVisibility(View.VISIBLE);
            textViewVal.setLetter("10+");
        } else {
            textViewVal.setVisibility(View.GONE);
        }
    }

    /**
     * 获取dopool app key
     *
     * @return app key，获取失败时为空字符串
     */
    public static String readGalmevelAppKey() {
        String result = "";
        ApplicationInfo appInfo;
        try {
            Context context = ApplicationData.globalContext;
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the galmevel_appkey meta-data entry from this app's manifest. Bundle.getString
            // returns null when the entry is absent, so the result can be null as well as empty.
            result = appInfo.metaData.getString("galmevel_appkey");
        } catch (PackageManager.NameNotFoundException e) {
            CommonUtils.logError("can't get galmevel_appkey:" + e);
        }

        return result;
    }

    /**
     * 判断qq是否安装
     */

    public static boolean isQqInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Scans every installed package, comparing names case-insensitively, and returns as soon
        // as either listed package name appears.
        List<PackageInfo> list = packageManager.getInstalledPackages(0);
        // QQ未安装
        boolean qqflag = false;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String pn = list.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    qqflag = true;
                    return true;
                }
            }
        }
        return qqflag;
    }

    /**
     * 打开QQ客服会话，失败时提示
     *
     * @return 是否成功打开
     */
    public static boolean openQqService(Context context) {
        int errorRes;
        // If the app is installed and the chat intent built from Constants.SERVICE_QQ resolves,
        // the method starts it and returns true. Otherwise it shows the matching error string as a
        // global toast and returns false.
        if (isQqInstalled(context)) {
            String chatUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + Constants.SERVICE_QQ;
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(chatUrl));
            if (canResolveActivity(context, intent)) {
                context.startActivity(intent);
                return true;
            }
            errorRes = R.string.string_qq_service_error_url;
        } else {
            errorRes = R.string.string_qq_service_error_no_install;
        }
        AppUtils.showGlobalToast(AppUtils.getString(errorRes), true);
        return false;
    }

    /**
     * 构建渠道标识：版本名.渠道Id.发布Id
     *
     * @return String
     */
    public static String buildChannelId() {

        // Falls back to default_channel until refreshGalmevelConfig has stored a channelId. The
        // result has the form "<versionName>.<channelId>.<publishId>".
        String channelId = PreferenceUtil.getString("channelId",
                AppUtils.getString(R.string.default_channel));
        return AppUtils.getVersionName() + "." + channelId + "." + AppUtils.getString(R.string.software_publish_id);
    }

    /**
     * 解析以"|"分隔的用户信息
     *
     * @param userInfoVal
     *            用户信息
     */
    public static UserInfo2 parseDownloadInfo(String userInfoVal) {
        UserInfo2 backCastInfo = null;
        int index = 0, index2 = 0, index3 = 0, index4 = 0;
        String dnickName = "";
        String userOpenId = "";
        String dusericon = "";
        String dprovince = "";
        // Needs at least four | separators, and the text before the first is ignored. For
        // x|id|icon|nick|prov the fields are id, icon, nick and prov, and the last field keeps any
        // further | characters.
        index = userInfoVal.indexOf("|");
        index2 = userInfoVal.indexOf("|", index + 1);
        index3 = userInfoVal.indexOf("|", index2 + 1);
        index4 = userInfoVal.indexOf("|", index3 + 1);
        if (index == -1 || index2 == -1 || index3 == -1 || index4 == -1) {

            return null;
        }
        userOpenId = userInfoVal.substring(index + 1, index2);
        dusericon = userInfoVal.substring(index2 + 1, index3);
        dnickName = userInfoVal.substring(index3 + 1, index4);
        dprovince = userInfoVal.substring(index4 + 1);

        // url decode
        String decodedUserNickName = "";
        String decodedUserProvince = "";
        try {
            // URL decode with "+" issue
            dnickName = dnickName.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            dnickName = dnickName.replaceAll("\\+", "%2B");

            dprovince = dprovince.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            dprovince = dprovince.replaceAll("\\+", "%2B");

            decodedUserNickName = URLDecoder.decode(dnickName, "utf-8");
            decodedUserProvince = URLDecoder.decode(dprovince, "utf-8");

        } catch (UnsupportedEncodingException e) {
            // If decoding fails, the nickname and province stay empty strings.
            e.printStackTrace();
        }

        // An empty icon field is replaced by the fixed default logo URL.
        dusericon = AppUtils.isEmpty(dusericon) ? "http://res.hotspot.example/logo.png" : dusericon;

        backCastInfo = new UserInfo2(userOpenId, dusericon, decodedUserNickName, decodedUserProvince);

        return backCastInfo;
    }

    /**
     * 从地址中分离出cbc_title参数
     *
     * @param url
     *            地址
     * @return 去掉标题后的地址和解码后的标题
     */
    public static ObjectPair<String, String> splitTitleFromUrl(String url) {
        String link = "";
        String title = "";
        if (!AppUtils.isEmpty(url)) {
            int index = url.lastIndexOf("cbc_title=");
            if (index != -1) {
                title = url.substring("cbc_title=".length() + index);
                index--;
                url = url.substring(0, index);
                try {
                    title = URLDecoder.decode(title, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                logError("BI url " + url + " is no title");
            }
            link = url;
        } else {
            logError("BI url is null");
        }
        return new ObjectPair<>(link, title);
    }

    /**
     * 打开应用权限设置页面
     *
     * @param activity
     */
    public static void openPermissionSettings(Context activity) {
        try {// MIUI
            // Tries the vendor permission editor activity by explicit class name, passing the
            // package as extra_pkgname. When that activity is absent, ActivityNotFoundException
            // leads to the system application details page for this package.
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {// 否则跳转到应用详情
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }

    /**
     * @param checkString
     * @return 账号有效性，长度为6-16个字符，支持数字、字母
     */
    public static boolean isValidAccount(String checkString) {
        // Accepts 6 to 16 ASCII letters or digits and nothing else: abc123 passes, while abc12 and
        // abc_123 fail. The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]{6,16}$");
        return pattern.matcher(checkString).matches();
    }

    /**
     * @param keyStr
     * @return 去除非数字、非字母字符
     */
    public static String stripNonAlphanumeric(String keyStr) {
        // Removes every character outside ASCII letters and digits, so a-b c_1 gives abc1. Spaces
        // are already gone, so the trim has nothing left to remove.
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
        Matcher matcher = pattern.matcher(keyStr);
        return matcher.replaceAll("").trim();
    }

    /**
     * 检查cmmb服务器上的index.json是否有内容
     */
    public static boolean isServerReachable() {

        // Requests /cbc/index.json on the configured host with 2-second connect and read timeouts.
        // The status code is only logged, and the result is true only when a Content-Length header
        // parses to a positive number. A missing header makes parseLong throw
        // NumberFormatException, so such responses give false.
        Long contentLength = 0L;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(CommonUtils.joinPath(CmmbConfig.getCmmbHostAddress(), "/cbc/index.json"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(2000);
            conn.setConnectTimeout(2000);
            int statusCode = conn.getResponseCode();
            CommonUtils.logDebug("cmmb", "statusCode = " + statusCode);
            contentLength = Long.parseLong(conn.getHeaderField("Content-Length"));
            return contentLength > 0;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            // disconnect runs even after the return inside the try block.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return false;
    }

    public static String trimLeadingSeparators(String input) {
        // Skips leading . and / characters, so ../a/b gives a/b. When every character is a
        // separator the loop never sets start, so the input comes back unchanged: ./ stays ./, and
        // an empty string stays empty.
        char[] targetChars = input.toCharArray();
        int start = 0;
        int targetLength = targetChars.length;
        for (int i = 0; i < targetLength; ++i) {
            char ch = targetChars[i];
            if (ch != '.' && ch != '/') {
                start = i;
                break;
            }
        }
        return input.substring(start);
    }

}
