/*
 * Runs RequestSource.buildPayload on an AsyncTask background thread, then on the main thread
 * passes the resulting JSONObject to the source's listener when one is set.
 */
package com.calbedex.dopoolanalytics.tracking;

import android.os.AsyncTask;

import org.json.JSONObject;

class RequestTask extends AsyncTask {
    final RequestSource source;

    RequestTask(RequestSource source) {
        super();
        this.source = source;
    }

    protected JSONObject buildRequest(Void... params) {
        return this.source.buildPayload();
    }

    protected void deliver(JSONObject result) {
        if(this.source.listener != null) {
            this.source.listener.onResult(result);
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.buildRequest((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.deliver((JSONObject)result);
    }
}
