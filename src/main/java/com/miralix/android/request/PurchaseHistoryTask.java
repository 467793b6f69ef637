/*
 * Loads one page of the user's purchase history. requestPage posts the page number, and parserData
 * turns a code-100 reply into a list of PurchaseRecordInfo and tells the owning
 * PurchaseRecordActivity the page size. requestSuccess or requestFailed then pass their object, or
 * null, to the ResultCallback given through setCallback. handleCode first lets LoginAwareTask
 * route code 121 to login, then reports every other non-100 code. If setCallback has not been
 * called before the reply comes back, results are dropped.
 */
package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.model.PurchaseRecordInfo;
import com.miralix.android.view.personalcenter.PurchaseRecordActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryTask extends LoginAwareTask implements
        RequestCallback {
    private String purchaseListPath = "/api/purchase/getv2/";
    private String purchaseListUrl = AppUtils.getAddress()
            + purchaseListPath;
    private ResultCallback callback;
    private Activity activity;

    public PurchaseHistoryTask(Activity activity) {
        this.activity = activity;
    }

    public void requestPage(int page) {
        Map<String, String> params = new HashMap<String, String>();
        // Pages are sent as decimal text: page 2 becomes pageNum="2".
        params.put("pageNum", Integer.toString(page));

        onStartTaskPost(activity, this, purchaseListUrl, params);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleCode(int responseCode, String responseMsg) {
        boolean result = super.handleCode(responseCode, responseMsg);
        if (result) {
            return result;
        }
        // Every code except 100 returns true after being reported, as a global toast when this
        // request used the purchase list URL and otherwise only in the error log; code 100 returns
        // false.
        if (responseCode != 100) {
            if (purchaseListUrl.equals(url)) {
                AppUtils.showGlobalToast(responseMsg, true);
            } else {
                CommonUtils.logError("!!add Purchase fialed: "
                        + responseMsg);
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public Object parserData(JSONObject jObject) throws JSONException {
        if (responseCode == 100) {
            JSONArray datas = jObject.getJSONArray("purchaselist");
            // The catch covers a non-numeric size and an activity that is not a
            // PurchaseRecordActivity alike. Either way the page size is left unchanged and the
            // list is still built; a size of "abc", for example, only logs.
            try {
                int count = Integer.parseInt(jObject.getString("size"));
                ((PurchaseRecordActivity) activity).setPageSize(count);
            } catch (Exception e) {
                CommonUtils.logError("parse purchasehistory size error");
            }

            List<PurchaseRecordInfo> list = new ArrayList<>();
            for (int i = 0; i < datas.length(); i++) {
                JSONObject object = (JSONObject) datas.opt(i);
                PurchaseRecordInfo info = new PurchaseRecordInfo();
                info.setVideoType(object.getString("type"));
                // Type "1" items carry video fields and type "2" items carry package fields. Any
                // other type yields an entry with only its type set, which is still added. A
                // missing key in either branch throws JSONException and abandons the whole page.
                if ("1".equals(object.getString("type"))) {
                    info.setVideoName(object.getString("name"));
                    info.setDirectorName(object.getString("directorName"));
                    info.setProtagonistName(object.getString("protagonistName"));
                    info.setPurchaseTime(object.getString("purchaseTime"));
                    info.setVideoId(object.getString("videoId"));
                    info.setVideoMoney(object.getString("money"));
                    info.setSeriesItemId(object.getString("seriesItemId"));
                    info.setVideoDetailUrl(object.getString("url"));
                    info.setVideoImageUrl(object.getString("imageUrl"));
                    info.setCp(object.getInt("resCP"));
                } else if ("2".equals(object.getString("type"))) {
                    info.setVideoName(object.getString("name"));
                    info.setVideoMoney(object.getString("money"));
                    info.setVideoImageUrl(object.getString("imageUrl"));
                    info.setPurchaseTime(object.getString("purchaseTime"));
                    info.setVideoPackDuration(object.getString("videoPackDuration"));
                    info.setVideoPackExpire(object.getBoolean("videoPackExpire"));
                    info.setVideoPackageUrl(object.getString("url"));
                }
                list.add(info);
            }
            return list;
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
        // Failure reaches the callback as null, so the callback must treat null as "no data".
        if (callback != null)
            callback.callBack(null);
        return true;
    }

    @Override
    public void requestParserFinishedOnAysncTask(Object obj) {

    }

    @Override
    public void requestSuccess(Object obj) {
        if (callback != null)
            callback.callBack(obj);
    }

}
