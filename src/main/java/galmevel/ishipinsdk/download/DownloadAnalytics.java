/*
 * Posts download analytics events and keeps one flag per video id in SharedPreferences, so a
 * download's start event and its finish event carry the same flag. getDownloagFlag creates the
 * flag on first use and reuses it until removeDownloadFlag deletes it. The next download of that
 * video then gets a fresh flag.
 */
package galmevel.ishipinsdk.download;

import android.content.Context;
import android.content.SharedPreferences;

import galmevel.event.AnalyticsPoster;
import galmevel.bean.CrashReport;
import galmevel.model.VideoItem;
import galmevel.model.util.AppUtils;

import java.util.HashMap;

/**
 * 下载相关的统计埋点
 */
public class DownloadAnalytics {
	/**
	 * Sends the end half of the pair. It matches the start event only while the flag stored for
	 * this video id is unchanged.
	 */
	public static void downloadFinish(Context context, VideoItem videoItem, String position) {
		CrashReport cr = new CrashReport();
		cr.setEventId("vod_download_finish");
		cr.setFlag(getDownloagFlag(context, "" + videoItem.getId()));
		AnalyticsPoster.getInstance().postAnalyticsEvent(cr, "analytics_eventend", position);
	}

	/**
	 * Posts two events. The first is a vod_download event with the video's name, id, url and tab.
	 * The second is a vod_download_finish event of type analytics_eventstart that carries the
	 * shared flag.
	 */
	public static void downloadStart(Context context, VideoItem videoItem, String position) {

		HashMap<String, String> attributes = new HashMap<String, String>();
		attributes.put("videoname", videoItem.getName());
		attributes.put("videoid", "" + videoItem.getId());
		attributes.put("url", videoItem.getUrl());
		attributes.put("tabname", videoItem.getTabName());

		CrashReport cr = new CrashReport();
		cr.setmAttributes(attributes);
		cr.setEventId("vod_download");
		AnalyticsPoster.getInstance().postAnalyticsEvent(cr, "analytics_event", position);

		CrashReport cr1 = new CrashReport();
		cr1.setmAttributes(attributes);
		cr1.setEventId("vod_download_finish");
		cr1.setFlag(getDownloagFlag(context, "" + videoItem.getId()));
		AnalyticsPoster.getInstance().postAnalyticsEvent(cr1, "analytics_eventstart", position);

	}

	private static final String NAME_SHAREDPREFERENCES = "VIDEO_FLAG_LIST";

	// 每个视频的flag由当前时间和随机数生成，首次生成后保存起来以便复用
	private static String getDownloagFlag(Context context, String videoItemId) {
		SharedPreferences sp = context.getSharedPreferences(NAME_SHAREDPREFERENCES, Context.MODE_PRIVATE);
		// "0" marks a video that has no stored flag yet, and it is replaced by a new flag.
		String flag = sp.getString(videoItemId, "0");
		if (flag.equals("0")) {
			flag = initFlag();
			sp.edit().putString(videoItemId, flag).commit();
		}
		return flag;
	}

	private static String initFlag() {
		return new StringBuffer().append(AppUtils.getCurrentTime()).append(AppUtils.getRandom()).toString();

	}

	/**
	 * videoItemId is the video id key under which the flag was stored.
	 */
	public static void removeDownloadFlag(Context context, String videoItemId) {
		SharedPreferences sp = context.getSharedPreferences(NAME_SHAREDPREFERENCES, Context.MODE_PRIVATE);
		sp.edit().remove(videoItemId).commit();

	}
}
