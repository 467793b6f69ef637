/*
 * Base type for resources parsed from server JSON, holding the shared fields and the key constants
 * used by the subclasses and parsers. parseItems walks an "objects" array and calls parseItem on
 * each JSON object entry. parseItem checks the inner status, creates the concrete item by res_type
 * through ResourceItemFactory or directly as a MediaItem, then copies the optional fields through
 * the setters. Unlike ColumnItem.fromJson, parseItem takes the bare inner object without the outer
 * status wrapper, rejects type 60 and does not read tag ids. No code in this class assigns
 * resourceId.
 */
package com.calbedex.dopoolanalytics.eventbus.resource;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存储各种资源数据的对象
 */
public abstract class ResourceItem {

    // json常量
    public static final String LOG_TAG = "e";

    /**
     * STATUS_KEY and STATUS_ALT_KEY hold the same key, as do LOCATION_KEY and LOCATION_ALT_KEY.
     */
    protected static final String STATUS_KEY = "status";
    /**
     * Status that ColumnItem.fromJson requires on the outer wrapper and that ColumnItem.toString
     * writes.
     */
    protected static final int OUTER_STATUS_OK = 120000;

    protected static final String RES_OBJ_KEY = "res_obj";
    protected static final String TITLE_KEY = "title";
    protected static final String PIC_ID_KEY = "pic_id";
    protected static final String PIC_OBJ_KEY = "pic_obj";
    protected static final String LOCATION_KEY = "location";
    protected static final String TAG_OBJ_KEY = "tag_obj";

    /**
     * Status an inner resource object must carry; parseItem and ColumnItem.fromJson return null
     * otherwise.
     */
    protected static final int INNER_STATUS_OK = 92000;
    protected static final String ID_KEY = "id";
    protected static final String RES_TYPE_KEY = "res_type";
    /**
     * Resource type codes; ResourceItemFactory maps 60 to ColumnItem, 70 to PagedSeries and the
     * rest of these codes to MediaItem.
     */
    public static final int RES_TYPE_30 = 30;
    public static final int RES_TYPE_32 = 32;
    public static final int RES_TYPE_70 = 70; // 剧集
    public static final int RES_TYPE_60 = 60; // 栏目
    public static final int RES_TYPE_80 = 80;
    public static final int RES_TYPE_81 = 81;
    public static final int RES_TYPE_82 = 82;
    protected static final String FILESIZE_KEY = "filesize";
    protected static final String DURATION_KEY = "duration";

    protected static final String SERIES_ID_KEY = "series_id";
    protected static final String SERIES_NAME_KEY = "series_name";
    protected static final String TAB_NAME_KEY = "tab_name";

    protected static final String BITRATE_KEY = "bitrate";
    protected static final String PROFILE_ID_KEY = "profile_id";
    protected static final String MULTI_BITRATE_KEY = "multi_bitrate";
    protected static final String TAG_ID_KEY = "tag_id";

    /**
     * Same key as STATUS_KEY; parseItem reads the inner status through this name.
     */
    protected static final String STATUS_ALT_KEY = "status";
    protected static final String RES_NAME_KEY = "res_name";
    protected static final String IMAGE_VER_URL_KEY = "image_ver_url";
    protected static final String LOCATION_ALT_KEY = "location";
    protected static final String DESCRIPTION_KEY = "description";
    protected static final String IMAGE_HOR_URL_KEY = "image_hor_url";
    protected static final String OBJ_KEY = "obj";

    /**
     * Same values as the keys of the same names in PageResult.
     */
    protected static final String TOTAL_PAGES_KEY = "total_pages";
    protected static final String PAGE_KEY = "page";
    protected static final String TOTAL_RESULTS_KEY = "total_results";
    protected static final String OBJECTS_KEY = "objects";
    protected static final String MESSAGE_KEY = "message";

    /**
     * No code shown assigns this field; ColumnItem overrides getResourceId with its own id field.
     */
    protected int resourceId;
    protected int resType;
    protected String title;
    protected float score;
    protected String resName;
    protected String location;
    protected String imageVerUrl;
    protected String description;
    protected String imageHorUrl;
    protected int seriesId;
    protected String seriesName;
    protected String tabName;

    /**
     * Filled only by ColumnItem.fromJson, which splits a comma-separated tag_id string.
     */
    protected String[] tagIds;

    /**
     * ColumnItem.toString emits a pic_obj block only when this is non-null.
     */
    protected String picLocation;
    protected int duration;
    protected int fileSize;
    protected MediaMeta sourceInfo;
    protected float rating;

    // 用于从服务器响应字符串中提取关键数据的静态方法
    /**
     * @param json 服务器返回的资源信息json
     * @return 探测到的资源信息集合
     */
    public static ArrayList<ResourceItem> parseItems(JSONObject json) {
        ArrayList items = new ArrayList<ResourceItem>();
        try {
            // A message containing "no data" returns an empty list, and a response without objects
            // does the same.
            if (json.has(MESSAGE_KEY) && json.getString(MESSAGE_KEY).contains("no data")) {
                return items;
            }
            if (json.has(OBJECTS_KEY)) {
                JSONArray array = json.getJSONArray(OBJECTS_KEY);
                for (int i = 0; i < array.length(); i++) {
                    // Entries that are not JSON objects are skipped, but a null returned by
                    // parseItem is still added, so the list can contain nulls.
                    if (array.optJSONObject(i) != null) {
                        ResourceItem resItem = parseItem(array.optJSONObject(i));
                        items.add(resItem);
                    }
                }
            }
        } catch (JSONException e) {
            // The items gathered before the exception stay in the returned list.
            e.printStackTrace();
        }
        return items;
    }

