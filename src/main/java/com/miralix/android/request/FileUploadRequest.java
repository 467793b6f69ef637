/*
 * Starts a file upload from its constructor through onStartTaskPostFile with null form parameters,
 * and reports the outcome to the callback as a Boolean. parserData yields true only when
 * responseCode is 100, and requestFailed sends false.
 */
package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class FileUploadRequest extends AsyncRequest implements RequestCallback {
    ResponseCallback callback;

    public FileUploadRequest(Activity activity, String uploadUrl, Map<String, File> files, ResponseCallback callback){
        this.callback = callback;
        // The callback is assigned before the upload starts, so it is already in place when any
        // response handling begins.
        onStartTaskPostFile(activity, this, uploadUrl, null, files);
    }


    @Override
    public void uploadProgress(long totalByteSend, long totalBytesExpectedToSend) {
    }

    @Override
    public boolean handleCode(int code, String msg) {
        // Returns true for any code other than 100. For example, 100 gives false and 200 gives
        // true.
        return code != 100;
    }

    @Override
    public void requestSuccess(Object result) {
        if (callback != null) callback.callBack(result);
    }

    @Override
    public void requestParserFinishedOnAysncTask(Object result) {

    }

    @Override
    public boolean requestFailed(Exception e) {
        if (callback != null)
            callback.callBack(false);
        return true;
    }

    @Override
    public void requestCancel() {
        
    }

    @Override
    public Object parserData(JSONObject json) {
        return responseCode == 100 ? true : false;
    }
}
