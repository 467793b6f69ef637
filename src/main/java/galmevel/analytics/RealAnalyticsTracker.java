/*
 * Collects app start, exit, update, crash, custom and keep-alive analytics events and hands each
 * one to an EventSender as a serialized string map. The constructor does several things in order:
 * it installs an ExceptionReporter as the default uncaught-exception handler, activates the
 * sender, borrows its pending queue, fills a DataModel with device and session fields, and
 * schedules a broadcast that repeats every eight hours. Timed events are queued by onEventBegin,
 * can gain attributes through appendAttributes, and are removed and sent by onEventEnd. Other
 * events go straight through internalSend, which merges every DataModel field into the outgoing
 * map.
 */
package galmevel.analytics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import galmevel.model.util.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

class RealAnalyticsTracker {

	private final static String TAG = "RealAnalyticsTracker";
	private final static boolean LOG_ON = false;

	private final static String ACTION_REPORT_KEEP_ALIVE = "galmevel.intent.action.REPORT_KEEP_ALIVE";

	/** 保活事件上报间隔：8小时 */
	private final static long INTERVAL_REPORT_KEEP_ALIVE = 8 * 3600L * 1000L;

	private Context mContext;

	private AlarmManager mKeepAliveAlarm;
	private KeepAliveReceiver mKeepAliveReporter;

	private String mAppStartTime;

	private EventSender mEventSender;
	/** 模型中的共享数据 */
	private DataModel mModel;
	/**
	 * This is the EventSender's own pending queue, so entries added here are shared with the
	 * sender. Each entry holds startdt, eventid, attribute and flag.
	 */
	private LinkedBlockingQueue<Map<String, String>> mPendingEvents;
	private ExceptionParser mExceptionParser;

	private PendingIntent mKeepAliveIntent;

