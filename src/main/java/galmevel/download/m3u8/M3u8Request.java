/*
 * Requests a playlist and hands back the response body as raw bytes. An optional JSON object is
 * sent as its string form, only status 200 counts as success, with cache headers parsed from the
 * response, and any other status becomes a VolleyError naming the code.
 */
package galmevel.download.m3u8;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class M3u8Request extends JsonRequest<byte[]>{

	public M3u8Request(int method, String url, JSONObject jsonRequest,
			Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener,
				errorListener);
	}
	
	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		if (response.statusCode == 200) {
			try {
				new String(response.data,"UTF-8");
				return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {
				return Response.error(new ParseError(e));
			}
		}else {
			return Response.error(new VolleyError("the response code is " + response.statusCode));
		}
	}
}
