/*
 * Registers an account and signs the user in with the result. registerSilently posts with no
 * activity and sets silent, which suppresses the code-103 toast and every callback.
 * registerWithDialog posts with an activity and a progress message. On code 100, parserData turns
 * the user object into UserInfo, marks the user logged in, saves it and passes the session and
 * nickname on to the controller.
 */
package com.miralix.android.request;

import android.app.Activity;
import android.util.Log;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.model.UserInfo;
import com.miralix.android.view.browser.MiraLixWebView;
import com.miralix.tv.controller.ControllerApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAccountTask extends AsyncRequest implements RequestCallback {

    static final String registerUrl = AppUtils.getAddress() + "/api/register_account/";

    private ResultCallback callback;
    /**
     * Only ever set to true, so an instance that has registered silently stays silent for later
     * calls.
     */
    private boolean silent;

    public void registerSilently() {
        silent = true;
        onStartTaskPost(null, this, registerUrl, null);
    }

    public void registerWithDialog(Activity activity) {
        // Set before the post so the request started on the next line carries this text.
        dialogMessage = AppUtils.getString(R.string.network_note_rigstering);
        onStartTaskPost(activity, this, registerUrl, null);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleCode(int responseCode, String responseMessage) {
        if (!silent) {
            if (responseCode == 103) {
                AppUtils.showGlobalToast(responseMessage, false);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void uploadProgress(long loaded, long total) {
    }

    public Object parserData(JSONObject jObject) throws JSONException {
        if(responseCode == 100){
            JSONObject user = jObject.getJSONObject("user");
            Log.e("TAG","数据——" + responseCode);
            UserInfo info = JsonUtil.fromJson(user.toString(), UserInfo.class);
            // The login flag and the saved user come first; getSessionId below reads the same user
            // manager after saveUser has run.
            ApplicationData.globalContext.getUserManager().setIsLogin(true);
            ApplicationData.globalContext.getUserManager().saveUser(info);

            PreferenceUtil.putString("versionName", CommonUtils.buildChannelId());
            // 同步Cookies
            MiraLixWebView.syncCookies();
            // 上传 sessionId 和昵称到控制器
            ControllerApplication.setControllerApplication(ApplicationData.globalContext,ApplicationData.globalContext.getUserManager()
                    .getSessionId(), info.getNickname());
            return info;
        }
        return null;
    }

    @Override
    public void requestCancel() {
    }

    @Override
    public boolean requestFailed(Exception exception) {
        // Silent registrations and those with no callback return true and notify nobody; otherwise
        // the callback gets null and false is returned.
        if (!silent && callback != null) {
            callback.callBack(null);
            return false;
        }
        return true;
    }

    @Override
    public void requestParserFinishedOnAysncTask(Object obj) {
    }

    @Override
    public void requestSuccess(Object obj) {
        if (!silent && callback != null) {
            callback.callBack(obj);
        }
    }
}
