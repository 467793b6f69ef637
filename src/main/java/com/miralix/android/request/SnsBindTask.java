/*
 * Binds or unbinds a third-party social account on the server. bindThird posts the account's
 * openid, image path, nickname and type. unbindThird posts a numeric type and builds progress text
 * that names the platform. Both replies are parsed by JsonUtil into BaseResponseBean and passed to
 * the callback set through setCallback.
 */
package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.R;
import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.model.BaseResponseBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 执行第三方账号绑定与解绑操作
 */
public class SnsBindTask extends AsyncRequest implements RequestCallback {

    ResponseCallback callback;

    public void unbindThird(Activity activity, int type) {
        String url = AppUtils.getAddress() + "/api/sns_unbind/";
        String typeString = null;
        
        // Codes 1, 2 and 3 select the tencent, wechat and sina_weibo string resources. Any other
        // value leaves typeString null, which String.format writes as "null" in the dialog text.
        switch (type) {
        case 1:
            typeString = AppUtils.getString(R.string.tencent);
            break;
        case 2:
            typeString = AppUtils.getString(R.string.wechat);
            break;
        case 3:
            typeString = AppUtils.getString(R.string.sina_weibo);
            break;

        default:
            break;
        }
        super.dialogMessage = String.format(AppUtils.getString(R.string.unbundling_third), typeString);
        Map<String, String> params = new HashMap<String, String>();
        // The type is sent as a decimal string, for example 2 becomes "2", whether or not it
        // matched a known platform.
        params.put("type", Integer.toString(type));
        super.onStartTaskPost(activity, this, url, params);
    }

    public void bindThird(Activity activity, String openid, String img, String name, String type) {
        String url = AppUtils.getAddress() + "/api/sns_bind/";

        Map<String, String> params = new HashMap<String, String>();
        params.put("openid", openid);
        params.put("imgpath", img);
        params.put("nickname", name);
        // Unlike unbindThird, the type here is passed on as the caller's string without any
        // mapping.
        params.put("type", type);
        super.dialogMessage = AppUtils.getString(R.string.network_note_loging);
        super.onStartTaskPost(activity, this, url, params);
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleCode(int code, String message) {
        return false;
    }

    @Override
    public Object parserData(JSONObject json) {
        return JsonUtil.fromJson(json.toString(), BaseResponseBean.class);
    }

    @Override
    public void requestCancel() {
    }

    @Override
    public boolean requestFailed(Exception e) {
        return false;
    }

    @Override
    public void requestParserFinishedOnAysncTask(Object obj) {

    }

    @Override
    public void requestSuccess(Object data) {
        // With no callback set, the parsed reply is dropped.
        if (callback != null) {
            callback.callBack(data);
        }
    }

    @Override
    public void uploadProgress(long current, long total) {
    }
}
