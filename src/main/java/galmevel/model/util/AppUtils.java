/*
 * Collects app, device, network and time values for statistics reporting, mostly as strings in
 * which none stands for an unavailable value. The app key, market id and an APN override come from
 * the application's manifest meta-data. IMEI, MAC address, screen resolution and a generated user
 * id are worked out on the first call and stored in the shared preferences file named by
 * SHARED_PREFERENCES_DATA_STATISTICS, so later calls return the stored value. A none result is
 * never stored and is tried again on the next call. formatTime writes the pattern that
 * getTimeLength parses, so timestamps from getCurrentTimeMillisecond can be fed back in to measure
 * durations.
 */
package galmevel.model.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计使用的工具方法。<br/><br/>
 */
public class AppUtils {

    // ************************************** 常量 **************************************
    private static final String TAG = "Utils";
    private static final boolean LOG_ON = false;

    // 数据统计
    private static final String MARKET_ID = "marketId";
    /**
     * Manifest meta-data key checked first by getApn.
     */
    private static String META_DATA_ANALYTIC_APN = "galmevel.analytic.apn";
    /**
     * Placeholder returned in place of a missing or empty value.
     */
    public static final String NONE = "none";

    /**
     * Preference file that caches the imei, mac, resolution and userid entries.
     */
    public static final String SHARED_PREFERENCES_DATA_STATISTICS = "shared_preferences_data_statistics";
    public static final String SHARED_PREFERENCES_PUSH = "shared_preferences_push";

