package com.miralix.tvgeek.common.http.cache;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;

/**
 * The HTTP response cache of the module's client: 10 MB in the app's cache folder.
 */
public class Httpcache {

    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    public static Cache getHttpCache(Context context) {
        return new Cache(new File(context.getCacheDir(), "http_cache"), CACHE_SIZE);
    }
}