	/**
	 * Runs on each alarm broadcast: it sends a keep-alive stamped with the current time, then
	 * makes it the referrer for the next event.
	 */
	private class KeepAliveReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			internalSend("custom_event", constructKeepAliveEvent(AppUtils.getCurrentTimeMillisecond()));
			setReferrer("pushengine_keepalive");
		}
	}

	public RealAnalyticsTracker(Context context) {
		long currentTimeMillis = System.currentTimeMillis();

		// Captured once per tracker; sendAppStart and sendAppExit both use it as startdt, so exit
		// length spans the whole tracker lifetime.
		mAppStartTime = AppUtils.formatTime(currentTimeMillis);
		mContext = context;

		// The previous default handler is passed to ExceptionReporter, so the new handler is
		// installed with a reference to it.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(this, Thread.getDefaultUncaughtExceptionHandler()));
		mExceptionParser = new ExceptionParser();

		mEventSender = EventSender.activate(context);

		// Must follow activate, because the queue comes from the activated sender.
		mPendingEvents = mEventSender.getPendingQueue();

		initModel(context);

		// 注册并设置8小时的保活事件上报。
		mKeepAliveReporter = new KeepAliveReceiver();
		mContext.registerReceiver(mKeepAliveReporter, new IntentFilter(ACTION_REPORT_KEEP_ALIVE));
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent for this action,
		// which is what the cancel calls in close and closeForGalmevel match.
		mKeepAliveIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_REPORT_KEEP_ALIVE),
				PendingIntent.FLAG_UPDATE_CURRENT);
		mKeepAliveAlarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// The first delivery is one interval after construction, not immediately. RTC_WAKEUP wakes
		// the device for it.
		mKeepAliveAlarm.setRepeating(AlarmManager.RTC_WAKEUP, currentTimeMillis + INTERVAL_REPORT_KEEP_ALIVE,
				INTERVAL_REPORT_KEEP_ALIVE, mKeepAliveIntent);
	}

	/**
	 * Matches queued entries whose eventid and flag equal the arguments as given. onEventBegin
	 * stored "none" for a null flag, so a null flag here matches no entry.
	 */
	void appendAttributes(String eventId, Map<String, String> eventAttr, String flag) {
		if (TextUtils.isEmpty(eventId)) {
			throw new IllegalStateException("appendAttributes requires eventId to be set");
		}

		if (!mPendingEvents.isEmpty()) {
			for (Map<String, String> event : mPendingEvents) {
				if (event.get("eventid").equals(eventId) && event.get("flag").equals(flag)) {
					StringBuilder sb = new StringBuilder();
					String oldAttr = event.get("attribute");
					String newAttr = AppUtils.convertMapToString(eventAttr);
					if (newAttr != null) {
						// Merge the two serialized maps into one
						String head = oldAttr.lastIndexOf("}") < 0 ? "{" : oldAttr.substring(0, oldAttr.lastIndexOf("}"));
						String tail = newAttr.substring(newAttr.indexOf("{") + 1);
						boolean needComma = !head.trim().endsWith("{") && !tail.trim().startsWith("}");
						oldAttr = needComma ? head + "," : head;
						newAttr = tail;
						event.put("attribute", sb.append(oldAttr).append(newAttr).toString());
					}
				}
			}
		}
	}

	/**
	 * After this, mEventSender is null, so internalSend and onEventEnd return without sending.
	 * closeForGalmevel leaves the sender active.
	 */
	void close() {
		// unregisterReceiver throws if the receiver is not registered, for example on a second
		// close. Catching it lets the alarm cancel still run.
		try {
			mContext.unregisterReceiver(this.mKeepAliveReporter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mKeepAliveAlarm.cancel(mKeepAliveIntent);

		if (mEventSender != null) {
			mEventSender.inactivate();
		}
		mEventSender = null;
	}

	void closeForGalmevel() {
		try {
			mContext.unregisterReceiver(this.mKeepAliveReporter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mKeepAliveAlarm.cancel(mKeepAliveIntent);
	}

	private String getDoId(Context context) {
		// The default "0" lets the first setDoId parse it and store 1.
		return context.getSharedPreferences("shared_preferences_data_statistics", Context.MODE_PRIVATE).getString("doid", "0");
	}

	private String getFirstTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("shared_preferences_data_statistics", Context.MODE_PRIVATE);

		// Written once on first launch and returned unchanged afterwards. If the current time
		// string is empty, "none" is returned and nothing is stored, so a later call tries again.
		String time = sp.getString("ftime", null);
		if (time == null) {
			time = AppUtils.getCurrentTimeMillisecond();
			if (TextUtils.isEmpty(time)) {
				return "none";
			} else {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("ftime", time);
				editor.commit();
				return time;
			}
		} else {
			return time;
		}
	}

	/**
	 * Does nothing after close. The caller's map is modified in place.
	 */
	void internalSend(String actionType, Map<String, String> valueMap) {
		if (mEventSender == null) {
			return;
		}

		if (valueMap == null) {
			valueMap = new HashMap<String, String>();
		}

		// A caller-supplied startdt is kept; otherwise the current time is used.
		String strStartdt = valueMap.containsKey("startdt") ? valueMap.get("startdt") : AppUtils.getCurrentTimeMillisecond();
		valueMap.put("startdt", strStartdt);
		valueMap.put("action_type", actionType);
		valueMap.put("network", AppUtils.getNetworkType(mContext));
		valueMap.put("access_point", AppUtils.getApn(mContext));
		valueMap.put("l", AppUtils.getLocalLanguage());
		// Model fields go in last, so they override caller keys of the same name, such as referer
		// or doid.
		valueMap.putAll(mModel.getKeysAndValues());

		Event event = new Event();
		event.id = String.valueOf(System.currentTimeMillis());
		event.info = AppUtils.convertMapToString(valueMap);
		// Crash events carry an exceptionMessage key, so their info is also logged at error level.
		if (event.info.contains("exception")) {
			Log.e(TAG, event.info);
		}
		event.stored = false;

		mEventSender.sendEvent(event);
	}

	/**
	 * A null flag is stored as "none". The add always happens, so several entries may share an
	 * eventid and flag; onEventEnd then ends the earliest one in queue order.
	 */
	void onEventBegin(String eventId, Map<String, String> eventAttr, String flag) {
		if (TextUtils.isEmpty(eventId)) {
			throw new IllegalStateException("onEventBegin requires eventId to be set");
		}

		Map<String, String> event = new HashMap<String, String>();
		event.put("startdt", AppUtils.getCurrentTimeMillisecond());
		event.put("eventid", eventId);
		event.put("attribute", AppUtils.convertMapToString(eventAttr));

		if (flag != null) {
			event.put("flag", flag);
		} else {
			event.put("flag", "none");
		}

		if (!mPendingEvents.isEmpty())
			for (Map<String, String> e : mPendingEvents)
				if ((e.get("eventid")).equals(event.get("eventid"))) {
					e.get("flag").equals(event.get("flag"));
				}
		mPendingEvents.add(event);
	}

	/**
	 * Only the first matching entry is removed. The break right after remove stops iteration over
	 * the changed queue.
	 */
	void onEventEnd(String eventId, String flag) {
		if (TextUtils.isEmpty(eventId)) {
			throw new IllegalStateException("onEventEnd requires eventId to be set");
		}

		if (mPendingEvents == null) {
			return;
		}

		if (mEventSender == null) {
			return;
		}

		Map<String, String> commonParams = new HashMap<String, String>();
		commonParams.put("action_type", "custom_event");
		commonParams.put("network", AppUtils.getNetworkType(mContext));
		commonParams.put("access_point", AppUtils.getApn(mContext));
		commonParams.put("l", AppUtils.getLocalLanguage());

		Map<String, String> event = new HashMap<String, String>();

		boolean isEventExist = false;

		if (!mPendingEvents.isEmpty()) {
			for (Map<String, String> _event : mPendingEvents) {
				if (_event.get("eventid").equals(eventId) && _event.get("flag").equals(flag == null ? "none" : flag)) {
					isEventExist = true;
					mPendingEvents.remove(_event);
					// The flag only pairs begin and end calls and is not sent.
					_event.remove("flag");
					event.putAll(_event);
					break;
				}
			}
		}

		if (isEventExist) {
			setPlayId();
			setDoId();

			// The common fields and model fields are applied over the queued entry, so they win on
			// shared keys. The referer is read before setReferrer(eventId). Example: ending "A"
			// then calling sendEvent("B") sends A with the previous referrer and B with referer
			// "A".
			commonParams.putAll(mModel.getKeysAndValues());
			event.putAll(commonParams);
			event.put("referer", getReferrer());
			event.put("stopdt", AppUtils.getCurrentTimeMillisecond());
			// Duration runs from the startdt set in onEventBegin to this stop time.
			event.put("length", AppUtils.getTimeLength(event.get("startdt"), event.get("stopdt")));

			Event obj = new Event();
			obj.id = String.valueOf(System.currentTimeMillis());

			obj.info = AppUtils.convertMapToString(event);
			obj.stored = false;

			mEventSender.sendEvent(obj);

			setReferrer(eventId);
		}
	}

	void sendAppExit() {
		setPlayId();
		setDoId();

		String stopTime = AppUtils.getCurrentTimeMillisecond();

		Map<String, String> eventMap = new HashMap<String, String>();
		eventMap.put("startdt", mAppStartTime);
		eventMap.put("stopdt", stopTime);
		eventMap.put("length", AppUtils.getTimeLength(mAppStartTime, stopTime));

		internalSend("exit", eventMap);
	}

	/**
	 * Two events are sent and the ids are bumped twice. For example, a stored doid of 0 gives
	 * applicationstart doid 1 and the keep-alive doid 2, both with startdt mAppStartTime.
	 */
	void sendAppStart() {
		setPlayId();
		setDoId();

		Map<String, String> eventMap = new HashMap<String, String>();
		eventMap.put("startdt", mAppStartTime);
		internalSend("applicationstart", eventMap);

		internalSend("custom_event", constructKeepAliveEvent(mAppStartTime));
		setReferrer("pushengine_keepalive");
	}

	/**
	 * Bumps play_id and doid as a side effect, so each keep-alive, whether from the alarm or from
	 * start, advances both counters.
	 */
	private Map<String, String> constructKeepAliveEvent(String startTime) {
		setPlayId();
		setDoId();

		Map<String, String> eventMap = new HashMap<String, String>();
		eventMap.put("startdt", startTime);
		eventMap.put("eventid", "pushengine_keepalive");
		eventMap.put("attribute", null);

		return eventMap;
	}

	void sendEvent(String eventId, Map<String, String> eventAttr) {
		if (TextUtils.isEmpty(eventId)) {
			throw new IllegalStateException("sendEvent requires eventId to be set");
		}

		setPlayId();
		setDoId();

		Map<String, String> event = new HashMap<String, String>();
		event.put("startdt", AppUtils.getCurrentTimeMillisecond());
		event.put("eventid", eventId);
		event.put("attribute", AppUtils.convertMapToString(eventAttr));

		internalSend("custom_event", event);

		setReferrer(eventId);
	}

	void sendException(String message) {
		setPlayId();
		setDoId();

		Map<String, String> eventMap = new HashMap<String, String>();
		eventMap.put("exceptionMessage", message);
		internalSend("crashInfo", eventMap);
	}

	/**
	 * Unlike the message overload, this one and sendUpdate leave play_id and doid unchanged.
	 */
	void sendException(String className, Throwable throwable) {
		Map<String, String> event = new HashMap<String, String>();
		event.put("exceptionMessage", mExceptionParser.getDescription(className, throwable));
		internalSend("crashInfo", event);
	}

	void sendUpdate(String previousVersion) {
		Map<String, String> event = new HashMap<String, String>();
		event.put("previousversion", previousVersion);
		internalSend("update", event);
	}

	/**
	 * The stored doid must be a decimal integer for parseInt. commit writes synchronously, so the
	 * counter carries across launches.
	 */
	private void setDoId() {
		mModel.set("doid", String.valueOf(1 + Integer.parseInt(mModel.get("doid"))));

		SharedPreferences.Editor editor = mContext.getSharedPreferences("shared_preferences_data_statistics", Context.MODE_PRIVATE).edit();
		editor.putString("doid", mModel.get("doid"));
		editor.commit();
	}

	private void initModel(Context context) {
		mModel = new DataModel();
		// Built from the current time plus a random part, once per tracker instance.
		mModel.set("Login_ID", AppUtils.getCurrentTime() + AppUtils.getRandom());
		// play_id restarts at 0 for each tracker, unlike doid.
		mModel.set("play_id", String.valueOf(0));
		mModel.set("doid", getDoId(context));
		mModel.set("marketid", AppUtils.getMarketId(context));
		mModel.set("app_v", AppUtils.getAppVersion(context));
		mModel.set("userid", AppUtils.getUUID(context));
		mModel.set("operation_system", "Android");
		mModel.set("os_version", AppUtils.getOsVersion());
		mModel.set("Manufacturer", AppUtils.getManufacturer());
		mModel.set("device_type", AppUtils.getDeviceType());
		mModel.set("resolution", AppUtils.getResolution(context));
		mModel.set("mac", AppUtils.getLocalMacAddress(context));
		mModel.set("imei", AppUtils.getImei(context));
		mModel.set("referer", "none");
		mModel.set("ftime", getFirstTime(context));
		mModel.set("appkey", AppUtils.getAppKey(context));
	}

	private void setPlayId() {
		mModel.set("play_id", String.valueOf(1 + Integer.parseInt(mModel.get("play_id"))));
	}

	void setAppkey(String key) {
		// A null or empty key falls back to the key from AppUtils.
		if (TextUtils.isEmpty(key)) {
			mModel.set("appkey", AppUtils.getAppKey(mContext));
		} else {
			mModel.set("appkey", key);
		}
	}

	void setReferrer(String referer) {
		mModel.set("referer", referer);
	}

	private String getReferrer() {
		String referrer = mModel.get("referer");

		return referrer;
	}

	/**
	 * 这个类的线程安全应当自负。
	 */
	private static class DataModel {
		private Map<String, String> mMap;

		public DataModel() {
			mMap = new HashMap<String, String>();
		}

		/**
		 * Returns "none" only for an empty key. Otherwise it returns the stored value, which is
		 * null for an absent key.
		 */
		public synchronized String get(String key) {
			String value = mMap.get(key);

			return TextUtils.isEmpty(key) ? "none" : value;
		}

		/**
		 * Returns a copy, so callers merge a snapshot taken under the lock.
		 */
		public synchronized Map<String, String> getKeysAndValues() {
			Map<String, String> keysAndValues = new HashMap<String, String>(mMap);
			keysAndValues.putAll(mMap);
			return keysAndValues;
		}

		public synchronized void set(String key, String value) {
			mMap.put(key, value);
		}
	}

}
