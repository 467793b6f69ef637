/*
 * Volley request that sends an optional JSON object as its body and gives the response body to the
 * listener parsed as a JSON array. A failure to decode or parse becomes a ParseError for the error
 * listener, and successful responses carry cache metadata taken from the response headers.
 */
package galmevel.model.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayRequest extends JsonRequest<JSONArray> {
    public JsonArrayRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // A null jsonRequest sends no body.
        super(method, url, (jsonRequest == null ? null : jsonRequest.toString()), listener,
                errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is always decoded as UTF-8, whatever charset the response headers declare.
            String jsonString = new String(response.data, "UTF-8");
            return Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
