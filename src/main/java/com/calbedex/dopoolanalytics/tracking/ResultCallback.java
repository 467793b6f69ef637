/*
 * Callback that receives one JSONObject result through its single method, onResult.
 */
package com.calbedex.dopoolanalytics.tracking;

import org.json.JSONObject;

public interface ResultCallback {
    void onResult(JSONObject result);
}
