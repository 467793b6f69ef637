/*
 * Holds one series and its episodes, filled page by page from JSON responses and then queried by
 * episode position. Each call to parseChannelsInSpecificPage stores one page's VideoItem list in
 * mChannelMap under its page number, counted from 1, and records the page and result totals from
 * the first page it sees. Lookups turn an episode number, counted from 1, into a page and an index
 * using a fixed page size of 100, so they assume every page but the last holds exactly 100 items.
 * getCurrentNo and getNextChannel answer only after every page has been stored, while
 * getOneChannelBySequenceNo needs only the page that holds the episode.
 */
package galmevel.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多集电视剧信息类，用于存储某一多集电视剧的信息，其多集子集是VideoItem对象。<br/><br/>
 *
 * Note: 1. Series的多集子集一页一页地parse；
 * 2. 获得特定几集节目前查询isPageAcheived()；
 * 3. 检查所有的几集已经取回find当前几集。<br/><br/>
 *
 * 创建Series对象首先需要一个正整型的seriesId,然后需要通过parseChannelsInSpecificPage方法为多集添数据。
 */
public class Series extends ResItem {

    /**
     * Episode numbers are converted to a page and an index with this value, so a page that holds a
     * different number of items shifts every computed position.
     */
    public static final int PAGE_SIZE_FOR_REQUEST_100 = 100;

    /**
     * Zero means no page has been parsed yet. It is set once, from the first page's total_pages,
     * and is never updated afterwards.
     */
    private int totalPageNumber;
    /**
     * Zero means unknown. It is taken once, from the first parsed page's total_results, and bounds
     * every lookup by episode number.
     */
    private int totalResultNumber;
    private int currentChannelNo;
    /**
     * Maps a page number, counted from 1, to that page's episodes. A page that parsed to an empty
     * list is never added, so the number of keys counts only non-empty pages.
     */
    private Map<Integer, ArrayList<VideoItem>> mChannelMap;
    /**
     * Sole identity of the series, used by equals, hashCode and getId.
     */
    private final int seriesId;

    /**
     * The series holds no episodes until pages are parsed. The type set here can later be
     * overwritten by res_type when the obj block is parsed.
     */
    public Series(int seriesId) {
        mChannelMap = new HashMap<Integer, ArrayList<VideoItem>>();
        this.seriesId = seriesId;
        this.type = TYPE_SERIES;
    }

    @Override
    public boolean equals(Object another) {
        if (another == null) {
            return false;
        } else if (!(another instanceof Series)) {
            return false;
        }

        Series target = ((Series) another);
        // Two series are equal whenever their seriesId matches, whatever content they have parsed,
        // which agrees with hashCode.
        if (this.seriesId == target.seriesId) {
            return true;
        }

        return false;
    }

    public ArrayList<VideoItem> getChannelsByPage(int pageNo) {
        // Returns null for a page that has not been stored.
        return mChannelMap.get(pageNo);
    }

    /**
     * 获取当前集的编号。
     *
     * @return 0, 还没有拿到多集所有页面或者没有找到该集；<br/>
     * 否则返回当前集编号。从1开始。
     */
    public int getCurrentNo(VideoItem channel) {
        // 多集页面还没有全部取回
        if (!isEveryPageAcheived()) {
            return 0;
        }

        // 从1开始查找
        for (int i = 1; i <= totalPageNumber; i++) {
            ArrayList<VideoItem> channelList = mChannelMap.get(i);
            if (channelList == null) {
                continue;
            }
            for (int j = 0; j < channelList.size(); j++) {
                VideoItem aChannel = channelList.get(j);
                if (aChannel.equals(channel)) {
                    // The position is (page - 1) * 100 + index + 1. For example, the item at index
                    // 4 of page 2 is episode 105.
                    return (i - 1) * PAGE_SIZE_FOR_REQUEST_100 + (j + 1);
                }
            }
        }

        // Also returned when the item is in none of the stored pages.
        return 0;
    }

    @Override
    public int getId() {
        return seriesId;
    }

