/*
 * Static helpers that collect device, app and network details and build timestamp strings for
 * analytics payloads. getUserId, getResolution, getMacAddress and getImei first look in the
 * private preferences file named by PREFS_DATA_STATISTICS. On a miss they work out the value,
 * commit it there, and later calls return the stored copy. getMarketId and getAppKey read manifest
 * meta-data and return "none" for a missing or empty entry. formatTimestamp writes the "yyyy-MM-dd
 * HH:mm:ss:SSS" text that getTimeDiffSeconds parses back.
 */
package com.calbedex.dopoolanalytics.util;

import android.annotation.SuppressLint;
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
import android.view.Display;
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

public class DeviceInfo {

	/**
	 * Name of the private preferences file that caches the user id, resolution, MAC and IMEI
	 * between calls and across app restarts.
	 */
	public static final String PREFS_DATA_STATISTICS = "shared_preferences_data_statistics";
	public static final String PREFS_PUSH = "shared_preferences_push";
	/**
	 * Same text as the fallback string the methods below return as a literal.
	 */
	public static final String NONE = "none";
	
    private final static String MARKET_ID_KEY = "marketId";
    private static final boolean DEBUG = false;
    private static final String TAG = "Utils";
    
    /**
     * Manifest meta-data key; when its value is present and non-empty, getApn returns it before
     * any network lookup.
     */
    private static String APN_META_KEY = "galmevel.analytic.apn";

    /**
     * Writes the current local time as fourteen digits, yyyyMMddHHmmss, with no separators. Any
     * field below ten gets a leading zero so the width stays fixed; a month of 3 is written 03 and
     * an hour of 9 as 09.
     */
    public static String getTimestampCompact() {
        StringBuilder tb = new StringBuilder();

        long timestamp = System.currentTimeMillis();

        Calendar openTime = Calendar.getInstance();
        openTime.setTimeInMillis(timestamp);

        int year = openTime.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to give 1 to 12.
        int month = openTime.get(Calendar.MONTH) + 1;
        int day = openTime.get(Calendar.DAY_OF_MONTH);
        int hour = openTime.get(Calendar.HOUR_OF_DAY);
        int minute = openTime.get(Calendar.MINUTE);
        int second = openTime.get(Calendar.SECOND);

        tb.append(year);

        if (month < 10) {
            tb.append("0");
        }
        tb.append(month);

        if (day < 10) {
            tb.append("0");
        }
        tb.append(day);

        if (hour < 10) {
            tb.append("0");
        }
        tb.append(hour);

        if (minute < 10) {
            tb.append("0");
        }
        tb.append(minute);

        if (second < 10) {
            tb.append("0");
        }
        tb.append(second);

        return tb.toString();
    }

    /**
     * Writes the given epoch milliseconds in the default time zone as yyyy-MM-dd HH:mm:ss:SSS.
     * This is exactly the pattern getTimeDiffSeconds parses, so the two must change together.
     */
    public static String formatTimestamp(long timestamp) {
        StringBuilder tb = new StringBuilder();

        Calendar openTime = Calendar.getInstance();
        openTime.setTimeInMillis(timestamp);

        int year = openTime.get(Calendar.YEAR);
        int month = openTime.get(Calendar.MONTH) + 1;
        int day = openTime.get(Calendar.DAY_OF_MONTH);
        int hour = openTime.get(Calendar.HOUR_OF_DAY);
        int minute = openTime.get(Calendar.MINUTE);
        int second = openTime.get(Calendar.SECOND);
        int millisecond = openTime.get(Calendar.MILLISECOND);

        tb.append(year);
        if (month < 10) {
            tb.append("-0").append(month);
        } else {
            tb.append("-" + month);
        }

        if (day < 10) {
            tb.append("-0").append(day);
        } else {
            tb.append("-" + day);
        }

        if (hour < 10) {
            tb.append(" 0").append(hour);
        } else {
            tb.append(" " + hour);
        }

        if (minute < 10) {
            tb.append(":0").append(minute);
        } else {
            tb.append(":" + minute);
        }

        if (second < 10) {
            tb.append(":0").append(second);
        } else {
            tb.append(":" + second);
        }


        // Milliseconds are padded to three digits: 7 becomes :007, 45 becomes :045 and 450 stays
        // :450. A colon, not a dot, separates them from the seconds.
        if(millisecond < 10) {
	        tb.append(":00").append(millisecond);
        }else{
	        if(millisecond < 100)
	        {
	            tb.append(":0").append(millisecond);
	        }else{
	            tb.append(":"+millisecond);
	        }
        }
        
        return tb.toString();
    }
    
