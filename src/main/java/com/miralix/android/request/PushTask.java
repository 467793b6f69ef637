/*
 * Polls the server for a push message and keeps the polling going. The constructor sends the
 * request at once with the last saved send time and the user's city. parserData builds a PushInfo
 * from the reply's push object, and requestParserFinishedOnAysncTask saves its send time and
 * polling interval to preferences. requestSuccess shows the message, keeps urgent messages in
 * their own preferences file and schedules the next alarm. requestFailed also schedules the alarm,
 * so a failed poll does not stop later ones.
 */
package com.miralix.android.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.model.PushInfo;
import com.miralix.android.server.Server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTask extends AsyncRequest implements RequestCallback {

    private Context context;

    public PushTask(Context context){
        this.context = context;
        String pushPath = "/api/push/";
        String pushUrl = AppUtils.getAddress() + pushPath;

        // Holds the sendTime saved from an earlier reply; before any has been saved it is whatever
        // PreferenceUtil.getString returns for a missing key.
        String lastSendTime = PreferenceUtil.getString("pushLastSendTime");
        Map<String, String> params = new HashMap<String, String>();
        params.put("lastSendTime", lastSendTime);
        params.put("locationCity", ApplicationData.globalContext.getMyCity());

        onStartTaskPost(null, this, pushUrl, params);
    }

    @Override
    public boolean handleCode(int responseCode, String responseMsg) {
        return false;
    }

    @Override
    public Object parserData(JSONObject jObject) throws JSONException {
        if (responseCode == 100) {
            JSONObject object = jObject.getJSONObject("push");
            PushInfo info = new PushInfo();
            info.setTitle(object.getString("title"));
            info.setContent(object.getString("content"));
            info.setType(object.getString("type"));
            info.setVideoId(object.getString("videoId"));
            info.setVideoType(object.getString("videoType"));
            info.setUrl(object.getString("url"));
            info.setSendTime(object.getString("sendTime"));
            info.setPushSpaceTime(object.getString("pushSpaceTime"));
            info.setUrgencyInfoTitle(object.getString("urgencyInfoTitle"));
            info.setUrgencyInfoContent(object.getString("urgencyInfoContent"));
            info.setUrgencyInfoLevle(object.getString("urgencyInfoLevle"));
            return info;
        }
        return null;
    }

    @Override
    public void uploadProgress(long loaded, long total) {

    }

    @Override
    public void requestCancel() {
    }

    @Override
    public boolean requestFailed(Exception exception) {
        // The interval comes from preferences, defaults to 60000 (1 × 60 × 1000) when none has
        // been stored, and is passed as both arguments of scheduleAlarm.
        long timeSpace = PreferenceUtil.getLong("pushTimeSpace", 1 * 60 * 1000);
        Server.scheduleAlarm(context, timeSpace, timeSpace);
        return false;
    }

    @Override
    public void requestParserFinishedOnAysncTask(Object obj) {
        if (obj != null) {
            PushInfo info = (PushInfo)obj;
            // sendTime is saved only for replies with a non-empty type, but the interval is saved
            // for every parsed reply; Long.parseLong throws NumberFormatException if pushSpaceTime
            // is not an integer string.
            if (!AppUtils.isEmpty(info.getType())) {
                PreferenceUtil.putString("pushLastSendTime", info.sendTime);
            }
            PreferenceUtil.putLong("pushTimeSpace", Long.parseLong(info.pushSpaceTime));
        }
    }

    @Override
    public void requestSuccess(Object obj) {
        if (obj != null) {
            PushInfo info = (PushInfo)obj;
            if (!AppUtils.isEmpty(info.getType())) {
                PlaybackUtils.handlePush(context, info);
                // Urgent messages are also kept in the urgencyInfo preferences, with urgencyWatch
                // set to true and the local time as a yyyyMMddHHmmss string; commit writes them
                // synchronously.
                if(info.getType().equals(info.typeUrgency)){
                    SharedPreferences sharedPreferences = ApplicationData.globalContext.getSharedPreferences("urgencyInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    editor.putString("urgencyInfoTitle",info.getUrgencyInfoTitle());
                    editor.putString("urgencyInfoLevle",info.getUrgencyInfoLevle());
                    editor.putString("urgencyInfoContent",info.getUrgencyInfoContent());
                    editor.putBoolean("urgencyWatch",true);
                    Date todayDate = new Date();
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                    String todayStr = format.format(todayDate);
                    editor.putString("urgencyInfoTime", todayStr);
                    editor.commit();
                }
            }
        }
        // Runs on every success, even for a null or empty-type reply, so polling goes on when
        // there is nothing to show.
        long timeSpace = PreferenceUtil.getLong("pushTimeSpace", 1 * 60 * 1000);
        Server.scheduleAlarm(context, timeSpace, timeSpace);
    }

}
