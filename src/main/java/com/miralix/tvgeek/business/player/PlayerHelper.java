/*
 * Resolves a playable video for an id in two network steps and reports the outcome through
 * OnVideoCallback. requestVideoUrl first asks the Retrofit-based CinemaApiService for a
 * VideoUrlBean. It then passes that bean's id to getGalmevelVideoPath, which fetches a JSON array
 * over OkHttp on a new thread and posts the parsed location, horizontal image URL and name back
 * through runOnUiThread. When type is true, a separate switch notification is sent alongside the
 * lookup. Every failure path ends in onVideoFailed, and the Retrofit failure also shows a toast.
 */
package com.miralix.tvgeek.business.player;

import android.app.Activity;
import android.content.Context;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.CinemaApiService;
import com.miralix.tvgeek.business.cinema.bean.VideoUrlBean;
import com.miralix.tvgeek.common.http.BaseObserver;
import com.miralix.tvgeek.common.http.BaseResponse;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.transformers.ServerResultFunc;
import com.miralix.tvgeek.common.http.transformers.TransformUtils;
import com.miralix.tvgeek.common.util.Toastkeeper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerHelper {

    /**
     * The lookup and the switch notification are issued without waiting on each other, so either
     * may finish first. context must be an Activity, because the second step casts it.
     */
    public static void requestVideoUrl(final Context context, String id, final String changeType, final boolean type, final OnVideoCallback callback) {
        RetrofitManager.getInstance().createService(CinemaApiService.class)
                .getVideoPath(id, type, changeType)
                .compose(TransformUtils.<BaseResponse<VideoUrlBean>>toMainThread())
                .map(new ServerResultFunc<VideoUrlBean>())
                .subscribe(new BaseObserver<VideoUrlBean>() {
                    @Override
                    protected void onSuccess(VideoUrlBean videoUrlBean) {
                        // The second step starts only after this first request succeeds, and it
                        // uses the id returned by the server rather than the caller's id.
                        getGalmevelVideoPath(context, videoUrlBean.getId(), changeType, callback);
                    }

                    @Override
                    protected void onfailed(ExceptionCallback exception) {
                        // super.onfailed runs first, then the callback and the toast receive the
                        // same display message.
                        super.onfailed(exception);
                        callback.onVideoFailed(exception.getDisplayMessage());
                        Toastkeeper.getInstance().createBuilder(context).setMessage(exception.getDisplayMessage()).show();
                    }
                });
        // The notification's response is not passed to the callback, so its outcome never affects
        // what the caller sees.
        if (type) {
            RetrofitManager.getInstance().createService(CinemaApiService.class)
                    .notifySwitchVideo(id, changeType)
                    .compose(TransformUtils.<BaseResponse>toMainThread())
                    .subscribe(new BaseObserver<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse baseResponse) {

                        }
                    });
        }

    }

    private static void getWusuVideoPath(Context context, String url, OnVideoCallback callback) {
    }

    // Fetches the play info on a worker thread and reports the result on the UI thread.
    private static void getGalmevelVideoPath(Context context, String url, final String changeType, final OnVideoCallback callback) {
        // The Activity is needed for getString and runOnUiThread; a non-Activity Context throws
        // ClassCastException here, on the caller's thread, before the worker starts.
        final Activity act = (Activity) context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For an id of 42, the address is the configured host followed by /api_cms/one/42
                // and the appkey query.
                String videoUrl = act.getString(R.string.galmevel_cms_host) + "/api_cms/one/" + url + "?appkey=APP_KEY_PLACEHOLDER";
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request req = new Request.Builder().url(videoUrl).build();
                    // execute blocks until the response arrives, which is why this runs on its own
                    // thread.
                    final Response res = client.newCall(req).execute();
                    if (res.isSuccessful()) {
                        String result = res.body().string();
                        JSONArray jsonArray = new JSONArray(result);
                        // Only the first array element is read; on an empty array opt returns
                        // null, so the next getString throws and the catch reports failure. A
                        // missing key makes getString throw JSONException, with the same result.
                        JSONObject jsonObj = (JSONObject) jsonArray.opt(0);
                        final String location = jsonObj.getString("location");
                        final String image_hor_url = jsonObj.getString("image_hor_url");
                        final String res_name = jsonObj.getString("res_name");
                        // The parsed values are held in final locals so this UI-thread runnable
                        // can read them after the worker moves on.
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onVideoSuccess(location, image_hor_url, changeType, res_name);
                            }
                        });
                    } else {
                        // The body is closed before reporting; res.message() is the HTTP status
                        // text and is still readable after the close.
                        res.body().close();
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onVideoFailed(res.message());
                            }
                        });
                    }
                } catch (Exception e) {
                    // Network, parsing and null errors all reach onVideoFailed on the UI thread,
                    // and the message passed may be null.
                    e.printStackTrace();
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onVideoFailed(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    public interface OnVideoCallback {
        /**
         * Arguments arrive in this order: location, image_hor_url, the changeType passed through
         * unchanged, and res_name.
         */
        void onVideoSuccess(String path,String backgroundUrl, String changeType, String title);

        void onVideoFailed(String error);
    }

}
