/*
 * Fetches a list of SSID and password pairs from the resource host and keeps it in the
 * application-wide authApList map, keyed by SSID. Creating an instance is the whole call, because
 * the constructor starts the GET. On a good reply, parserData rebuilds the shared map and also
 * returns the entries as a list. On failure, requestFailed keeps a non-empty existing map;
 * otherwise it fills a new map from a bundled asset that uses the same "ssidList" layout.
 */
package com.miralix.android.request;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.manager.ParseBuildInManager;
import com.miralix.android.common.util.FileUtil;
import com.miralix.android.model.MiraLixSpotInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AuthApListTask extends AsyncRequest implements RequestCallback {

    private ResponseCallback callback;
    
    /**
     * Each new instance sends exactly one request, because the GET is started here and the class
     * has no separate start method.
     */
    public AuthApListTask() {
        callback = callback;
        super.onStartTaskGet(null, this, AppUtils.getString(R.string.res_host_address) + "/api/list.json", null);
    }

    @Override
    public boolean handleCode(int code, String message) {
        return false;
    }

    /**
     * If the shared map already holds entries, it is cleared in place so other holders of that map
     * see the new contents; otherwise a new map is made. Each element needs both "ssid" and
     * "password" strings, or getString throws JSONException. If an SSID appears twice, the later
     * entry replaces the earlier one in the map, but both stay in the returned list.
     */
    @Override
    public Object parserData(JSONObject json) throws JSONException {
        
        /*
         * 清空已有的map  或新建
         */
        if(ApplicationData.globalContext.authApList != null && ApplicationData.globalContext.authApList.size() > 0){
            ApplicationData.globalContext.authApList.clear();
        }else{
            ApplicationData.globalContext.authApList = new ConcurrentHashMap<String, MiraLixSpotInfo>(10);
        }
        
        JSONArray authAps = json.getJSONArray("ssidList");
        List<MiraLixSpotInfo> datas = new ArrayList<MiraLixSpotInfo>();
        for (int i = 0; i < authAps.length(); i++) {
            JSONObject temp = (JSONObject) authAps.opt(i);
            
            MiraLixSpotInfo info = new MiraLixSpotInfo();
            info.setSsid(temp.getString("ssid"));
            info.setPassword(temp.getString("password"));
            
            datas.add(info);
            
            // 添加到集合里
            ApplicationData.globalContext.authApList.put(info.getSsid(), info);
        }
        
        return datas;
    }

    @Override
    public void requestSuccess(Object obj) {
        // The parsed list is passed on only when a callback is present; otherwise it stays
        // available only through the shared map.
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

    /**
     * Always returns true. If the bundled asset is malformed part-way through, the entries put
     * before the bad element stay in the new map and the rest are skipped.
     */
    @Override
    public boolean requestFailed(Exception e) {
        
        /*
         * 已有列表时直接沿用，否则读取内置列表
         */
        if(ApplicationData.globalContext.authApList != null && ApplicationData.globalContext.authApList.size() > 0){

        }else{
            //新建
            ApplicationData.globalContext.authApList = new ConcurrentHashMap<String, MiraLixSpotInfo>(10);
            //本地读取
            String authSsidJson = FileUtil.readAsset(ParseBuildInManager.parseAuthSsidListJson);
            
                JSONObject json;
                try {
                    json = (JSONObject) new JSONTokener(authSsidJson).nextValue();
                    JSONArray authAps = json.getJSONArray("ssidList");
                    for (int i = 0; i < authAps.length(); i++) {
                        JSONObject temp = (JSONObject) authAps.opt(i);
                        
                        MiraLixSpotInfo info = new MiraLixSpotInfo();
                        info.setSsid(temp.getString("ssid"));
                        info.setPassword(temp.getString("password"));
                        
                        ApplicationData.globalContext.authApList.put(info.getSsid(), info);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
        }
        
        return true;
    }

    @Override
    public void requestParserFinishedOnAysncTask(Object object) {
    }
}
