/*
 * Receives the push SDK's broadcasts, logs each one with a readable dump of its extras, and acts
 * only on custom messages. A custom message is parsed as JSON. Its push object must list the
 * device's stored channelId, or the default channel, among its comma-separated channelIds. A
 * matching push is turned into a PushInfo and passed to PlaybackUtils.handlePush. Registration,
 * notification, rich-push and connection broadcasts are only logged, and any exception in
 * onReceive is swallowed.
 */
package com.miralix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.util.PreferenceUtils;
import com.miralix.android.model.PushInfo;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Push服务相关Receiver
 * 
 * 
 */
public class PushReceiver extends BroadcastReceiver {

    /**
     * Builds a log string with one line per extra. The notification id is read as an int, the
     * connection change as a boolean, and all other keys as strings. The EXTRA JSON is expanded so
     * each of its keys gets its own line; for example, {"a":"1"} adds "value: [a - 1]". A null
     * bundle throws here, and onReceive's catch swallows that, so the broadcast is not handled
     * further.
     */
    private static String formatExtras(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle
                        .getString("cn.jpush.android.EXTRA"))) {
                    Log.i("JIGUANG-Example",
                            "This message has no Extra data");
                    // An empty EXTRA value is logged and skipped, adding no line.
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(
                            bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - "
                                + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed EXTRA JSON adds no line, only this error log.
                    Log.e("JIGUANG-Example",
                            "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     *            接收到的Push自定义内容信息 解析该JsonObject对象
     */
    private void handleCustomMessage(Context context, Bundle bundle) {
        // The message must hold a push object with channelIds, type, title and content. Any
        // missing key throws JSONException, which is logged, and the push is dropped.
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        JSONObject push;
        try {
            push = new JSONObject(message).getJSONObject("push");
            String pushChannel = push.getString("channelIds");
            final String currentChannel = PreferenceUtils.getString("channelId",
                    AppUtils.getString(R.string.default_channel));
            // A push not aimed at this device's channel is dropped before any other field is read.
            if (!isChannelMatched(pushChannel, currentChannel)) {
                return;
            }
            PushInfo pushInfo = new PushInfo();

            pushInfo.setType(push.getString("type"));
            pushInfo.setTitle(push.getString("title"));
            pushInfo.setContent(push.getString("content"));
            // typeMain reads no extra fields. typeVoice adds videoId and videoType, typePage adds
            // url, and typeUrgency adds three urgency fields plus a location check. Any other type
            // goes to handlePush with only the common fields.
            if (!pushInfo.getType().equals(pushInfo.typeMain)) {
                if (pushInfo.getType().equals(pushInfo.typeVoice)) {
                    pushInfo.setVideoId(push.getString("videoId"));
                    pushInfo.setVideoType(push.getString("videoType"));
                } else if (pushInfo.getType().equals(pushInfo.typePage)) {
                    pushInfo.setUrl(push.getString("url"));
                } else if (pushInfo.getType().equals(pushInfo.typeUrgency)) {
                    pushInfo.setUrgencyInfoTitle(push.getString("urgencyInfoTitle"));
                    pushInfo.setUrgencyInfoContent(push
                            .getString("urgencyInfoContent"));
                    pushInfo.setUrgencyInfoLevle(push.getString("urgencyInfoLevle"));
                    String province = push.getString("locationCity");
                    // An urgency push is handled only when locationCity contains the city from
                    // ApplicationData; for example, "A,B" passes for city B. Otherwise it is
                    // dropped.
                    if (province == null
                            || !province.contains(ApplicationData.globalContext.getMyCity())) {
                        return;
                    }
                    // Returning here keeps handlePush from running a second time for urgency
                    // pushes.
                    PlaybackUtils.handlePush(context, pushInfo);
                    return;
                }
            }
            PlaybackUtils.handlePush(context, pushInfo);
        } catch (JSONException e) {
            Log.e("JIGUANG-Example",
                    "[MyReceiver] Custom message JSON error", e);
        }
    }

    /**
     * @param currentChannel
     *            当前频道 推送频道，对比是否需要接收该推送
     */
    private boolean isChannelMatched(String pushChannel,
            String currentChannel) {
        // An empty channel list matches nothing.
        if (AppUtils.isEmpty(pushChannel)) {
            return false;
        }
        // Matching compares whole comma-separated entries, ignoring case: "a,B" matches "b", but
        // "ab" does not match "a". Spaces are not trimmed, so "a, b" does not match "b".
        String[] pushChannels = pushChannel.split(",");
        for (String channel : pushChannels) {
            if (channel.equalsIgnoreCase(currentChannel)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The extras are formatted before the action is checked, so every broadcast gets
            // logged.
            Bundle bundle = intent.getExtras();
            Log.d("JIGUANG-Example",
                    "[MyReceiver] onReceive - " + intent.getAction()
                            + ", extras: " + formatExtras(bundle));

            // Each constant is compared against the action, so a null action falls through to the
            // final else branch and is logged.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle
                        .getString("cn.jpush.android.REGISTRATION_ID");
                Log.d("JIGUANG-Example",
                        "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
                    .getAction())) {
                Log.d("JIGUANG-Example",
                        "[MyReceiver] 接收到推送下来的自定义消息: "
                                + bundle.getString("cn.jpush.android.MESSAGE"));
                handleCustomMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED"
                    .equals(intent.getAction())) {
                Log.d("JIGUANG-Example",
                        "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle
                        .getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d("JIGUANG-Example",
                        "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED"
                    .equals(intent.getAction())) {
                Log.d("JIGUANG-Example",
                        "[MyReceiver] 用户点击打开了通知");

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent
                    .getAction())) {
                Log.d("JIGUANG-Example",
                        "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
                                + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent
                    .getAction())) {
                // A missing CONNECTION_CHANGE extra reads as false.
                boolean connected = intent.getBooleanExtra(
                        "cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w("JIGUANG-Example",
                        "[MyReceiver]" + intent.getAction()
                                + " connected state change to " + connected);
            } else {
                Log.d("JIGUANG-Example",
                        "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }
    }

}
