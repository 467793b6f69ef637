/*
 * Sends the news history and favorite requests (paged fetches and id-string deletes) through
 * LoginAwareTask's onStartTaskPost, and routes the parsed result to one ResultCallback. Each
 * public request method stores its callback in the shared field before starting the task, so on
 * one instance the most recent call decides who receives the result. parserData picks the bean
 * class by comparing the inherited url with the fetch endpoints, and requestSuccess or
 * requestFailed hands the bean or the exception to the stored callback.
 */
package com.miralix.android.view.mainpage.mine.favorite.presenter;

import android.app.Activity;

import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.model.BaseResponseBean;
import com.miralix.android.model.NewsListBean;
import com.miralix.android.request.LoginAwareTask;
import com.miralix.android.request.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewsRequest extends LoginAwareTask implements RequestCallback {

    private Activity activity;

    /**
     * Every endpoint is the AppUtils.getAddress prefix plus a fixed path, read when the object is
     * built.
     */
    String historyUrl = AppUtils.getAddress() + "/api/tw/history/get/";
    String addHistoryUrl = AppUtils.getAddress() + "/api/tw/history/add/video/";
    String deleteHistoryUrl = AppUtils.getAddress() + "/api/tw/history/delete/";
    String checkFavoriteUrl = AppUtils.getAddress() + "/api/tw/favorite/check/";
    String addFavoriteUrl = AppUtils.getAddress() + "/api/tw/favorite/add/";
    String deleteFavoriteUrl = AppUtils.getAddress() + "/api/tw/favorite/delete/";
    String getFavoriteUrl = AppUtils.getAddress() + "/api/tw/favorite/get/";

    /**
     * Null until a request method runs; success and failure results are passed on only once it is
     * set.
     */
    private ResultCallback callback;

    public NewsRequest(Activity activity) {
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
     * Defaults the page size to 10, the same count the list presenters treat as a full page.
     */
    public void getHistory(int pageNum, ResultCallback callback) {
        getHistory(pageNum, 10, callback);
    }

    public void deleteHistory(String ids, ResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("ids", ids);
        this.callback = callback;
        onStartTaskPost(activity, this, deleteHistoryUrl, map);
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

    public void deleteFavorites(String ids, ResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("ids", ids);
        this.callback = callback;
        onStartTaskPost(activity, this, deleteFavoriteUrl, map);
    }

    @Override
    public void uploadProgress(long entityLength, long increment) {

    }

    @Override
    public void requestCancel() {

    }

    @Override
    public Object parserData(JSONObject respondObject) {
        // A response from the favorite or history fetch becomes NewsListBean; every other one,
        // such as a delete reply, becomes BaseResponseBean carrying a code and message.
        if (getFavoriteUrl.equals(url) || historyUrl.equals(url)) {
            return JsonUtil.fromJson(respondObject.toString(), NewsListBean.class);
        } else {
            return JsonUtil.fromJson(respondObject.toString(), BaseResponseBean.class);
        }
    }

    @Override
    public boolean handleCode(int code, String message) {
        // Returns whatever the base class decides; this class handles no extra codes.
        boolean isHandle = super.handleCode(code, message);
        if (isHandle) return isHandle;
        return false;
    }

    @Override
    public void requestParserFinishedOnAysncTask(Object obj) {

    }

    @Override
    public void requestSuccess(Object obj) {
        if (callback != null) {
            callback.callBack(obj);
        }
    }

    @Override
    public boolean requestFailed(Exception e) {
        // The exception itself is the result, so callers branch on instanceof Exception.
        if (callback != null) {
            callback.callBack(e);
        }
        return true;
    }

}
