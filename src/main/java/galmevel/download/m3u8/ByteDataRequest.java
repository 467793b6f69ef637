/*
 * Fetches one TS segment of an m3u8 download as raw bytes through Volley. It sends a User-Agent
 * built from the system http.agent property. On a non-empty response it stores the body bytes in
 * the holder inherited from the base request and delivers that holder as the result.
 */
package galmevel.download.m3u8;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import galmevel.download.task.BaseDownloadRequest;
import galmevel.model.VideoItem;

import java.util.HashMap;
import java.util.Map;

public class ByteDataRequest extends BaseDownloadRequest<TsSegmentInfo> {

    public ByteDataRequest(int method, VideoItem videoItem, String url,
                           Response.Listener<TsSegmentInfo> listener, Response.ErrorListener errorListener) {
        super(method, videoItem, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // If http.agent is unset, string concatenation turns the null into the text null at the
        // start of the value.
        headers.put("User-Agent", System.getProperty("http.agent")
                + " DopSDK/1.1.2");
        return headers;
    }

    @Override
    protected Response<TsSegmentInfo> parseNetworkResponse(
            NetworkResponse response) {
        // An empty or missing body counts as an error, so a zero-length segment reaches the error
        // listener rather than the success listener.
        if (response.data == null || response.data.length <= 0) {
            return Response.error(new VolleyError("get data failed"));
        } else {
            // The bytes are set on mHolder before success is returned, so the listener gets the
            // same holder with its data filled in. Cache headers are parsed from the response.
            mHolder.setData(response.data);
            return Response.success(mHolder,
                    HttpHeaderParser.parseCacheHeaders(response));
        }
    }

}
