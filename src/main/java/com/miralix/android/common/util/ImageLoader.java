/*
 * Shows remote images in ImageViews, using a memory cache, a file named by the URL's MD5 under the
 * software catalog, and a background download. display records which URL each view last asked for.
 * It then sets a cached bitmap at once, or shows the placeholder and starts a BitmapLoadTask. When
 * a task finishes it sets the bitmap only if the view still maps to that task's URL. The cache,
 * the cacheEnabled flag and the callback field are shared by every display call on one loader.
 */
package com.miralix.android.common.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.miralix.android.request.FileDownloadRequest;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.model.CallBackInterface;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {
    
    /**
     * Bitmap cache is wrapper for WeakReference HashMap 
     */
    public class LruMemoryCache<K, V> {
        
        /**
         * The LinkedHashMap is access-ordered, so each get moves its key to the end.
         * removeEldestEntry drops the least recently used entry once size exceeds maxSize; with
         * maxSize 20, the 21st distinct put evicts the oldest.
         */
        private final HashMap<K, V> map;    // Hard cache, with a fixed maximum capacity
        /**
         * Eviction from map leaves the entry here, so get can still return an evicted value until
         * garbage collection clears its reference.
         */
        private final HashMap<K, KeyedWeakRef<K, V>> weakMap = new HashMap<K, KeyedWeakRef<K, V>>(); // Weak references to every cached value
        private ReferenceQueue<V> queue = new ReferenceQueue<V>();
        
        public LruMemoryCache(int maxSize) {
            this.map = new LinkedHashMap<K, V>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<K,V> eldest) {
                    return size() > maxSize;
                }
            };
        }

        /**
         * Go through the weakMap && find references being collected.
         * Then remove the corresponding {@link KeyedWeakRef}s from {@link #weakMap}.
         */
        private void cleanupQueue() {
            // Cleared references appear on the queue; polling them removes their keys from
            // weakMap.
            KeyedWeakRef<K, V> ref;
            while ((ref = (KeyedWeakRef<K, V>) queue.poll()) != null) {
                weakMap.remove(ref.key);
            }
        }
    
        public synchronized V get(K key) {
            cleanupQueue();
            
            // The strong cache is tried first, then the weak reference; null means neither holds a
            // value.
            V result = map.get(key);
            if (result != null) {
                return result;
            } else {
                KeyedWeakRef<K, V> ref = weakMap.get(key);
                return ref == null ? null : ref.get();
            }
        }
    
        public synchronized V put(K key, V value) {
            cleanupQueue();
            
            map.put(key, value);
            KeyedWeakRef<K, V> ref = weakMap.put(key, new KeyedWeakRef<K, V>(key, value, queue));
            // Returns the value behind the previous weak reference for this key, or null if there
            // was none or it was cleared.
            return ref == null ? null : ref.get();
        }
    }

    /** 
     * A key-ed {@link WeakReference}. 
     * The key is required to remove the reference from the weakMap when the reference is collected.
     */
    private static class KeyedWeakRef<K, V> extends WeakReference<V> {
        K key;
        
        public KeyedWeakRef(K key, V val, ReferenceQueue<V> queue) {
            super(val, queue);
            this.key = key;
        }
    }
    
    class BitmapLoadTask extends AsyncTask{
    	private String url;
    	private ImageView imageView;
    	/**
    	 * The callback is captured when the task is created, so a later display call with another
    	 * callback does not change the one this task reports to.
    	 */
    	private CallBackInterface callback = ImageLoader.this.callback;
    	
    	public BitmapLoadTask(ImageView imageView, String url){
    		this.imageView = imageView;
    		this.url = url;
    	}
    	
		protected Bitmap loadBitmap(String... params) {
			// The same URL always maps to the same cache file name.
			String file_name = AppUtils.md5(url);// 用url的MD5值作为文件名
			String filePath = ApplicationData.softwareCatalog + file_name;
			Bitmap bmp = AppUtils.decodeSampledBitmap(filePath);
			// The download is skipped only when the cached file decodes and caching is on; display
			// always sets cacheEnabled to true first.
			if (bmp == null || !cacheEnabled) {
				FileDownloadRequest req = new FileDownloadRequest(null, url,
						filePath, null);
				req.downloadSync();
				bmp = AppUtils.decodeSampledBitmap(filePath);
			}

			if (cacheEnabled) {
				// A null bitmap is stored when both download and decode fail; get then returns
				// null, the same as a miss.
				bitmapCache.put(url, bmp);
			}
			return bmp;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadBitmap((String[])params);
		}

		protected void showBitmap(Bitmap bitmap){
			try {
				// Results for views that have since been given another URL are dropped.
				if (bitmap != null && imageView != null && url.equals(pendingViews.get(imageView))) {
					imageView.setImageBitmap(bitmap);//显示图片
					if(callback != null){
						callback.callBack(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void onPostExecute(Object result) {
			showBitmap((Bitmap)result);
		}
    }
    
    private LruMemoryCache<String,Bitmap> bitmapCache = new LruMemoryCache<String,Bitmap>(20);
	private boolean cacheEnabled = true; 
	private CallBackInterface callback;
	/**
	 * WeakHashMap keys let views that are no longer referenced elsewhere drop out without explicit
	 * removal.
	 */
	private final Map<ImageView, String> pendingViews = new WeakHashMap<ImageView, String>();
    public void display(final String url, final ImageView imageView,
			int loadingImage, CallBackInterface callback) {
    	cacheEnabled = true;
    	Bitmap bmp = bitmapCache.get(url);
    	this.callback = callback;
    	// The view's URL is recorded before any early return, so an older task still running for
    	// this view will not replace a cache hit.
    	pendingViews.put(imageView, url);
    	if(bmp != null && cacheEnabled){
    		imageView.setImageBitmap(bmp);
    		return;
    	}
    	
    	imageView.setImageResource(loadingImage);
    	// For an empty URL the placeholder stays in place and no task starts.
    	if (AppUtils.isEmpty(url)) {
    		return;
    	}
    	try {
    		// The empty array reaches doInBackground, but loadBitmap reads the task's own url
    		// field instead.
    		new BitmapLoadTask(imageView, url).execute(new String[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * The name the book lists use for display.
     */
    public void loadImage(String url, ImageView imageView, int loadingImage, CallBackInterface callback) {
        display(url, imageView, loadingImage, callback);
    }
}
