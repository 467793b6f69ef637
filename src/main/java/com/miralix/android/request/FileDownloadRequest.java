/*
 * Wraps one download from fileUrl to savePath. It can run asynchronously through
 * onStartAsyncTaskGetFile with no activity, or synchronously through onStartSyncTaskGetFile, whose
 * boolean downloadSync returns. Only success reaches the callback: requestFailed returns false
 * without notifying it. parserData returns null because no JSON is parsed.
 */
package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;

import org.json.JSONObject;

public class FileDownloadRequest extends AsyncRequest implements RequestCallback {
    private ResponseCallback callback;
    
    private String fileUrl;
    private String savePath;
	
    public FileDownloadRequest(Activity activity, String fileUrl, String savePath, ResponseCallback callback){
        this.callback = callback;
        this.fileUrl = fileUrl;
        this.savePath = savePath;
    }
    
    public void downloadAsync(){
    	// The async path gets a null activity, and its result arrives only through requestSuccess.
    	onStartAsyncTaskGetFile(null, this, fileUrl, savePath);
    }
    
    public boolean downloadSync(){
    	// Runs on the calling thread and returns the boolean from onStartSyncTaskGetFile directly.
    	return onStartSyncTaskGetFile(fileUrl, savePath, this);
    }


    @Override
    public void uploadProgress(long totalByteSend, long totalBytesExpectedToSend) {
    }

    @Override
    public boolean handleCode(int code, String msg) {
        return false;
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
        return false;
    }

    @Override
    public void requestCancel() {
        
    }

    @Override
    public Object parserData(JSONObject json) {
        return null;
    }
}