    // ************************************** 工具方法 **************************************
    /** 将字符串映射转换成Json格式的字符串 **/
    public static String convertMapToString(Map<String, String> map) {
        // A null map yields none; an empty map yields {}.
        String jsonString = NONE;
        if (map != null) {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Entries with a null key or a null value are skipped instead of failing the whole
                // conversion.
                if (entry.getKey() != null && entry.getValue() != null) {
                    try {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            jsonString = jsonObject.toString();
        }

        return jsonString;
    }

    public static String formatTime(long ms) {
        StringBuilder result = new StringBuilder();
        // Fields are read in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millisecond = calendar.get(Calendar.MILLISECOND);
        result.append(year);
        // Each field is zero-padded to two digits, so 9 h, 5 min and 3 s render as " 09:05:03".
        if (month < 10) {
            result.append("-0").append(month);
        } else {
            result.append("-" + month);
        }
        if (day < 10) {
            result.append("-0").append(day);
        } else {
            result.append("-" + day);
        }
        if (hour < 10) {
            result.append(" 0").append(hour);
        } else {
            result.append(" " + hour);
        }
        if (minute < 10) {
            result.append(":0").append(minute);
        } else {
            result.append(":" + minute);
        }
        if (second < 10) {
            result.append(":0").append(second);
        } else {
            result.append(":" + second);
        }
        // Milliseconds are padded to three digits: 7 becomes :007, and 45 becomes :045.
        if (millisecond < 10) {
            result.append(":00").append(millisecond);
        } else if (millisecond < 100) {
            result.append(":0").append(millisecond);
        } else {
            result.append(":" + millisecond);
        }
        return result.toString();
    }

    /**
     * 统计apn
     */
    public static String getApn(Context context) {
        // A non-empty galmevel.analytic.apn meta-data value takes precedence. Otherwise the BSSID is
        // used on WiFi, and "none" is returned with no active network or a non-WiFi one.
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo != null && appInfo.metaData != null) {
                String apn = appInfo.metaData.getString(META_DATA_ANALYTIC_APN);
                if (apn != null && apn.length() != 0) {
                    return apn;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup falls through to the network check instead of ending the
            // call.
            e.printStackTrace();
        }

        // 数据类型为WIFI的情况下, 读取wifi信息, 将BSSID作为apn的值
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 检查网络连接
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (null == info) {
            return NONE;
        }

        if (info.getType() != ConnectivityManager.TYPE_WIFI) {
            return NONE;
        }

        // WIFI
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String bssid = null;
        WifiInfo wi = wm.getConnectionInfo();
        // If there is no connection info the result is null, not none; an empty BSSID becomes
        // none.
        if (wi != null) { // 有可能为空
            bssid = wi.getBSSID();
            bssid = !TextUtils.isEmpty(bssid) ? bssid : NONE;
            return bssid;
        } else {
            return bssid;
        }

    }

    /**
     * 获取appkey.
     * 
     * @param context 上下文句柄.
     * @return appKey.
     */
    public static String getAppKey(Context context) {
        // Reads the galmevel_appkey meta-data value. Returns "none" when there is no meta-data
        // bundle or the value is empty.
        String appKey = NONE;

        // get from xml
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo.metaData != null) {
            appKey = appInfo.metaData.getString("galmevel_appkey");
            appKey = !TextUtils.isEmpty(appKey) ? appKey : NONE;
        }

        return appKey;
    }

    public static String getAppVersion(Context context) {
        // Stays null when the package lookup fails or returns no package info.
        String version = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                // The returned value is the version name followed by the letter a.
                version = "" + pi.versionName + "a";
                version = !TextUtils.isEmpty(version) ? version : NONE;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getCurrentTime() {
        // Compact local timestamp with no separators and no milliseconds, in the order year,
        // month, day, hour, minute, second. For example, 9:05:03 ends the string with 090503.
        StringBuilder result = new StringBuilder();
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        result.append(year);
        if (month < 10) {
            result.append("0");
        }
        result.append(month);
        if (day < 10) {
            result.append("0");
        }
        result.append(day);
        if (hour < 10) {
            result.append("0");
        }
        result.append(hour);
        if (minute < 10) {
            result.append("0");
        }
        result.append(minute);
        if (second < 10) {
            result.append("0");
        }
        result.append(second);
        return result.toString();
    }

    public static String getCurrentTimeMillisecond() {
        // Uses the same pattern as formatTime, so two of these values can be passed to
        // getTimeLength.
        return formatTime(System.currentTimeMillis()).toString();
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getImei(Context context) {
        String imei = null;

        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_DATA_STATISTICS,
                Context.MODE_PRIVATE);
        // A cached value is returned without querying the telephony service again; only a real
        // device id is stored.
        imei = sp.getString("imei", null);
        if (imei == null) {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = manager.getDeviceId();
            imei = !TextUtils.isEmpty(imei) ? imei : NONE;
            if (imei.equals(NONE)) {
                return imei;
            }

            SharedPreferences.Editor edit = sp.edit();
            edit.putString("imei", imei);
            edit.commit();
        }

        return imei;
    }

    public static String getLocalLanguage() {
        String language = Locale.getDefault().getLanguage();
        language = !TextUtils.isEmpty(language) ? language : NONE;
        return language;
    }

    public static String getLocalMacAddress(Context context) {
        String mac = null;

        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_DATA_STATISTICS,
                Context.MODE_PRIVATE);
        mac = sp.getString("mac", null);
        if (mac == null) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Returns null when Wi-Fi has no connection info and none when the address is empty.
            // Neither result is cached, so the next call queries again.
            if (info == null) {
                return mac;
            }
            mac = info.getMacAddress();
            mac = !TextUtils.isEmpty(mac) ? mac : NONE;
            if (mac.equals(NONE)) {
                return mac;
            }

            SharedPreferences.Editor edit = sp.edit();
            edit.putString("mac", mac);
            edit.commit();
        }

        return mac;
    }

    public static String getManufacturer() {
        return Build.BRAND;
    }

    public static String getMarketId(Context context) {
        String marketId = NONE;

        // get from xml
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo.metaData != null) {
            // Read from the meta-data key marketId; an absent or empty value becomes none.
            marketId = appInfo.metaData.getString(MARKET_ID);
            marketId = !TextUtils.isEmpty(marketId) ? marketId : NONE;
        }

