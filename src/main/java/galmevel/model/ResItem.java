/*
 * Base type for all playable and browsable resources: shared fields with getters and setters, plus
 * the JSON key names and status codes that the parsers use. ParseRes reads a page's objects array
 * and passes each entry to parseResItem. parseResItem checks an inner resource object, gets the
 * concrete subclass from ResItemFactory by res_type and copies the optional fields across. Unlike
 * DirectoryItem.parseGalmevelResItem, it takes the inner object with no status wrapper, rejects
 * the directory type and reads no tag ids.
 */
package galmevel.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:ResItem
 */
public abstract class ResItem {
    public static final String TAG = "d";
    /**
     * Resource type --- obtain live channel content.
     */
    public static final int TYPE_LIVE_VIDEO = 30;
    /**
     * Resource type --- acquire radio channel content.
     */
    public static final int TYPE_LIVE_AUDIO = 32;
    /**
     * Resource type --- acquire directory content.
     */
    public static final int TYPE_DIRECTORY = 60;
    /**
     * Resource type --- acquire series content.
     */
    public static final int TYPE_SERIES = 70;
    /**
     * Resource type --- acquire vod program content.
     */
    public static final int TYPE_VOD_VIDEO = 80;
    /**
     * Resource type --- acquire video program content(local).
     */
    public static final int TYPE_LOCAL_VIDEO = 81;
    /**
     * Resource type --- acquire music program content(local).
     */
    public static final int TYPE_LOCAL_AUDIO = 82;
    /**
     * Key names as they appear in the server JSON. Some pairs share a value: KEY_CHANNEL_STATUS
     * and KEY_RESOURCE_STATUS are both "status", and KEY_CHANNEL_URL and
     * KEY_RESOURCE_PIC_OBJECT_LOCATION are both "location".
     */
    protected static final String KEY_CHANNEL_BACHGROUND_IMAGE = "image_ver_url";
    protected static final String KEY_CHANNEL_BITRATE = "bitrate";
    protected static final String KEY_CHANNEL_MULTI_BITRATE = "multi_bitrate";
    protected static final String KEY_CHANNEL_PROFILE_ID = "profile_id";
    protected static final String KEY_CHANNEL_OBJ = "obj";
    protected static final String KEY_CHANNEL_DESCRIPTION = "description";
    protected static final String KEY_CHANNEL_FILE_SIZE = "filesize";
    protected static final String KEY_CHANNEL_ID = "id";
    protected static final String KEY_CHANNEL_NAME = "res_name";
    protected static final String KEY_CHANNEL_SERIES_ID = "series_id";
    protected static final String KEY_CHANNEL_SERIES_NAME = "series_name";
    protected static final String KEY_CHANNEL_TABNAME = "tab_name";
    protected static final String KEY_CHANNEL_TAG_ID = "tag_id";
    protected static final String KEY_CHANNEL_TYPE = "res_type";
    protected static final String KEY_CHANNEL_URL = "location";
    protected static final String KEY_CHANNEL_LOGO = "image_hor_url";
    protected static final String KEY_CHANNEL_DURATION = "duration";
    protected static final String KEY_CHANNEL_STATUS = "status";
    /**
     * galmevel object
     */
    protected static final String KEY_OBJECTS = "objects";
    protected static final String KEY_NO_DATA = "message";
    protected static final String KEY_TOTAL_PAGES = "total_pages";
    protected static final String KEY_PAGE_NO = "page";
    protected static final String KEY_TOTAL_RESULTS = "total_results";
    protected static final String KEY_RESOURCE_OBJECT = "res_obj";
    protected static final String KEY_RESOURCE_PIC_OBJECT = "pic_obj";
    protected static final String KEY_RESOURCE_STATUS = "status";
    protected static final String KEY_RESOURCE_PIC_ID = "pic_id";
    protected static final String KEY_RESOURCE_PIC_OBJECT_LOCATION = "location";
    protected static final String KEY_RESOURCE_TAG_OBJECT = "tag_obj";
    protected static final String KEY_RESOURCE_TITLE = "title";
    /**
     * galmevel channel status
     */
    protected static final int NUMBER_HAS_CHANNEL = 120000;
    /**
     * The status an inner resource object must carry before either parser accepts it; the outer
     * wrapper read by DirectoryItem expects NUMBER_HAS_CHANNEL instead.
     */
    protected static final int NUMBER_CHANNEL_STATUS = 92000;
    protected String backgroundImageUrl;
    protected String bannerImageUrl;
    protected String description;
    protected int fileLength;
    /**
     * DirectoryItem declares its own id and overrides getId, so for a directory this inherited
     * field is never set.
     */
    protected int id;
    protected int seriesId;
    protected String seriesName;
    protected String logoUrl;
    protected String name;
    protected String tabName;
    protected String[] tagId;
    protected String title;
    protected int type;
    protected String url;
    protected int duration;
    /**
     * Stays -1 until setStartPlayIndex runs, just as playMode stays "fitParent" until setPlayMode
     * runs.
     */
    protected int startPlayIndex = -1;
    protected VideoBrief resBrief;
    protected float price;
    protected float discount;
    protected String playMode = "fitParent";

