/*
 * Represents a resource identified by a fixed integer id, with equality and hashing based on that
 * id alone, and parses and writes the wrapped JSON form. fromJson expects an outer object with
 * status 120000 that holds a res_obj whose own status is 92000. It builds the item through
 * ResourceItemFactory, or directly as a MediaItem for type 80, then copies the optional fields.
 * toString writes the same envelope shape back out.
 */
package com.calbedex.dopoolanalytics.eventbus.resource;

import org.json.JSONException;
import org.json.JSONObject;

public class ColumnItem extends ResourceItem {

    /**
     * This field is fixed at construction; getResourceId, equals and hashCode all read it instead
     * of the inherited resourceId.
     */
    private final int itemId;

    public ColumnItem(int id) {
        itemId = id;
    }

    /**
     * 从服务器返回的json串中获取信息，填充<code>ResourceItem</code>的各个组合对象。
     *
     * @param json 服务器返回的单个资源信息json
     * @return 解析出的资源对象，解析出错时返回已解析的部分
     */
    public static ResourceItem fromJson(JSONObject json) {
        ResourceItem resItem = null;
        try {
            // The outer status must be present and equal to OUTER_STATUS_OK (120000); anything
            // else yields null.
            if (!json.has(STATUS_KEY) || OUTER_STATUS_OK != json.getInt(STATUS_KEY)) return null;
            if (json.has(RES_OBJ_KEY)) {
                // From here on, json refers to the inner res_obj, so every later key is read from
                // it.
                json = json.getJSONObject(RES_OBJ_KEY);
            } else return null;
            if (!json.has(ID_KEY)) return null;
            // getInt throws JSONException if the inner status is missing; the catch then returns
            // resItem, which is still null.
            if (INNER_STATUS_OK != json.getInt(STATUS_KEY)) return null;
            int id = json.getInt(ID_KEY);
            // A missing res_type also throws before any item exists, so the result is null.
            int resType = json.getInt(RES_TYPE_KEY);

            switch (resType) {
                case RES_TYPE_30:
                case RES_TYPE_32:
                case RES_TYPE_81:
                case RES_TYPE_82:
                    resItem = ResourceItemFactory.create(resType, id);
                    break;
                case RES_TYPE_80:
                    // Only this branch reads filesize and duration, which is why type 80 is built
                    // directly instead of through the factory.
                    resItem = new MediaItem(id);
                    if (json.has(FILESIZE_KEY)) {
                        resItem.setFileSize(json.getInt(FILESIZE_KEY));
                    }
                    if (json.has(DURATION_KEY)) {
                        resItem.setDuration(json.getInt(DURATION_KEY));
                    }
                    break;
                // Types 60 and 70 are accepted here; the factory makes a ColumnItem for 60 and a
                // PagedSeries for 70, whereas ResourceItem.parseItem rejects 60.
                case RES_TYPE_60:
                case RES_TYPE_70:
                    resItem = ResourceItemFactory.create(resType, id);
                    break;
                default:
                    // The exception is thrown before resItem is assigned, so an unknown type
                    // returns null.
                    throw new JSONException("channel type is illegal");
            }
            // 栏目和剧集不读取series_id
            if (resType != RES_TYPE_60 && resType != RES_TYPE_70 && json.has(SERIES_ID_KEY)) {
                // Columns (60) and series (70) skip series_id even when the JSON contains it.
                resItem.setSeriesId(json.getInt(SERIES_ID_KEY));
            }

            resItem.setResType(resType);
            if (json.has(RES_NAME_KEY)) {
                resItem.setResName(json.getString(RES_NAME_KEY));
            }
            if (json.has(TAG_ID_KEY) && json.getString(TAG_ID_KEY) != null) {
                // Splits a comma-separated string; for example, "3,7" becomes ["3", "7"]. toString
                // does not write tag ids back.
                resItem.setTagIds(json.getString(TAG_ID_KEY).split(","));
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
            // A failure after the item is created returns it partly filled, with every field after
            // the failing key left at its default.
            return resItem;
        }
        return resItem;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        // Two ColumnItems with the same id are equal whatever their other fields hold, which keeps
        // equals consistent with hashCode.
        if (that instanceof ColumnItem && itemId == ((ColumnItem) that).itemId) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return itemId;
    }

    @Override
    public int getResourceId() {
        return itemId;
    }

    @Override
    public String toString() {
        // An id of 0 is rendered as the plain text "NULL" instead of JSON.
        if (getResourceId() == 0) {
            return "NULL";
        }
        JSONObject json = new JSONObject();
        try {
            json.put(STATUS_KEY, OUTER_STATUS_OK);
            // The pic_obj block is written only when a picture location is set; fromJson does not
            // read it back.
            if (getPicLocation() != null) {
                json.put(RES_NAME_KEY, 1);
                JSONObject picJson = new JSONObject();
                picJson.putOpt(LOCATION_KEY, getPicLocation());
                json.put(PIC_OBJ_KEY, picJson);
            }
            JSONObject resJson = new JSONObject();
            resJson.put(STATUS_KEY, INNER_STATUS_OK);
            resJson.put(ID_KEY, getResourceId());
            resJson.put(RES_TYPE_KEY, getResType());
            resJson.put(RES_NAME_KEY, getResName());
            resJson.put(LOCATION_ALT_KEY, getLocation());
            resJson.put(IMAGE_VER_URL_KEY, getImageVerUrl());
            resJson.put(DESCRIPTION_KEY, getDescription());
            resJson.put(IMAGE_HOR_URL_KEY, getImageHorUrl());
            resJson.put(SERIES_ID_KEY, getSeriesId());
            resJson.put(SERIES_NAME_KEY, getSeriesName());
            resJson.put(TAB_NAME_KEY, getTabName());
            json.put(RES_OBJ_KEY, resJson);
        } catch (JSONException e) {
            e.printStackTrace();
            // A serialization failure yields null rather than a partial string.
            return null;
        }
        return json.toString();
    }
}
