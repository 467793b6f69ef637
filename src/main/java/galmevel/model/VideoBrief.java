/*
 * Holds five descriptive tags of a video, parsed from a JSON object whose keys are the labels in
 * the KEY_TAG constants. parseResExtraBrief copies each label that is present and leaves every
 * other tag at the placeholder N/A. toString writes all five back under the same labels, so its
 * output can be parsed again by parseResExtraBrief.
 */
package galmevel.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频额外信息类，包含该视频的导演、演员、类型、年代、地区。
 */
public class VideoBrief {
    /**
     * These labels are both the JSON keys read when parsing and the keys written by toString.
     */
    protected static final String KEY_TAG_ACTOR    = "演员";
    protected static final String KEY_TAG_AREA     = "地区";
    protected static final String KEY_TAG_DIRECTOR = "导演";
    protected static final String KEY_TAG_TIME     = "年代";
    protected static final String KEY_TAG_TYPE     = "类型";

    /**
     * Each tag defaults to N/A so that an absent key still yields displayable text.
     */
    protected String videoActor = "N/A";
    protected String videoArea = "N/A";
    protected String videoDirector = "N/A";
    protected String videoTime = "N/A";
    protected String videoType = "N/A";

    public static VideoBrief parseResExtraBrief(JSONObject json) {
        // The result is never null, whatever the input contains.
        VideoBrief channextra = new VideoBrief();
        // If a JSONException occurs, the tags set before it are kept and the rest stay N/A.
        try {
            if (json.has(KEY_TAG_TYPE)) {
                channextra.setVideoType(json.getString(KEY_TAG_TYPE));
            }
            if (json.has(KEY_TAG_ACTOR)) {
                channextra.setVideoActor(json.getString(KEY_TAG_ACTOR));
            }
            if (json.has(KEY_TAG_AREA)) {
                channextra.setVideoArea(json.getString(KEY_TAG_AREA));
            }
            if (json.has(KEY_TAG_DIRECTOR)) {
                channextra.setVideoDirector(json.getString(KEY_TAG_DIRECTOR));
            }
            if (json.has(KEY_TAG_TIME)) {
                channextra.setVideoTime(json.getString(KEY_TAG_TIME));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channextra;
    }

    public String getVideoActor() {
        return videoActor;
    }

    public String getVideoArea() {
        return videoArea;
    }

    public String getVideoDirector() {
        return videoDirector;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoActor(String actor) {
        videoActor = actor;
    }

    public void setVideoArea(String area) {
        videoArea = area;
    }

    public void setVideoDirector(String director) {
        videoDirector = director;
    }

    public void setVideoTime(String time) {
        videoTime = time;
    }

    public void setVideoType(String type) {
        videoType = type;
    }

    @Override
    public String toString() {
        // All five tags are written, placeholders included. If a setter stored null,
        // JSONObject.put with null removes that key instead of writing it.
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_TAG_ACTOR, getVideoActor());
            object.put(KEY_TAG_AREA, getVideoArea());
            object.put(KEY_TAG_DIRECTOR, getVideoDirector());
            object.put(KEY_TAG_TIME, getVideoTime());
            object.put(KEY_TAG_TYPE, getVideoType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
