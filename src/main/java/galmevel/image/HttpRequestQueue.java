package galmevel.image;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The SDK's Volley request queue, shared by the downloaders and the image loader.
 */
public class HttpRequestQueue {

    private final RequestQueue mQueue;

    protected HttpRequestQueue(Context context) {
        mQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public <T> Request<T> add(Request<T> request) {
        return mQueue.add(request);
    }

    public RequestQueue getRequestQueue() {
        return mQueue;
    }
}