    /**
     * 获取下一集。如果到头了，返回空。
     */
    public VideoItem getNextChannel(VideoItem channel) {
        int current = getCurrentNo(channel);
        // Zero means either that the pages are incomplete or that the item was not found; a value
        // at or beyond the total means it is the last episode.
        if (current == 0) {
            return null;
        } else if (current >= totalResultNumber) {
            return null;
        }

        // current counts from 1, so the next episode sits at overall zero-based index current,
        // which is page current / 100 + 1 and index current % 100. Episode 100 leads to page 2,
        // index 0 (episode 101); episode 57 leads to page 1, index 57 (episode 58).
        int targetPageNo = current / PAGE_SIZE_FOR_REQUEST_100 + 1;
        // 超出最大页。
        if (targetPageNo > totalPageNumber) {
            return null;
        }
        return mChannelMap.get(targetPageNo).get(current % PAGE_SIZE_FOR_REQUEST_100);

    }

    /**
     * 根据多集的第N集来获取多集中的子集，从1开始算起。
     *
     * @param sequenceNo 多集的第N集。
     * @return 返回输入编号的多集子集。如果<code>sequenceNo</code>超过多集最大集数或者所在页没有取回，则返回<code>null</code>。
     */
    public VideoItem getOneChannelBySequenceNo(int sequenceNo) {
        // Returns null for any number past the total, including every number while the total is
        // still 0.
        if (sequenceNo > totalResultNumber) {
            return null;
        }

        // Episode 101 maps to page 100 / 100 + 1 = 2 and index 100 % 100 = 0; episode 100 maps to
        // page 1, index 99.
        int pageNo = (sequenceNo - 1) / PAGE_SIZE_FOR_REQUEST_100 + 1;
        int indexInPage = (sequenceNo - 1) % PAGE_SIZE_FOR_REQUEST_100;
        // Returns null when the page holding the episode has not been stored yet.
        if (isPageAcheived(pageNo)) {
            return getChannelsByPage(pageNo).get(indexInPage);
        }

        return null;
    }

    public String getPicUrl(){
        return this.getLogoUrl();
    }
    @Override
    public String getSeriesName() {
        return this.seriesName;
    }

    public int getTotalPageNumber() {
        return totalPageNumber;
    }

    public int getTotalResultNumber() {
        return totalResultNumber;
    }

    @Override
    public int hashCode() {
        return seriesId;
    }

    /**
     * @return 如果多集的所有页面数据都已经取回<code>true</code>，否则返回<code>false</code>。
     */
    public boolean isEveryPageAcheived() {
        // A zero total means no page has been parsed, so nothing can be complete yet.
        if (totalPageNumber == 0) {
            return false;
        } else if (mChannelMap.keySet().size() == totalPageNumber) {
            return true;
        }
        return false;
    }

    /**
     * 判断多集的某一页是否已经解析完成。
     *
     * @param pageNo 要查询的能否获取的页。
     * @return 如果是<code>true</code>，则对应的页可以获取；false则不可获取。
     */
    public boolean isPageAcheived(int pageNo) {
        return mChannelMap.keySet().contains(pageNo);
    }

