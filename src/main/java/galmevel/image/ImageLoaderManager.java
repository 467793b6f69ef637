/*
 * Singleton request queue that also carries a Volley ImageLoader, whose memory cache is an
 * LruCache keyed by the strings Volley passes. The first getInstance call's context builds the
 * queue; later calls ignore their context.
 */
package galmevel.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * One request queue for the SDK with a Volley ImageLoader over it (memory cache of bitmaps).
 */
public class ImageLoaderManager extends HttpRequestQueue {

    private static ImageLoaderManager mInstance;

    private final ImageLoader mImageLoader;

    private ImageLoaderManager(Context context) {
        super(context);
        // The cache counts entries, not bytes, since sizeOf is not overridden: at most 20 bitmaps
        // are kept, and the least recently used is dropped first.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
        mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized ImageLoaderManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ImageLoaderManager(context);
        }
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