    /**
     * 从服务器返回的json串中获取信息，填充<code>ResourceItem</code>的各个组合对象。
     *
     * @param json 服务器返回的单个资源信息json
     * @return 解析出的资源对象，解析出错时返回已解析的部分
     */
    public static ResourceItem parseItem(JSONObject json) {
        ResourceItem resItem = null;
        if (json == null) return null;
        try {
            // A missing id gives null before anything else is read.
            if (!json.has(ID_KEY)) return null;
            // A missing status throws JSONException, and the catch returns resItem, which is still
            // null at that point.
            if (INNER_STATUS_OK != json.getInt(STATUS_ALT_KEY)) return null;
            int id = json.getInt(ID_KEY);
            // A missing res_type likewise ends in a null result.
            int resType = json.getInt(RES_TYPE_KEY);

            switch (resType) {
                case RES_TYPE_30:
                case RES_TYPE_32:
                case RES_TYPE_81:
                case RES_TYPE_82:
                    resItem = ResourceItemFactory.create(resType, id);
                    break;
                // Type 80 is built directly so that filesize and duration can be read; no other
                // type reads them.
                case RES_TYPE_80:
                    resItem = new MediaItem(id);
                    if (json.has(FILESIZE_KEY)) {
                        resItem.setFileSize(json.getInt(FILESIZE_KEY));
                    }
                    if (json.has(DURATION_KEY)) {
                        resItem.setDuration(json.getInt(DURATION_KEY));
                    }
                    break;
                // Series (70) go through the factory and become PagedSeries; type 60 is not listed
                // and falls to the default branch.
                case RES_TYPE_70:
                    resItem = ResourceItemFactory.create(resType, id);
                    break;
                default:
                    // The exception is thrown before resItem is assigned, so an unknown type
                    // returns null.
                    throw new JSONException("channel type is illegal");
            }
            // 剧集不读取series_id
            if (resType != RES_TYPE_70 && json.has(SERIES_ID_KEY)) {
                resItem.setSeriesId(json.getInt(SERIES_ID_KEY));
            }
            // The factory branches have already set the type; this line also covers the MediaItem
            // built directly for type 80.
            resItem.setResType(resType);
            if (json.has(RES_NAME_KEY)) {
                resItem.setResName(json.getString(RES_NAME_KEY));
            }
            if (json.has(IMAGE_VER_URL_KEY)) {
                resItem.setImageVerUrl(json.getString(IMAGE_VER_URL_KEY));
            }
            if (json.has(LOCATION_ALT_KEY)) {
                resItem.setLocation(json.getString(LOCATION_ALT_KEY));
            }
            if (json.has(DESCRIPTION_KEY)) {
                resItem.setDescription(json.getString(DESCRIPTION_KEY));
            }
            if (json.has(IMAGE_HOR_URL_KEY)) {
                resItem.setImageHorUrl(json.getString(IMAGE_HOR_URL_KEY));
            }
            if (json.has(TAB_NAME_KEY)) {
                resItem.setTabName(json.getString(TAB_NAME_KEY));
            }
            if (json.has(SERIES_NAME_KEY)) {
                resItem.setSeriesName(json.getString(SERIES_NAME_KEY));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure in any later getInt or getString returns the item with only the fields
            // read before that point.
            return resItem;
        }
        return resItem;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public void setSourceInfo(MediaMeta sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setTagIds(String[] tagIds) {
        this.tagIds = tagIds;
    }

    public int getSeriesId() {
        return this.seriesId;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSeriesName() {
        return this.seriesName;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getLocation() {
        return this.location;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setImageHorUrl(String imageHorUrl) {
        this.imageHorUrl = imageHorUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getResType() {
        return this.resType;
    }

    public void setPicLocation(String picLocation) {
        this.picLocation = picLocation;
    }

    public String getResName() {
        return this.resName;
    }

    public void setImageVerUrl(String imageVerUrl) {
        this.imageVerUrl = imageVerUrl;
    }

    public String getImageHorUrl() {
        return this.imageHorUrl;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getDescription() {
        return this.description;
    }

    public String getPicLocation() {
        return this.picLocation;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageVerUrl() {
        return this.imageVerUrl;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getFileSize() {
        return this.fileSize;
    }

    public String getTabName() {
        return this.tabName;
    }

    public String getTitle() {
        return this.title;
    }

    public float getRating() {
        return rating;
    }

    public float getScore() {
        return score;
    }

    public MediaMeta getSourceInfo() {
        return this.sourceInfo;
    }

    public String[] getTagIds() {
        return this.tagIds;
    }

}