    /**
     * 将获取到的多集信息按照单页进行解析。存储到该多集对象中。
     *
     * @param jsonData 多集某页数据。
     * @param pageNo 当前获取的数据属于第几页。
     */
    public synchronized Series parseChannelsInSpecificPage(JSONObject jsonData, int pageNo) {
        // Returns null without changing any state when one of the three paging keys is missing.
        if (!(jsonData.has("page") && jsonData.has("total_pages") && jsonData
                .has("total_results"))) {
            return null;
        }

        try {
            // Series-level fields are copied from obj while seriesName is empty. This block writes
            // name rather than seriesName.
            if (jsonData.has("obj") && TextUtils.isEmpty(seriesName)) {
                JSONObject obj = jsonData.getJSONObject("obj");
                if (obj.has("res_name")) {
                    this.name = obj.getString("res_name");
                }

                if (obj.has("image_hor_url")) {
                    this.logoUrl = obj.optString("image_hor_url");
                }
                // optInt and optString yield 0 or an empty string for an absent key, so these
                // fields are overwritten even when obj lacks them. This id is separate from
                // seriesId, which is what getId returns.
                this.id = obj.optInt("id");
                this.type = obj.optInt("res_type");
                this.fileLength = obj.optInt("filesize");
                this.duration = obj.optInt("duration");
                this.url = obj.optString("location");
                this.description = obj.optString("description");
                this.backgroundImageUrl = obj.optString("image_ver_url");

                if (obj.has("tag_id") && obj.getString("tag_id") != null) {
                    // tag_id holds a comma-separated list, which is split into an array of tag
                    // ids.
                    setTagId(obj.getString("tag_id").split(","));
                }
                if (obj.has("tag_obj")) {
                    setResTag(VideoBrief.parseResExtraBrief(obj.getJSONObject("tag_obj")));
                }
            }

            // A response for a page other than the requested one throws IllegalArgumentException.
            // Only JSONException is caught here, so it reaches the caller, and the header fields
            // above have already been applied by then.
            if (jsonData.getInt("page") != pageNo) {
                throw new IllegalArgumentException("Wrong page no. was set to parse series object");
            }

            // The totals come from the first page parsed successfully; later pages cannot change
            // them.
            if (this.totalPageNumber == 0) {
                this.totalPageNumber = jsonData.getInt("total_pages");
            }

            if (this.totalResultNumber == 0) {
                this.totalResultNumber = jsonData.getInt("total_results");
            }

            // If objects is missing, getJSONArray throws a JSONException and the method returns
            // null.
            JSONArray objects = jsonData.getJSONArray("objects");
            ArrayList<VideoItem> channelsOfaPage = new ArrayList<VideoItem>();
            for (int i = 0; i < objects.length(); i++) {
                JSONObject seriesChannel = (JSONObject) objects.get(i);
                VideoItem channel = VideoItem.parseSeriesChannel(seriesChannel);
                // Each episode inherits the series logo and series name when they are set.
                if (!TextUtils.isEmpty(this.logoUrl)) {
                    channel.setLogoUrl(this.logoUrl);
                }
                if (!TextUtils.isEmpty(this.seriesName)) {
                    channel.setSeriesName(this.seriesName);
                }

                channelsOfaPage.add(channel);
            }
            // An empty page is left out of the map, so isPageAcheived stays false for that page
            // number.
            if (channelsOfaPage.size() > 0) {
                this.mChannelMap.put(pageNo, channelsOfaPage);
            }
            // Returning this instance lets callers test for null to detect failure.
            return this;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after a JSONException. Fields assigned before the failure keep their new values.
        return null;
    }

    public void setPicUrl(String url) {
        this.logoUrl = url;
    }

    @Override
    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    @Override
    public String toString() {
        // getId returns seriesId, so a series built with id 0 renders as the text NULL instead of
        // JSON.
        if (this.getId() == 0) {
            return "NULL";
        }

        JSONObject resultJSONObject = new JSONObject();
        try {
            resultJSONObject.put("status", NUMBER_HAS_CHANNEL);
            // pic_obj and the outer pic_id are written only when a banner image URL exists.
            if (getBannerImageUrl() != null) {
                // The outer pic_id and the nested pic_obj appear together, or neither appears.
                resultJSONObject.put("pic_id", 1);

                JSONObject pic_obj = new JSONObject();
                pic_obj.putOpt("location", getBannerImageUrl());
                resultJSONObject.put("pic_obj", pic_obj);
            }

            // res_obj mirrors the keys that parseChannelsInSpecificPage reads from obj, plus
            // series and tab fields.
            JSONObject res_obj = new JSONObject();
            res_obj.put("status", NUMBER_CHANNEL_STATUS);
            res_obj.put("id", this.getId());
            res_obj.put("res_type", this.getType());
            res_obj.put("res_name", this.getName());
            res_obj.put("location", this.getUrl());
            res_obj.put("image_ver_url", this.getBackgroundImageUrl());
            res_obj.put("description", this.getDescription());
            res_obj.put("image_hor_url", this.getLogoUrl());
            res_obj.put("series_id", this.getSeriesID());
            res_obj.put("series_name", this.getSeriesName());
            res_obj.put("tab_name", this.getTabName());
            resultJSONObject.put("res_obj", res_obj);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSONException the method returns null rather than partial JSON.
            resultJSONObject = null;
        }

        return resultJSONObject != null ? resultJSONObject.toString() : null;
    }

}