    /**
     * Returns an empty list, never null, for a "no data" message, a missing objects array or a
     * JSON error; after an error part-way, the items added so far are kept. Entries that are not
     * JSON objects are skipped, but entries that parseResItem rejects are added as null.
     */
    public static ArrayList<ResItem> ParseRes(JSONObject resobj) {
        ArrayList<ResItem> resList = new ArrayList<>();
        try {
            if (resobj.has(ResItem.KEY_NO_DATA) && resobj.getString(ResItem.KEY_NO_DATA).contains("no data")) {
                return resList;
            }
            if (resobj.has(KEY_OBJECTS)) {
                JSONArray resobjs = resobj.getJSONArray(KEY_OBJECTS);
                for (int i = 0; i < resobjs.length(); i++) {
                    if (resobjs.optJSONObject(i) != null)
                        resList.add(parseResItem(resobjs.optJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resList;
    }

    /**
     * Returns null for null input, a missing id, a status other than NUMBER_CHANNEL_STATUS, a
     * missing res_type, or a type other than the live, local, VOD and series values; directory
     * type 60 falls to the default branch. An error after the item has been created returns it
     * partly filled.
     */
    public static ResItem parseResItem(JSONObject resobject) {
        ResItem reItem = null;
        if (resobject == null) {
            return null;
        }
        try {
            if (resobject.has(KEY_CHANNEL_ID)) {
                // getInt throws if status is absent even when id is present, and the catch then
                // returns null.
                if (NUMBER_CHANNEL_STATUS != resobject.getInt(KEY_RESOURCE_STATUS)) {
                    return null;
                }
            } else {
                return null;
            }
            int id = resobject.getInt(KEY_CHANNEL_ID);
            int type = resobject.getInt(KEY_CHANNEL_TYPE);

            switch (type) {
                case ResItem.TYPE_LIVE_VIDEO:
                case ResItem.TYPE_LIVE_AUDIO:
                case ResItem.TYPE_LOCAL_VIDEO:
                case ResItem.TYPE_LOCAL_AUDIO:
                case ResItem.TYPE_VOD_VIDEO:
                    reItem = ResItemFactory.createGalmevelResItem(type, id);
                    // The factory builds a VideoItem for type 80, so the cast holds; file size and
                    // duration are read only for VOD entries.
                    if (type == TYPE_VOD_VIDEO) {
                        if (resobject.has(KEY_CHANNEL_FILE_SIZE)) {
                            ((VideoItem) reItem).setFileLength(resobject.getInt(KEY_CHANNEL_FILE_SIZE));
                        }
                        if (resobject.has(KEY_CHANNEL_DURATION)) {
                            ((VideoItem) reItem).setDuration(resobject.getInt(KEY_CHANNEL_DURATION));
                        }
                    }
                    break;

                case ResItem.TYPE_SERIES:
                    reItem = ResItemFactory.createGalmevelResItem(type, id);
                    break;
                default:
                    // Caught below, so an unknown type becomes a null result rather than an
                    // exception.
                    throw new JSONException("channel type is illegal");
            }
            if (reItem == null) {
                reItem = ResItemFactory.createGalmevelResItem(type, id);
            }
            // series do not read a series id
            if (type != TYPE_SERIES && resobject.has(KEY_CHANNEL_SERIES_ID)) {
                reItem.setSeriesID(resobject.getInt(KEY_CHANNEL_SERIES_ID));
            }
            reItem.setType(type);
            if (resobject.has(KEY_CHANNEL_NAME)) {
                reItem.setName(resobject.getString(KEY_CHANNEL_NAME));
            }
            if (resobject.has(KEY_CHANNEL_BACHGROUND_IMAGE)) {
                reItem.setBackgroundImageUrl(resobject.getString(KEY_CHANNEL_BACHGROUND_IMAGE));
            }
            if (resobject.has(KEY_CHANNEL_URL)) {
                reItem.setUrl(resobject.getString(KEY_CHANNEL_URL));
            }
            if (resobject.has(KEY_CHANNEL_DESCRIPTION)) {
                reItem.setDescription(resobject.getString(KEY_CHANNEL_DESCRIPTION));
            }
            if (resobject.has(KEY_CHANNEL_LOGO)) {
                reItem.setLogoUrl(resobject.getString(KEY_CHANNEL_LOGO));
            }
            if (resobject.has(KEY_CHANNEL_TABNAME)) {
                reItem.setTabName(resobject.getString(KEY_CHANNEL_TABNAME));
            }
            if (resobject.has(KEY_CHANNEL_SERIES_NAME)) {
                reItem.setSeriesName(resobject.getString(KEY_CHANNEL_SERIES_NAME));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reItem;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getDescription() {
        return description;
    }

    public float getDiscount() {
        return discount;
    }

    public int getDuration() {
        return duration;
    }

    public int getFileLength() {
        return fileLength;
    }

    public int getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getPlayMode() {
        return playMode;
    }

    public float getPrice() {
        return price;
    }

    public VideoBrief getResTag() {
        return resBrief;
    }

    public int getSeriesID() {
        return seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public int getStartPlayIndex() {
        return startPlayIndex;
    }

    public String getTabName() {
        return tabName;
    }

    public String[] getTagId() {
        return tagId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setBackgroundImageUrl(String logo) {
        this.backgroundImageUrl = logo;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setResTag(VideoBrief resTag) {
        this.resBrief = resTag;
    }

    public void setSeriesID(int seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setStartPlayIndex(int startPlayIndex) {
        this.startPlayIndex = startPlayIndex;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setTagId(String[] tagId) {
        this.tagId = tagId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
