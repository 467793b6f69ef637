/*
 * Builds a URL-encoded query string of app and device details for analytics. getAnalyticsParams
 * gathers an AppInfo and a DeviceInfo, copies selected fields into a map and joins them as
 * key=value pairs. Device identifiers come from TelephonyManager. A generated UUID and the device
 * id stored as imei are cached in private SharedPreferences, so later calls return the same
 * values.
 */
package galmevel.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Analytics{
	private static final String TAG = "Analytics";
	private static final boolean DEBUG = false;
	private static final String DEVICETABLE = "device";
	private static final String DEVICEID = "deviceId";
	private static final String UNKNOWN = "UNKNOWN";
	private static final String ENCODEFORMAT = "UTF-8";
	private static final String KEY_DEVICEID = "deviceid";
	private static final String KEY_UUID = "uuid";
	private static final String KEY_APPVERISON = "appver";
	private static final String KEY_RESOLUTION = "resolution";
	private static final String KEY_OSVERSION = "osver";
	private static final String KEY_MANUFACTURER = "manufacturer";
	private static final String KEY_PLATFORM = "platform";
	private static final String KEY_DMODEL = "dmodel";
	private static final String KEY_RESLEVEL = "reslevel";
	private static final String IMEI = "imei";
	private static final String IMEIID = "imei";
	private static final String DEVICERESLEVEL_HIGH="3";
	private static final String DEVICERESLEVEL_LOW="1";
	private static final String DEVICERESLEVEL_MEDIUM="2";

	public static String getAnalyticsParams(Context context) {
		AppInfo appInfo = getAppInfo(context);
		DeviceInfo deviceInfo = getDeviceInfo(context);
		
		Map<String,String> map=new HashMap<String,String>();
		// getAppInfo does not set cmsDeviceType, so this entry is the int default, 0.
		map.put("deviceid",""+appInfo.cmsDeviceType);
		map.put(KEY_UUID,deviceInfo.uuId);
		map.put(KEY_DMODEL,deviceInfo.deviceModel);
		map.put(KEY_APPVERISON,appInfo.appVersion);
		map.put(KEY_OSVERSION,deviceInfo.deviceOSVersion);
		map.put(KEY_PLATFORM,"android");
		map.put(KEY_MANUFACTURER,deviceInfo.deviceManufacturer);
		map.put(KEY_RESOLUTION,deviceInfo.deviceResolution);
		map.put(KEY_RESLEVEL,deviceInfo.deviceResLevel);
		

		StringBuilder builder = new StringBuilder();
		// HashMap iteration order is unspecified, so the pair order in the result can vary;
		// readers should look pairs up by key.
		Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
		Map.Entry<String, String> item = null;
		String value = null;
		try{
			while (iterator.hasNext()) {
				item = iterator.next();
				builder.append(item.getKey());
				builder.append("=");

				value = item.getValue();
				if (value != null) {
					builder.append(URLEncoder.encode(value, ENCODEFORMAT));
				} else {
					// A null value, such as appVersion when the package lookup failed, is sent as
					// UNKNOWN.
					builder.append(UNKNOWN);
				}
				builder.append("&");
			}
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Drops the trailing "&"; the map always has nine entries, so the builder is not empty
		// here.
		builder.deleteCharAt(builder.length()-1);
		
		return builder.toString();
	}
	
	private static AppInfo getAppInfo(Context context) {
		AppInfo appInfo = new AppInfo();
		try {
			// On NameNotFoundException the partly filled AppInfo is still returned, leaving
			// appVersion and appName null.
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),PackageManager.GET_CONFIGURATIONS);

			appInfo.galmevelUserId = 0;
			appInfo.appVersion = packageInfo.versionName;
			appInfo.appName = context.getPackageName();
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}
		
		return appInfo;
	}

	private static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String device_id;

		if (tm != null) {
			device_id = tm.getDeviceId();
		} else {
			// Without a TelephonyManager the id falls back to the string "0".
			device_id = "0";
		}
		return device_id;

	}

	private static String getDeviceIdSource() {
		StringBuffer sb = new StringBuffer();
		// Current time in milliseconds followed by a random number below 1000, e.g. 1234567 and 42
		// give "123456742"; this is the seed for the generated UUID.
		sb.append(System.currentTimeMillis()).append(getRandom());
		return sb.toString();
	}

	private static DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo deviceInfo = new DeviceInfo();
		
		int width = 0;
		int height = 0;
		float densityFactor = 0.0f;
		int densityDpi = 0;

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		densityFactor = dm.density;
		densityDpi = dm.densityDpi;

		// Written as height x width, e.g. a display 1080 wide and 1920 high gives "1920x1080".
		deviceInfo.deviceResolution = new StringBuilder()
				.append(height).append("x").append(width).toString();
		// Level "3" when the pixel count is at least 153600 (640*240), otherwise "2"; e.g. 320x240
		// is 76800 pixels and gives "2".
		deviceInfo.deviceResLevel=(width*height>=640*240)?DEVICERESLEVEL_HIGH:DEVICERESLEVEL_MEDIUM;
		deviceInfo.width = width;
		deviceInfo.height = height;
		
		deviceInfo.deviceManufacturer = Build.MANUFACTURER;
		deviceInfo.deviceOSVersion = Build.VERSION.RELEASE;
		deviceInfo.deviceModel = Build.MODEL;
		deviceInfo.deviceNO = getDeviceId(context);
		deviceInfo.imei=getImei(context);
		deviceInfo.uuId = getUUID(context);

		return deviceInfo;
	}

	private static String getImei(Context context){
		
		SharedPreferences settings = context.getSharedPreferences(IMEI, Context.MODE_PRIVATE);
		// The cached value wins, so the telephony id is read only until a value has been stored.
		String imei = settings.getString(IMEIID, null);
		
		if (imei == null) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();

			// 保存 SharedPreferences
			saveImei(context, imei);
		}
		return imei;
	}

	// 随机数字符串
	private static String getRandom() {
		Random random = new Random();// 定义随机类
		int result = random.nextInt(1000);// 随机0-1000，包含0，不包含1000
		StringBuffer sb = new StringBuffer();
		sb.append(result);
		return sb.toString();
	}

	private static String getUUID(Context context) {
		String uuId;
		//检索存储的uuid
		SharedPreferences settings = context.getSharedPreferences(DEVICETABLE, Context.MODE_PRIVATE);
		// A stored UUID is reused, so the id stays stable across calls and app restarts until the
		// app data is cleared.
		uuId = settings.getString(DEVICEID, null);
		// 如果uuid存储的不存在
		if (uuId == null) {
			// 创建UUID
			String deviceIdSrc = getDeviceIdSource();
			try {
				// Name-based UUID from the time-and-random seed, so each fresh install gets a
				// different id.
				uuId = UUID.nameUUIDFromBytes(deviceIdSrc.getBytes(ENCODEFORMAT)).toString();
			} catch (UnsupportedEncodingException e) {
			}
			// 保存 SharedPreferences
			saveData(context, uuId);
		}
		return uuId;
	}

	private static void saveData(Context context, String uuId) {
		SharedPreferences settings = context.getSharedPreferences(DEVICETABLE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(DEVICEID, uuId);
		// commit writes synchronously, so the value is on disk before the caller continues.
		editor.commit();
	}

	private static void saveImei(Context context, String uuId) {
		SharedPreferences settings = context.getSharedPreferences(IMEI, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Stores the given value as the cached imei that getImei reads back.
		editor.putString(IMEIID, uuId);
		editor.commit();
	}
}
