/*
 * Loads a list of recommended partner apps from a URL held in string resources and passes it to a
 * callback as a List of AppPaterInfo. The constructor stores the callback before starting the GET,
 * so it is in place before any reply. Each list element must carry appId, appName, appIcon,
 * appDownloadUrl and an appInfo object with packageName and className.
 */
package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.R;
import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.AppPaterInfo;
import com.miralix.android.model.ObjectPair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnerGameListTask extends AsyncRequest implements RequestCallback {

    /**
     * 应用包推荐接口
     */
    static final String partnerListUrl = AppUtils.getString(R.string.partner_game_list);
    
    /**
     * 应用包推荐回调接口
     */
    private ResponseCallback callback;
    
    public PartnerGameListTask(Activity context, ResponseCallback callback) {
        this.callback = callback;
        super.onStartTaskGet(context, this, partnerListUrl, null);
    }

    @Override
    public boolean handleCode(int code, String message) {
        return false;
    }

    @Override
    public Object parserData(JSONObject json) throws JSONException {
        // A single element missing any required field makes getString or getJSONObject throw, so
        // no partial list is returned.
        JSONArray appPaters = json.getJSONArray("list");
        List<AppPaterInfo> datas = new ArrayList<AppPaterInfo>();
        for (int i = 0; i < appPaters.length(); i++) {
            JSONObject temp = (JSONObject) appPaters.opt(i);
            
            AppPaterInfo appPaterInfo = new AppPaterInfo();
            appPaterInfo.setAppId(temp.getString("appId"));//应用包Id
            appPaterInfo.setAppName(temp.getString("appName"));//应用包名称
            appPaterInfo.setAppIcon(temp.getString("appIcon"));//应用包图标
            appPaterInfo.setAppDownloadUrl(temp.getString("appDownloadUrl"));//应用包下载地址

            JSONObject appInfo = temp.getJSONObject("appInfo");//应用包执行信息
            // The launch target is kept as a pair of package name and then class name.
            appPaterInfo.setAppInfo(new ObjectPair<String, String>(appInfo.getString("packageName"), appInfo.getString("className")));
            
            datas.add(appPaterInfo);
        }
        
        return datas;
    }

    @Override
    public void requestSuccess(Object obj) {
        // With no callback, the parsed list is discarded.
        if (callback != null) {
            callback.callBack(obj);
        }
    }

    @Override
    public void uploadProgress(long uploadSize, long totalSize) {

    }

    @Override
    public void requestCancel() {
    }

    @Override
    public boolean requestFailed(Exception e) {
        return false;
    }

    @Override
    public void requestParserFinishedOnAysncTask(Object object) {
    }

}
