/*
 * Tracks paging state for a list request and collects parsed items keyed by page number.
 * parsePagination reads the total pages, total results and current page from a response.
 * parseResults parses the "objects" array with ColumnItem.fromJson and stores that list under the
 * current page in a SparseArray that grows across calls. The page size is static, so it is shared
 * by every instance.
 */
package com.calbedex.dopoolanalytics.eventbus.resource;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageResult {

    public final static String TOTAL_PAGES_KEY = "total_pages";
    public final static String PAGE_KEY = "page";
    public final static String TOTAL_RESULTS_KEY = "total_results";
    public final static String NUM_RESULTS_KEY = "num_results";
    public final static String OBJECTS_KEY = "objects";
    public final static String MESSAGE_KEY = "message";

    /**
     * Static, so setPageSize changes the value for every PageResult; this class never reads it
     * itself.
     */
    private static int pageSize = 10;

    private SparseArray<List<ResourceItem>> results = new SparseArray<List<ResourceItem>>();

    private int page = 1;

    private int totalPages;
    private int totalResults;

    public static void setPageSize(int size) {
        pageSize = size;
    }

    public static int getPageSize() {
        return pageSize;
    }

    /**
     * 返回当前页，并将页数增1
     */
    public int nextPage() {
        // Post-increment: with page at 1, the call returns 1 and leaves page at 2.
        return page++;
    }


    /**
     * 填充本页面结果
     * @param json 服务器返回的页内容
     * @return 按页存储的结果
     */
    public SparseArray<List<ResourceItem>> parseResults (JSONObject json) {
        List<ResourceItem> items = new ArrayList<ResourceItem>();
        try {
            if (json.has(MESSAGE_KEY) && json.getString(MESSAGE_KEY).contains("no data")) {
                // A "no data" message or a missing objects array returns the map unchanged, so no
                // entry is added for this page.
                return results;
            }
            if (!json.has(OBJECTS_KEY)) return results;
            JSONArray array = json.getJSONArray(OBJECTS_KEY);

            for (int i=0; i<array.length(); i++) {
                // fromJson returns null for rejected objects, and those nulls are kept so that
                // list positions match the array.
                items.add(ColumnItem.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Items parsed before a JSONException are still stored; putting a list under an existing
        // page number replaces the earlier one.
        results.put(page, items);
        return results;
    }

    public void setTotalPages (int total) {
        totalPages = total;
    }

    public int getTotalPages () {
        return totalPages;
    }

    public void parsePagination (JSONObject json) {

        try {
            if (json.has(MESSAGE_KEY) && json.getString(MESSAGE_KEY).contains("no data")) {
                totalPages = 0;
            }
            if (json.has(TOTAL_PAGES_KEY)) {
                // optInt gives 0 for a non-numeric value, and a missing key also leads to 0
                // through the else branch.
                totalPages = json.optInt(TOTAL_PAGES_KEY);
            }else {
                totalPages = 0;
            }
            if (json.has(TOTAL_RESULTS_KEY)) {
                totalResults = json.optInt(TOTAL_RESULTS_KEY);
            }
            if (json.has(PAGE_KEY)) {
                // Overwrites the local counter, so the next parseResults call stores its list
                // under the server's page number.
                page = json.getInt(PAGE_KEY);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setTotalResults(int totalItems) {
        this.totalResults = totalItems;
    }

    public int getTotalResults() {
        return totalResults;
    }
}
