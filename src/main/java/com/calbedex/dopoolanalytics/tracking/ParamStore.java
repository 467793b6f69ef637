/*
 * Holds the shared request parameters in a map guarded by this object's lock. copyParams hands
 * callers a separate HashMap they can merge without holding the lock.
 */
package com.calbedex.dopoolanalytics.tracking;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

class ParamStore {
    private Map<String, String> params = new HashMap();

    ParamStore() {
    }

    public synchronized String get(String key) {
        String value = this.params.get(key);
        return TextUtils.isEmpty(key)?"none":value;
    }

    public synchronized Map<String, String> copyParams() {
        HashMap params = new HashMap(this.params);
        params.putAll(this.params);
        return params;
    }

    public synchronized void put(String key, String value) {
        this.params.put(key, value);
    }
}
