/*
 * Handles two custom broadcasts. A notification button click collapses the status bar and opens
 * one of four screens, chosen by the ButtonId extra. A video broadcast requests video details and
 * starts the player when the reply arrives. On the video path, the reply's videoInfoPay and
 * videoInfo objects set the shared PlaybackUtils.needPay flag and fill a VideoBean that is handed
 * to IJKPlayerActivity. Every activity is started with FLAG_ACTIVITY_NEW_TASK because the context
 * comes from a receiver, not an activity.
 */
package com.miralix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.ijkplayer.IJKPlayerActivity;
import com.miralix.android.ijkplayer.VideoBean;
import com.miralix.android.ijkplayer.util.PlayerIntentKeys;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.request.VideoInfoRequest;
import com.miralix.android.view.mainpage.HomeActivity;
import com.miralix.android.view.mainpage.mine.book.BookShelfActivity;
import com.miralix.android.view.personalcenter.ShortCutWiFiActivity;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷入口Receiver
 * 
 * 
 */
public class ButtonBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Collapses the notification shade through reflection on the "statusbar" system service. API
	 * 16 and below expose collapse(), and later levels expose collapsePanels(). Any failure, such
	 * as a missing method, is printed and swallowed, so the button action below still runs.
	 */
	public void collapseStatusBar(Context context) {
		try {
			Object statusBarService = context.getSystemService("statusbar");
			Method collapse = null;
			if (Build.VERSION.SDK_INT <= 16) {
				collapse = statusBarService.getClass().getMethod("collapse");
			} else {
				collapse = statusBarService.getClass().getMethod(
						"collapsePanels");
			}
			collapse.invoke(statusBarService);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.notification.intent.action.ButtonClick")) {
			// A missing ButtonId extra defaults to 0, which opens the system Wi-Fi settings. Ids
			// outside 0 to 3 only collapse the bar.
			int buttonId = intent.getIntExtra("ButtonId", 0);
			this.collapseStatusBar(context);
			Intent intentToFire;
			switch (buttonId) {
			case 0:
				intentToFire = new Intent(Settings.ACTION_WIFI_SETTINGS);
				intentToFire.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentToFire);
				break;

			case 1:
				intentToFire = new Intent(context, ShortCutWiFiActivity.class);
				intentToFire.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentToFire);
				break;
			case 2:
				intentToFire = new Intent(context, HomeActivity.class);
				// The action string is all that sets this launch apart from a plain HomeActivity
				// start.
				intentToFire.setAction("com.cbc.android.OPEN_VIDEO");
				intentToFire.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentToFire);
				break;
			case 3:
				intentToFire = new Intent(context, BookShelfActivity.class);
				intentToFire.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentToFire);
				break;
			default:
				break;
			}
		} else if (action.equals("com.notification.intent.action.Video")) {
			final String videoId = intent.getStringExtra("video_id_push");

			// videoType is final because the callback below reads it when the reply arrives.
			final String videoType = intent.getStringExtra("video_type_push");

			int videoCP = intent.getIntExtra("video_cp_push", 0);

			// The request runs with the push's id, type and cp value, and its result reaches the
			// callback asynchronously, so the player starts only after the reply.
			VideoInfoRequest request = new VideoInfoRequest(null);

			request.request(null, videoId, videoType, videoCP,
					new ResultCallback() {
						@Override
						public void callBack(Object data) {
							// A null reply starts nothing. A missing key or a wrong type anywhere
							// in the reply throws JSONException, which is printed and also starts
							// nothing.
							if (data != null) {
								JSONObject jObject = null;
								try {
									jObject = ((JSONObject) data)
											.getJSONObject("videoInfoPay");
									String cp = jObject.getString("cp");
									Boolean videoState = jObject
											.getBoolean("state");
									Boolean paystate = jObject
											.getBoolean("pay_state");
									// needPay is true only when state is true and pay_state is
									// false; for example, state=true and pay_state=false give
									// true, and every other pair gives false. The flag is static,
									// so other readers of PlaybackUtils.needPay see this value
									// too.
									if (videoState && !paystate) {
										PlaybackUtils.needPay = true;
									} else {
										PlaybackUtils.needPay = false;
									}
									String id = jObject.getString("videoId");
									String imgUrl = jObject.getString("imgUrl");
									String videoUrl = jObject
											.getString("videoUrl");
									String videoName = jObject
											.getString("videoName");
									String offset = jObject.getString("offset");
									Boolean isdownload = jObject
											.getBoolean("download_state");
									String startOffset = jObject
											.getString("startOffset");
									String endOffset = jObject
											.getString("endOffset");
									String vipText = jObject
											.getString("vipText");
									String payText = jObject
											.getString("payText");
									String vipUrl = jObject.getString("vipUrl");
									String payUrl = jObject.getString("payUrl");
									String seriesNum = jObject
											.getString("seriesNum");
									int integerId = Integer.parseInt(id);

									JSONObject videoInfo = ((JSONObject) data)
											.getJSONObject("videoInfo");

									String shareTitle = videoInfo
											.getString("shareTitle");
									String shareContent = videoInfo
											.getString("shareContent");
									String shareUrl = videoInfo
											.getString("shareUrl");
									String shareImage = videoInfo
											.getString("shareImage");

									int videoId = Integer.parseInt(id);
									String detailUrl = jObject
											.getString("detailUrl");
									// The reply's detail path is joined to the server address,
									// with each '#' turned into '/' as the other player routes do.
									detailUrl = CommonUtils.joinPath(AppUtils.getAddress(),
											detailUrl).replaceAll("#", "/");
									Intent intents = new Intent(context,
											IJKPlayerActivity.class);
									VideoBean b;
									b = new VideoBean();
									b.setId(integerId);
									b.setUrl(videoUrl);
									b.setWebUrl(detailUrl);
									b.setName(videoName);
									// applySourceType gets the push's type string together with
									// the id parsed from the reply.
									b.applySourceType(videoType, videoId);
									// Attempt-watch mirrors needPay, so a video that needs payment
									// opens in that mode.
									b.setAttemptWatch(PlaybackUtils.needPay);
									b.setLogoUrl(imgUrl);
									b.setSeriesNum(seriesNum);
									b.setStartOffset(startOffset);
									b.setEndOffset(endOffset);
									b.setShareContent(shareContent);
									b.setShareTitle(shareTitle);
									b.setShareUrl(shareUrl);
									b.setShareImage(shareImage);
									b.setCommentState(videoInfo
											.getBoolean("commentState"));
									b.setDownloadState(videoInfo
											.getBoolean("downloadState"));
									b.setFavState(videoInfo.getBoolean("favState"));
									b.setShareState(videoInfo
											.getBoolean("shareState"));
									// The vip and pay texts and URLs are copied only when payment
									// is needed; otherwise the bean leaves them unset.
									if (PlaybackUtils.needPay) {
										b.setVipText(vipText);
										b.setPayText(payText);
										b.setVipUrl(vipUrl);
										b.setPayUrl(payUrl);
									}
									// The whole bean travels as a single extra under
									// PlayerIntentKeys.VIDEO_BEAN.
									intents.putExtra(PlayerIntentKeys.VIDEO_BEAN, b);
									intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intents);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});

		}
	}
}
