/*
 * Holds process-wide app identity that is built once from the package manager: the version name
 * and code from the package info, and an app key read from the manifest meta-data.
 * getInstance(Context) builds the single instance under a class lock. The no-argument getInstance
 * returns null until that has run, so the Context form must be called first. getUserAgent joins
 * the version and key into a request header prefix. The public user id and name fields are left
 * for callers to fill, and the id starts at -1.
 */
package galmevel.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

public class AppInfo {

    private static final String HEADER_REQUEST = "DopTV/";
    private static final boolean DEBUG = true;
    private static final String TAG = "AppInfo";
    private static final String APPKEY_TAG = "galmevel_appkey";
    /**
     * volatile so that the double-checked creation in getInstance(Context) hands other threads a
     * fully built instance.
     */
    private static volatile AppInfo mAppInfo;
    private String appVersion;
    private int appVersionCode;
    public int galmevelUserId = -1;
    public String galmevelUserName;
    private String mAppKey;
    private String userAgent;

    private AppInfo(Context context) {
        initialAppKey(context);
        initialAppInfo(context);
    }

    public static AppInfo getInstance() {
        return mAppInfo;
    }

    public static AppInfo getInstance(Context context) {
        if (mAppInfo == null) {
            synchronized (AppInfo.class) {
                if (mAppInfo == null) {
                    mAppInfo = new AppInfo(context);
                }
            }
        }
        return mAppInfo;
    }

    private void initialAppInfo(Context context) {
        try {
            PackageManager manager;
            PackageInfo info = null;
            manager = context.getPackageManager();
            String packageName = context.getPackageName();
            info = manager.getPackageInfo(packageName, 0);
            appVersion = info.versionName;
            appVersionCode = info.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private String initialAppKey(Context context) {
        // Starts at "none" so the key is never null or empty: a missing meta-data bundle keeps
        // this default, and an empty value restores it.
        mAppKey = "none";
        ApplicationInfo app;
        try {
            app = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            app = null;
        }
        if (app.metaData != null) {
            mAppKey = app.metaData.getString(APPKEY_TAG);
            if (TextUtils.isEmpty(mAppKey)) {
                mAppKey = "none";
            }
        }

        return mAppKey;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getUserAgent() {
        // With version "1.2" and key "k9" this builds "DopTV/1.2k9 ", with no separator before the
        // key and a trailing space. If either part is empty, the value from an earlier call is
        // returned, which is null when no earlier call built one.
        if (!TextUtils.isEmpty(mAppKey) && !TextUtils.isEmpty(appVersion)) {
            userAgent = HEADER_REQUEST + appVersion + mAppKey + " ";
        }
        return userAgent;
    }
}
