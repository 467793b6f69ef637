/*
 * Downloads a JSON object of UI text strings from the resource host with a GET started in the
 * constructor. A fixed set of keys is saved through PreferenceUtil.putWord, each under its own
 * name. parserData stores the JSON in the words field first, because saveWordFromJson reads from
 * that field. The keys are saved in order and each one must be present.
 */
package com.miralix.android.request;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得所有文案配置变量
 */
public class WordsConfigTask extends AsyncRequest implements RequestCallback {
    
    private JSONObject words;
    
    public WordsConfigTask() {
        super.onStartTaskGet(null, this, AppUtils.getString(R.string.res_host_address) + "/attachment/words/words.txt", null);
    }


    @Override
    public boolean handleCode(int code, String message) {
        return false;
    }

    @Override
    public Object parserData(JSONObject json) throws JSONException {
        // This must come before the saveWordFromJson calls, which read the field and do nothing
        // while it is null.
        this.words = json;
        // If a key is missing, getString throws at that call. Keys earlier in this list are
        // already saved, and later ones keep their previous stored values.
        saveWordFromJson("words_miralix_wifi_auto_connect_popup");
        saveWordFromJson("words_miralix_wifi_auto_disconnect_popup");
        saveWordFromJson("words_miralix_wifi_auto_connect_error");
        saveWordFromJson("words_dialog_cancel");
        saveWordFromJson("words_dialog_confirm");
        saveWordFromJson("words_dialog_connect_confirm");
        saveWordFromJson("words_dialog_retry");
        saveWordFromJson("words_auto_update_popup");
        saveWordFromJson("words_auto_update_dialog_confirm");
        saveWordFromJson("words_movie_download_successfully");
        saveWordFromJson("words_movie_download_error");
        saveWordFromJson("words_movie_download_already");
        saveWordFromJson("words_movie_favorite_successfully");
        saveWordFromJson("words_movie_favorite_error");
        saveWordFromJson("words_movie_favorite_cancel_suc");
        saveWordFromJson("words_movie_favorite_cancel_error");
        saveWordFromJson("words_series_download_successfully");
        saveWordFromJson("words_series_download_error");
        saveWordFromJson("words_series_download_already");
        saveWordFromJson("words_series_favorite_successfully");
        saveWordFromJson("words_series_favorite_error");
        saveWordFromJson("words_series_favorite_cancel_suc");
        saveWordFromJson("words_series_favorite_cancel_error");
        saveWordFromJson("words_live_favorite_successfully");
        saveWordFromJson("words_live_favorite_error");
        saveWordFromJson("words_live_favorite_cancel_suc");
        saveWordFromJson("words_live_favorite_cancel_error");
        saveWordFromJson("words_sdk_download_error");
        saveWordFromJson("words_dialog_cache_clear");
        saveWordFromJson("words_cache_clear_suc");
        saveWordFromJson("words_cache_clear_error");
        saveWordFromJson("words_dialog_update_checking");
        saveWordFromJson("words_dialog_update_found");
        saveWordFromJson("words_dialog_update_latest");
        saveWordFromJson("words_login_password_error");
        saveWordFromJson("words_login_other_error");
        saveWordFromJson("words_phone_code_send");
        saveWordFromJson("words_phone_bundling_suc");
        saveWordFromJson("words_phone_bundling_error");
        // The true result is not used, because requestSuccess is empty.
        return true;
    }
    
    /**
     * 根据json解析结果，保存对应的文案
     * @param prefs 需要保存的文案名称
     * @throws JSONException 
     */
    private void saveWordFromJson(String prefs) throws JSONException {
        if (words != null) {
            // The value is stored under the same name as its JSON key, so "words_dialog_retry" in
            // the reply becomes the saved word "words_dialog_retry".
            PreferenceUtil.putWord(prefs, words.getString(prefs));
        }
    }
    
    @Override
    public void requestSuccess(Object obj) {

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
