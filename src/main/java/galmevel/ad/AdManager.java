/*
 * Fetches ads for a channel and show type with one GET through a Volley queue, parses the "ads"
 * array into AdEntity objects and hands the outcome to AdRequestPoster tagged with channelId,
 * showType and TAG, so receivers can match replies to requests. An empty or absent list is posted
 * as an error, the same way as a network failure. The singleton keeps the application context and
 * a single queue for the process.
 */
package galmevel.ad;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import galmevel.bean.AdEntity;
import galmevel.event.AdRequestPoster;
import galmevel.model.AppInfo;
import galmevel.model.util.JsonObjectRequest;
import galmevel.model.util.ResourceIdResolver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the ad server for the ads of one channel and show type and answers through
 * AdRequestPoster. The server address is the string resource galmevel_ad_url; the reply is
 * {"ads":[{url, file, name, resType, type, sh, tf_id, user_id, weburl}, ...]}.
 */
public class AdManager {

    /**
     * Sent with every post so receivers can tell which source answered.
     */
    private static final String TAG = "AdManager";

    private static AdManager mInstance;

    private final Context mContext;
    private final RequestQueue mQueue;

    private AdManager(Context context) {
        // The application context keeps the singleton from holding an activity.
        mContext = context.getApplicationContext();
        mQueue = Volley.newRequestQueue(mContext);
    }

    /**
     * synchronized so that two first callers cannot create two instances and two queues; the
     * context passed on later calls is ignored.
     */
    public static synchronized AdManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AdManager(context);
        }
        return mInstance;
    }

    public void getAdList(final int channelId, final int showType) {
        // The resource id is resolved by name at run time through ResourceIdResolver, not a
        // compiled R constant.
        String base = mContext.getString(ResourceIdResolver.getInstance(mContext)
                .execute("string", "galmevel_ad_url"));
        // E.g. channelId 5 and showType 2 give base?channel_id=5&show_type=2&appkey= followed by
        // the app key.
        String url = base + "?channel_id=" + channelId + "&show_type=" + showType + "&appkey="
                + AppInfo.getInstance(mContext).getAppKey();
        mQueue.add(new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optJSONArray returns null when "ads" is missing or not an array; parse
                        // turns that into an empty list.
                        List<AdEntity> ads = parse(response.optJSONArray("ads"));
                        if (ads.isEmpty()) {
                            // An empty list goes through the error path with "no ad", so a success
                            // post always carries at least one ad.
                            AdRequestPoster.getInstance().postErrorResponseById("no ad", channelId,
                                    showType, TAG);
                        } else {
                            AdRequestPoster.getInstance().postResponseById(ads, channelId,
                                    showType, TAG);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error's text is posted with the same channel and show type as the
                        // request.
                        AdRequestPoster.getInstance().postErrorResponseById(String.valueOf(error),
                                channelId, showType, TAG);
                    }
                }));
    }

    private static List<AdEntity> parse(JSONArray array) {
        List<AdEntity> ads = new ArrayList<AdEntity>();
        if (array == null) {
            return ads;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Entries that are not objects are skipped instead of failing the whole list.
            if (o == null) {
                continue;
            }
            AdEntity ad = new AdEntity();
            // The null fallback leaves missing text keys null instead of an empty string.
            ad.setUrl(o.optString("url", null));
            ad.setFile(o.optString("file", null));
            ad.setName(o.optString("name", null));
            ad.setResType(o.optString("resType", null));
            // optInt gives 0 when the key is missing or not a number.
            ad.setType(o.optInt("type"));
            ad.setSh(o.optInt("sh"));
            ad.setTf_id(o.optInt("tf_id"));
            ad.setUser_id(o.optInt("user_id"));
            ad.setWeburl(o.optString("weburl", null));
            ads.add(ad);
        }
        return ads;
    }
}
