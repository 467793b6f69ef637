/*
 * Sends the video history and favorite requests through LoginAwareTask's onStartTaskPost and
 * routes each parsed result to one ResultCallback. Besides paged fetches and id-string deletes, it
 * adds a favorite by object id and resource type and removes a single favorite by object id. Every
 * request method first stores its callback in the shared field, so one instance delivers results
 * only to its latest caller. parserData chooses VideoListBean or BaseResponseBean from the
 * inherited url.
 */
package com.miralix.android.view.mainpage.mine.favorite.presenter;

import android.app.Activity;

import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.model.BaseResponseBean;
import com.miralix.android.model.VideoListBean;
import com.miralix.android.request.LoginAwareTask;
import com.miralix.android.request.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoRequest extends LoginAwareTask implements RequestCallback {

    private Activity activity;

    /**
     * These paths have no tw segment, unlike the news endpoints; each is prefixed with
     * AppUtils.getAddress when the object is built.
     */
    String historyUrl = AppUtils.getAddress() + "/api/history/get/";
    String addHistoryUrl = AppUtils.getAddress() + "/api/history/add/video/";
    String deleteHistoryUrl = AppUtils.getAddress()  + "/api/history/delete/";
    String getFavoriteUrl = AppUtils.getAddress()  + "/api/favorite/get/";
    String addFavoriteUrl = AppUtils.getAddress()  + "/api/favorite/add/v1.5/";
    String deleteFavoritesUrl = AppUtils.getAddress() + "/api/favorite/delete/";
    String deleteOneFavoriteUrl = AppUtils.getAddress() + "/api/favorite/delete_one/";
    private ResultCallback callback;

    public VideoRequest(Activity activity) {
        this.activity = activity;
    }

    public void getHistory(int pageNum, int size, ResultCallback callback) {
        this.callback = callback;
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", Integer.toString(pageNum));
        map.put("size", Integer.toString(size));
        onStartTaskPost(activity, this, historyUrl, map);
    }

    /**
     * Size defaults to 10, matching the full-page count the list presenters check.
     */
    public void getHistory(int pageNum, ResultCallback callback) {
        getHistory(pageNum, 10, callback);
    }

    /**
     * ids is one string, such as the comma-joined list from an adapter's getTitle; it is posted
     * unchanged.
     */
    public void deleteFavorites(String ids, ResultCallback callback) {
        this.callback = callback;
        Map<String, String> map = new HashMap<>();
        map.put("ids",ids);
        onStartTaskPost(activity, this, deleteFavoritesUrl, map);
    }

    /**
     * The reply parses as BaseResponseBean because its URL is not a fetch endpoint.
     */
    public void addFavorite(String objectId,String resType,ResultCallback callback) {
        this.callback = callback;
        Map<String, String> map = new HashMap<>();
        map.put("objectId",objectId);
        map.put("resType", resType);
        onStartTaskPost(activity, this, addFavoriteUrl, map);
    }

    public void getFavorites(int pageNum, int size, ResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        this.callback = callback;
        map.put("pageNum", Integer.toString(pageNum));
        map.put("size", Integer.toString(size));
        onStartTaskPost(activity, this, getFavoriteUrl, map);
    }

    public void getFavorites(int pageNum, ResultCallback callback) {
        getFavorites(pageNum, 10, callback);
    }

    /**
     * Removes one favorite by objectId through the delete_one endpoint, unlike deleteFavorites,
     * which takes an id string.
     */
    public void deleteFavorite(String objectId, ResultCallback callback) {
        this.callback = callback;
        Map<String, String> map = new HashMap<>();
        map.put("objectId",objectId);
        onStartTaskPost(activity, this, deleteOneFavoriteUrl, map);
    }

    public void deleteHistory(String ids, ResultCallback callback) {
        this.callback = callback;
        Map<String, String> map = new HashMap<>();
        map.put("ids",ids);
        onStartTaskPost(activity, this, deleteHistoryUrl, map);
    }

    @Override
    public void uploadProgress(long entityLength, long increment) {

    }

    @Override
    public void requestCancel() {

    }

    @Override
    public Object parserData(JSONObject respondObject) {
        // Only the favorite and history fetches become VideoListBean; add and delete replies
        // become BaseResponseBean.
        if (getFavoriteUrl.equals(url)||historyUrl.equals(url)) {
            return JsonUtil.fromJson(respondObject.toString(), VideoListBean.class);
        } else {
            return JsonUtil.fromJson(respondObject.toString(), BaseResponseBean.class);
        }
    }

    @Override
    public boolean handleCode(int code, String message) {
        // Defers entirely to the base class's handling of the code.
        boolean isHandle = super.handleCode(code, message);
        if (isHandle) return isHandle;
        return false;
    }

    @Override
    public void requestParserFinishedOnAysncTask(Object obj) {

    }

    @Override
    public void requestSuccess(Object obj) {
        // Without a stored callback the parsed result is dropped.
        if (callback != null) {
            callback.callBack(obj);
        }
    }

    @Override
    public boolean requestFailed(Exception e) {
        // Failures reach the callback as the Exception object, which the presenters turn into a
        // network-failure message.
        if (callback != null) {
            callback.callBack(e);
        }
        return true;
    }

}
