/*
 * Fetches the server's hotspot list and merges each entry into CommonUtils.spotInfoMap, keyed by
 * SSID. It also caches the raw array in DataCache with an expiry. On success, requestSuccess
 * refreshes the config and calls applyOption(true). A non-100 code or a failed request reaches
 * applyOption(true) through setScanFlag, so that call is made on the success, bad-code and failure
 * paths.
 */
package com.miralix.android.request;

import android.content.Context;

import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.DataCache;
import com.miralix.android.model.MiraLixSpotInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SsidListTask extends AsyncRequest implements RequestCallback {

    /**
     * Evaluated once when the class loads, from AppUtils.getAddress().
     */
    static final String ssidListUrl = AppUtils.getAddress() + "/api/ssid_list/";

    private Context context;

    public SsidListTask(Context context) {
        this.context = context;
    }
    
    private void setScanFlag() {
        CommonUtils.applyOption(true);
    }

    public void requestSsidList() {
        super.onStartTaskPost(null, this, ssidListUrl, null);
    }

    @Override
    public boolean handleCode(int code, String message) {
        
        // Any code other than 100 still sets the scan flag; returning true marks the code as
        // handled here.
        if (code != 100) {
            setScanFlag();
            return true;
        }
        
        return false;
    }

    @Override
    public Object parserData(JSONObject json) throws JSONException {

        // The check is repeated here, so a non-100 reply neither touches the map nor the cache.
        if (responseCode == 100) {

            JSONArray ssidJosnList = json.getJSONArray("ssidList");
            cacheSsidList(ssidJosnList);
            
            // 配列数据持久化处理  24*60*60 = 86400指定保存本地数据的过期时间
            DataCache.getInstance(context, "miralixACache").putJSONArrayWithExpiry("miralixList_key", ssidJosnList, 86400);
            CommonUtils.logDebug("ACache", " [" + ssidJosnList.toString() + "]  被保存了！！！");
            // The shared map itself is returned, not a copy.
            return CommonUtils.spotInfoMap;
        } else {
            return null;
        }
        
    }

    /**
     * Entries are added on top of the map that getSpotInfoMap returns. An SSID already present is
     * replaced, and SSIDs absent from the new list stay. Each element needs ssid, channelId,
     * logoUrl, appKey and galmevelDomain strings. A null array only logs an error.
     */
    public void cacheSsidList(JSONArray ssidJosnList) throws JSONException {

        if (ssidJosnList != null) {
            
            CommonUtils.spotInfoMap = CommonUtils.getSpotInfoMap();

            CommonUtils.logDebug(CommonUtils.wifiDialogKey, "WifiScanResultReceiver cbcApList is not null");
            int length = ssidJosnList.length();
            for (int i = 0; i < length; i++) {
                MiraLixSpotInfo miraLixSpotInfo = new MiraLixSpotInfo();
                JSONObject temp = (JSONObject) ssidJosnList.opt(i);

                miraLixSpotInfo.setSsid(temp.getString("ssid"));
                miraLixSpotInfo.setChannelId(temp.getString("channelId"));
                miraLixSpotInfo.setChannelIcon(temp.getString("logoUrl"));
                miraLixSpotInfo.setGalmevelAppkey(temp.getString("appKey"));
                miraLixSpotInfo.setGalmevelDomain(temp.getString("galmevelDomain"));
                CommonUtils.spotInfoMap.put(miraLixSpotInfo.getSsid(), miraLixSpotInfo);
            }
        } else {
            CommonUtils.logError("parseMiraLixList ssid 列表数据为空");
        }

    }

    @Override
    public void requestSuccess(Object obj) {

        CommonUtils.refreshGalmevelConfig();

        CommonUtils.applyOption(true);
    }

    @Override
    public void uploadProgress(long uploadSize, long totalSize) {
    }

    @Override
    public void requestCancel() {
    }

    @Override
    public boolean requestFailed(Exception e) {
        // Always returns true after setting the scan flag.
        setScanFlag();
        return true;
    }

    @Override
    public void requestParserFinishedOnAysncTask(Object object) {
    }
}