        return marketId;
    }

    /** 获取网络类型 **/
    public static String getNetworkType(Context context) {
        // The result is WIFI, a mobile generation label, Mobile_Unknown, or none when there is no
        // active network.
        String network = NONE;

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 检查网络连接
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (null == info) {
            return network;
        }

        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            // Mobile subtypes are grouped by generation; any subtype not listed here reports
            // Mobile_Unknown.
            switch (subType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT: // 7
            case TelephonyManager.NETWORK_TYPE_IDEN: // 11
            case TelephonyManager.NETWORK_TYPE_GPRS: // 1
            case TelephonyManager.NETWORK_TYPE_CDMA: // 4
            case TelephonyManager.NETWORK_TYPE_EDGE: // 2
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS: // 3
            case TelephonyManager.NETWORK_TYPE_HSDPA: // 8
            case TelephonyManager.NETWORK_TYPE_HSPA: // 10
            case TelephonyManager.NETWORK_TYPE_HSUPA: // 9
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // 5
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // 6
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // 12
            case TelephonyManager.NETWORK_TYPE_EHRPD: // 14
            case TelephonyManager.NETWORK_TYPE_HSPAP: // 15
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE: // 13
                return "4G";
            default:
                return "Mobile_Unknown";
            }
        } else {
            // Active connections that are neither Wi-Fi nor mobile also report none.
            return network;
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getRandom() {
        Random r = new Random();
        // A new Random is created on each call, and the value ranges from 0 to 999 inclusive.
        return r.nextInt(1000);
    }

    public static String getResolution(Context context) {
        String resolution = null;

        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_DATA_STATISTICS,
                Context.MODE_PRIVATE);
        resolution = sp.getString("resolution", null);
        if (resolution == null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // Width x height in pixels of the default display, for example 1080x1920. The string
            // always contains x, so it is never empty, and the size seen on the first call is the
            // one kept afterwards.
            resolution = new StringBuilder().append(dm.widthPixels).append("x")
                    .append(dm.heightPixels).toString();
            resolution = !TextUtils.isEmpty(resolution) ? resolution : NONE;
            if (resolution.equals(NONE)) {
                return resolution;
            }

            SharedPreferences.Editor edit = sp.edit();
            edit.putString("resolution", resolution);
            edit.commit();
        }

        return resolution;
    }

    public static String getTimeLength(String start, String end) {
        // Both arguments must follow the pattern that formatTime writes.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        StringBuilder sb = null;
        try {
            Date date1 = df.parse(start);
            Date date2 = df.parse(end);
            long time1 = date1.getTime();
            long time2 = date2.getTime();
            // The difference in seconds as a double: a start ending :00:000 and an end ending
            // :01:500 give 1500 / 1000.0 = 1.5. An end earlier than the start gives a negative
            // value.
            double len = (time2 - time1) / 1000.0d;
            sb = new StringBuilder();
            sb.append(len);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If either string fails to parse, the result is none.
        return sb != null ? sb.toString() : NONE;
    }

    public static String getUUID(Context context) {
        String uuid = null;

        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_DATA_STATISTICS,
                Context.MODE_PRIVATE);
        uuid = sp.getString("userid", null);
        if (uuid == null) {
            // The seed is the current time in milliseconds followed by a random number from 0 to
            // 999.
            String seed = new StringBuilder().append(System.currentTimeMillis()).append(getRandom())
                    .toString();
            try {
                // nameUUIDFromBytes builds a name-based UUID from an MD5 hash, so the same seed
                // would give the same id.
                uuid = UUID.nameUUIDFromBytes(seed.getBytes("UTF-8")).toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            uuid = !TextUtils.isEmpty(uuid) ? uuid : NONE;
            // The result is none only if UTF-8 encoding is unavailable; that value is not stored.
            if (uuid.equals(NONE)) {
                return uuid;
            }

            // Stored under userid, so the id stays fixed across calls once it has been generated.
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("userid", uuid);
            edit.commit();
        }

        return uuid;
    }
}
