/*
 * Collects device and app values (OS release and API level, model, phone identifiers, MAC address,
 * version names, build flavour, storage root, a random number, the debuggable flag) and opens the
 * package installer on a downloaded apk. The identifier and MAC reads return an empty string
 * instead of throwing when permission is missing, the service is absent or the value is null.
 */
package com.miralix.tvgeek.common.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.miralix.tvgeek.BuildConfig;

import java.io.File;
import java.util.Random;

/**
 * Device and app facts for the request header, and installing a downloaded apk.
 */
public class SystemUtil {

    /**
     * The module's build flavour, e.g. "gehua".
     */
    public static String getSdkType() {
        return BuildConfig.FLAVOR;
    }

    public static String getSDK() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * Returns null without READ_PHONE_STATE, so callers fall back to "" without touching
     * TelephonyManager.
     */
    private static TelephonyManager telephony(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Besides the check in telephony, the SecurityException catch covers a system that refuses the
     * id even with the permission granted.
     */
    @SuppressWarnings("MissingPermission")
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressWarnings("MissingPermission")
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The serving cell is only known with location permission, which the module does not ask for.
     */
    public static String getNetWorkBaseStation() {
        return "";
    }

    /**
     * Version of the video SDK the module is built with.
     */
    public static String getCbcVersionName(Context context) {
        // Reads the build-time version name from BuildConfig; the context argument is not used.
        return BuildConfig.VERSION_NAME;
    }

    public static String getVersionName(Context context) {
        try {
            // Unlike getCbcVersionName this asks PackageManager at run time; a
            // NameNotFoundException gives "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        // The Wi-Fi service is fetched through the application context.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        }
        WifiInfo info = wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getRootPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getRandomNumber() {
        // nextInt(Integer.MAX_VALUE) gives 0 to 2147483646, never negative, so the text has no
        // minus sign.
        return String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
    }

    public static boolean isApkInDebug(Context context) {
        // Tests the debuggable flag of the installed app's manifest rather than a build constant.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Opens the system installer on the apk at path.
     */
    public static void installAPk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