    /**
     * 计算两个时间的差值
     * @param startTimeString
     * @param endTimeString
     * @return 返回时间差值，单位：秒
     */
    public static String getTimeDiffSeconds(String startTimeString, String endTimeString)
    {
    	// Stays null when either string fails to parse, so the caller gets null rather than a
    	// number.
    	String strDiffSecond = null;
    	// Must match formatTimestamp's output. A new instance on each call means no
    	// SimpleDateFormat, which is not thread-safe, is shared between threads.
    	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    	long diff = 0;
    	
    	try {
	        Date startTime = df.parse(startTimeString);
	        Date endTime = df.parse(endTimeString);

    		diff = endTime.getTime() - startTime.getTime(); // 这样得到的差值是毫秒级别
        	// Turns milliseconds into fractional seconds. A 1500 ms gap gives 1.5, and an end
        	// before the start gives a negative value.
        	double diffSecond = (double)diff / 1000;
        	
        	// Appending a double uses Double.toString, so whole values keep ".0"; 2000 ms gives
        	// "2.0".
        	strDiffSecond = new StringBuilder().append(diffSecond).toString();
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }

    	return strDiffSecond;
    }
    
	/**
	 * Copies into a JSONObject only the entries whose key and value are both non-null, and returns
	 * its text. A null map gives "none" and an empty map gives "{}".
	 */
	public static String mapToJson(Map<String, String> map)  {
		// convert the map to json value
		if (null != map) {
			JSONObject json = new JSONObject();
			
			for(Map.Entry<String, String> entry:map.entrySet()) {
				if(null != entry.getKey()) {
					if (null != entry.getValue()) {
						try {
							json.put(entry.getKey(), entry.getValue());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			String jsonString = json.toString();
			
			return jsonString;
		}
		
		return "none";
	}

	/**
	 * Same format as formatTimestamp, applied to the moment of the call.
	 */
	public static String getCurrentTime() {
		Date date=new Date(System.currentTimeMillis());//获取当前时间
		return formatTimestamp(date.getTime()).toString();
	}
	 
	/**
	 * Returns the manifest versionName with the letter "a" appended, so 2.1 gives "2.1a". The
	 * result is null when the package lookup throws.
	 */
	public static String getAppVersion(Context context) {
		String version = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			if (null != info) {
				version = info.versionName+"a"; 
				if (!TextUtils.isEmpty(version)) {
					return version;
				}else{
					version = "none";
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Returns a value from 0 to 999 inclusive; getUserId mixes it into the seed for a new id.
	 */
	public static int getRandomInt() {
		Random random = new Random(); 
		int i = random.nextInt(1000);
		return i;
	}

	
	public static String getMarketId(Context context) {
		ApplicationInfo appInfo = null;
		
		try {
			// GET_META_DATA is needed here; without that flag ApplicationInfo.metaData is left
			// null.
			appInfo = context.getPackageManager()
			                 .getApplicationInfo(
			                     context.getPackageName(),
			                     PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if (null != appInfo.metaData) {
			// Bundle.getString returns null for an absent key, and TextUtils.isEmpty treats that
			// as empty, so both cases give "none".
			String id = appInfo.metaData.getString("marketId");
			if (!TextUtils.isEmpty(id)) {
				return id;
			}else{
				return "none";
			}
	    }
		
		return "none";
	}

	/**
	 * Returns the id stored under "userid" in the statistics preferences and creates one on the
	 * first call.
	 */
	public static String getUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_DATA_STATISTICS, Context.MODE_PRIVATE);
		String userId = sp.getString("userid", null);
        if (userId == null) {
            long timestamp = System.currentTimeMillis();
            // The seed is the current milliseconds followed by the 0 to 999 random number, joined
            // as text; 1000 and 42 give "100042". UUID.nameUUIDFromBytes turns its UTF-8 bytes
            // into a name-based (MD5) UUID.
            String data = "" + timestamp + getRandomInt();
            try {
                byte[] byteData = data.getBytes("UTF-8");
                UUID id = UUID.nameUUIDFromBytes(byteData);
                userId = id.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
			if (!TextUtils.isEmpty(userId)) {
				SharedPreferences.Editor editor = sp.edit();
	            editor.putString("userid", userId);
	            // commit writes synchronously, so the id is saved before it is returned, and later
	            // calls reuse it instead of generating a new one.
	            editor.commit();
			}else{
				return "none";
			}

        }
		return userId;
	}

	/**
	 * Build.VERSION.RELEASE is the user-visible Android version string.
	 */
	public static String getOsVersion() {
		String os = Build.VERSION.RELEASE;
		return os;
	}

	/**
	 * Caches the first measured width and height of the default display under "resolution"; 1080
	 * by 1920 pixels stores "1080x1920". Later calls return that stored text even if the display
	 * or its orientation changes.
	 */
	public static String getResolution(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_DATA_STATISTICS,
				Context.MODE_PRIVATE);
		String resolution = sp.getString("resolution", null);

		if (resolution == null) {
			// get resolution
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			Display display = wm.getDefaultDisplay();
			display.getMetrics(dm);
			resolution = dm.widthPixels + "x" + dm.heightPixels;
			if (!TextUtils.isEmpty(resolution)) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("resolution", resolution);
				editor.commit();
			}else{
				return "none";
			}
		}

		return resolution;
	}

	public static String getBrand() {
		String brand = Build.BRAND;
		return brand;
	}

	/**
	 * Maps the active network to WIFI, 2G, 3G, 4G or Mobile_Unknown. No active network, or any
	 * other transport, gives "none".
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		String networkType = "none";
		if (null != networkInfo) {
			switch (networkInfo.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				networkType = "WIFI";
				return networkType;
			case ConnectivityManager.TYPE_MOBILE:
				// Mobile subtypes are grouped by radio generation, and LTE is the only one
				// reported as 4G. Any subtype not listed, including newer ones, falls to
				// Mobile_Unknown.
				switch (networkInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_LTE:
					networkType = "4G";
					return networkType;
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					networkType = "2G";
					return networkType;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					networkType = "3G";
					return networkType;
				default:
					networkType = "Mobile_Unknown";
					return networkType;
				}
			// Reached only for transports other than WiFi and mobile. Every inner mobile case
			// returns, so nothing falls through into it.
			default:
				networkType = "none";
				return networkType;
			}
		}
		return networkType;
	}

	public static String getModel() {
		String model = Build.MODEL;
		return model;
	}
	
	/**
	 * Prefers the manifest meta-data value under APN_META_KEY. Otherwise, on an active WiFi
	 * connection, it returns the access point's BSSID.
	 */
	public static String getApn(Context mContext) {
		String apn = "";
        ApplicationInfo ai = null;
        try {
            ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                apn = ai.metaData.getString(APN_META_KEY);
                if (apn != null && apn.length() != 0) {
                	return apn;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// Only WiFi is checked, so a mobile connection or no connection goes straight to "none".
		if (null != networkInfo && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			if(null == info) return null;
			apn = info.getBSSID();
			if (TextUtils.isEmpty(apn)) {
				return "none";
			}else{
				return apn;
			}
		}
		return "none";
	}
	
	/**
	 * Returns the default locale's language code, such as "en", or "none" when it is empty.
	 */
	public static String getLanguage2() {
        String lang = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(lang)) {
        	return "none";
        }else{
        	return lang;
        }
    }
	
	/**
	 * Caches the WiFi MAC under "mac". An empty reading returns "none" without being stored, so
	 * the next call reads the hardware again.
	 */
	public static String getMacAddress(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_DATA_STATISTICS,
				Context.MODE_PRIVATE);
		String mac = sp.getString("mac", null);
		if (mac == null) {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (null != info) {
				mac = info.getMacAddress();
				if (!TextUtils.isEmpty(mac)) {
					 SharedPreferences.Editor editor = sp.edit();
					 editor.putString("mac", mac);
					 editor.commit();
				}else{
					return "none";
				}
			}
		}
		return mac;
	}
	
	/**
	 * Caches TelephonyManager.getDeviceId under "imei", and an empty result is returned as "none"
	 * without being stored. The annotation only silences the lint check; the platform still
	 * enforces the phone-state permission when the method runs.
	 */
	@SuppressLint("MissingPermission")
	public static String getImei(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_DATA_STATISTICS,
				Context.MODE_PRIVATE);

		String imei = sp.getString("imei", null);

		if (imei == null) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
           
			imei = tm.getDeviceId();
			if (TextUtils.isEmpty(imei)) {
				return "none";
			}else{
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("imei", imei);
				editor.commit();
			}

		}
		return imei;
	}
	
	/**
	 * Reads the manifest meta-data entry "galmevel_appkey"; a missing or empty entry gives "none".
	 */
	public static String getAppKey(Context context) {
		ApplicationInfo appInfo = null;

		try {
			appInfo = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (null != appInfo.metaData) {
			String key = appInfo.metaData.getString("galmevel_appkey");
			if (!TextUtils.isEmpty(key)) {
				return key;
			} else {
				return "none";
			}
		}

		return "none";
	}
	
}
