/*
 * Holds a paged list of media items for one series, loaded from JSON one page at a time. parsePage
 * fills the header fields from the first page that brings them and stores each non-empty page by
 * number; the totals from the first parsed page stay fixed. Positions are 1-based across all
 * pages, with PAGE_SIZE items on each full page, and indexOf, getNext and getItem convert between
 * such positions and a page with an offset. Lookups by position only work once every page is
 * loaded, which isComplete reports.
 */
package com.calbedex.dopoolanalytics.eventbus.resource;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagedSeries extends ResourceItem {

    public static final int PAGE_SIZE = 100;

    private final int id;
    private int totalPages;
    private int totalResults;
    private int currentPage;
    /**
     * Maps a 1-based page number to its items; pages that arrived empty are never stored.
     */
    private Map<Integer, ArrayList<MediaItem>> pages = new HashMap<Integer, ArrayList<MediaItem>>();

    public PagedSeries(int sID) {
        id = sID;
        resType = RES_TYPE_70;

    }

    @Override
    public int getResourceId() {
        // Returns the id given to the constructor, not the id parsed from the series JSON.
        return id;
    }

    /**
     * Gives the 1-based position of the item, or 0 when it is not found or not all pages are
     * loaded; the 3rd item of page 2 gives (2-1)*100+3 = 103.
     */
    public int indexOf(MediaItem currentItem) {
        if (isComplete()) {
            for (int pageNo = 1; pageNo <= totalPages; pageNo++) {
                ArrayList<MediaItem> page = pages.get(pageNo);

                if (page != null)
                    for (int i = 0; i < page.size(); i++) {
                        if (page.get(i).equals(currentItem))
                            return (pageNo - 1) * PAGE_SIZE + (i + 1);
                    }
            }
        }
        return 0;
    }

    /**
     * Synchronized so that pages parsed from several threads do not corrupt the page map. Returns
     * null when a required key is missing or the JSON cannot be read, and throws when pageNo does
     * not match the page in the JSON.
     */
    public synchronized PagedSeries parsePage(JSONObject json, int pageNo) {
        if (!json.has("page") || !json.has("total_pages") || !json.has("total_results"))
            return null;

        try {
            // The series header is copied only while no series name is set.
            if (json.has("obj") && TextUtils.isEmpty(seriesName)) {
                JSONObject album = json.getJSONObject("obj");
                if (album.has("res_name"))
                    this.resName = album.getString("res_name");
                if (album.has("image_hor_url"))
                    this.imageHorUrl = album.optString("image_hor_url");

                resourceId = album.optInt("id");
                resType = album.optInt("res_type");
                fileSize = album.optInt("filesize");
                duration = album.optInt("duration");
                location = album.optString("location");
                description = album.optString("description");
                imageVerUrl = album.optString("image_ver_url");
                if (album.has("tag_id")) {
                    String tag_id = album.getString("tag_id");
                    if (tag_id != null) {
                        String[] split = tag_id.split(",");
                        setTagIds(split);
                    }
                }
                if (album.has("tag_obj")) {
                    JSONObject tag_obj = album.getJSONObject("tag_obj");
                    MediaMeta parseMeta = MediaMeta.parseMeta(tag_obj);


                    setSourceInfo(parseMeta);
                }

            }
            if (json.getInt("page") != pageNo) // safety
                // check, make
                // sure of correct
                // page no. before
                // set
                throw new IllegalArgumentException("Wrong page no. was set to parse series object");
            // Zero means not yet known, so the first parsed page sets each total and later pages
            // cannot change it.
            if (totalPages == 0)
                totalPages = json.getInt("total_pages");
            if (totalResults == 0)
                totalResults = json.getInt("total_results");

            JSONArray series = json.getJSONArray("objects");
            ArrayList<MediaItem> songPage = new ArrayList<MediaItem>();

            for (int i = 0; i < series.length(); i++) {
                JSONObject mediaJson = (JSONObject) series.get(i);
                MediaItem media = MediaItem.parseFlat(mediaJson);
                // Each item takes the series' horizontal image and name when these are set.
                if (!TextUtils.isEmpty(imageHorUrl))
                    media.setImageHorUrl(imageHorUrl);
                if (!TextUtils.isEmpty(seriesName))
                    media.setSeriesName(seriesName);
                songPage.add(media);

            }
            // Only non-empty pages are stored, so an empty page is never counted by isComplete.
            if (songPage.size() > 0)
                pages.put(pageNo, songPage);

            return this;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setSeriesName(String mSeriesName) {
        seriesName = mSeriesName;
    }

    public MediaItem getNext(MediaItem mediaItem) {
        // The 1-based position of the current item is the 0-based position of the next one, so
        // 100, the last item of page 1, leads to page 100/100+1 = 2 at offset 0, the first item of
        // page 2.
        int index = indexOf(mediaItem);

        // No next item when the current one is not found or is already the last result.
        if (index == 0 || index >= totalResults)
            return null;
        else {
            int page = index / PAGE_SIZE + 1;
            if (page <= totalPages) {

                return pages.get(page).get(index % PAGE_SIZE);

            }

        }
        return null;
    }

    @Override
    public String getSeriesName() {
        return seriesName;
    }

    public boolean hasPage(int pageNo) {
        if (pages.keySet().contains(pageNo))
            return true;
        return false;
    }

    /**
     * Two series are equal when their constructor ids match, whatever pages they hold; hashCode
     * uses the same id.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        else {
            if (obj instanceof PagedSeries) {
                return (id == ((PagedSeries) obj).id);
            }
            else
                return false;
        }
    }

    public ArrayList<MediaItem> getPage(int page) {
        return pages.get(page);
    }

    /**
     * @param index: start from 1
     */
    public MediaItem getItem(int index) {
        if (index > totalResults)
            return null;
        else {
            // Position 101 maps to page (101-1)/100+1 = 2 and offset 0; a page not loaded yet
            // gives null.
            int page = (index - 1) / PAGE_SIZE + 1;

            int i = (index - 1) % PAGE_SIZE;
            if (hasPage(page))
                return getPage(page).get(i);
        }
        return null;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public void setHorImageUrl(String horImageUrl) {

        imageHorUrl = horImageUrl;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalResults() {
        return totalResults;
    }

    @Override
    public String toString() {
        // A series whose constructor id is 0 prints as "NULL" rather than as JSON.
        if (getResourceId() == 0) {
            return "NULL";
        }
        JSONObject result = new JSONObject();
        try {
            result.put("status", OUTER_STATUS_OK);
            if (getPicLocation() != null) {
                result.put("res_name", 1);
                JSONObject picObj = new JSONObject();

                picObj.putOpt("location", getPicLocation());
                result.put("pic_obj", picObj);

            }
            JSONObject resObj = new JSONObject();

            resObj.put("status", INNER_STATUS_OK);
            resObj.put("id", getResourceId());
            resObj.put("res_type", getResType());
            resObj.put("res_name", getResName());
            resObj.put("location", getLocation());
            resObj.put("image_ver_url", getImageVerUrl());
            resObj.put("description", getDescription());
            resObj.put("image_hor_url", getImageHorUrl());
            resObj.put("series_id", getSeriesId());
            resObj.put("series_name", getSeriesName());
            resObj.put("tab_name", getTabName());

            result.put("res_obj", resObj);

        } catch (JSONException e) {

            // On a JSON error the stack trace is printed and null is returned.
            e.printStackTrace();
            return null;
        }

        return result.toString();
    }

    public String getName() {

        return getResName();
    }

    /**
     * True only when the number of stored pages equals the total page count, which is unknown
     * until a page has been parsed.
     */
    public boolean isComplete() {
        if (totalPages == 0) {
            return false;
        }
        else {
            if (pages.keySet().size() == totalPages)
                return true;
            else
                return false;
        }
    }
}
