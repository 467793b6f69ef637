/*
 * Posts to the session-check endpoint and reduces the reply to a Boolean. checkSession stores the
 * callback and posts with no parameters or activity, and parserData yields true only for code 100.
 */
package com.miralix.android.request;

import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;

import org.json.JSONObject;

public class SessionCheckTask extends AsyncRequest implements RequestCallback {


    ResultCallback callback;

    public void checkSession(ResultCallback callback) {
    	this.callback = callback;
        // The URL is rebuilt on each call from the current AppUtils.getAddress value.
        String sessionCheckUrl = AppUtils.getAddress() + "/api/session_check/";
        onStartTaskPost(null, this, sessionCheckUrl, null);
    }
    
    @Override
    public boolean handleCode(int responseCode, String responseMessage) {
        return false;
    }

    @Override
    public void uploadProgress(long loaded, long total) {
    }

    @Override
    public Object parserData(JSONObject jObject) {
        // Autoboxed to a Boolean: code 100 gives TRUE and any other code gives FALSE, so 121, for
        // example, gives FALSE.
        return responseCode == 100;
    }

    @Override
    public void requestCancel() {
    }

    @Override
    public boolean requestFailed(Exception exception) {
        // On failure the callback receives null as its result.
        if (callback!=null) {
            callback.callBack(null);
        }
        return false;
    }

    @Override
    public void requestParserFinishedOnAysncTask(Object obj) {
    }

    @Override
    public void requestSuccess(Object obj) {
    	if (callback!=null) {
    		callback.callBack(obj);
		}
    }
}
