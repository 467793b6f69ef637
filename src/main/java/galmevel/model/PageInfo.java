/*
 * Holds the paging counters of one list response: the current page, the page count, the results
 * per page and the total results. parsePageInfo fills them from a JSON object, the setters let
 * callers set them by hand, and toString prints all four.
 */
package galmevel.model;

import org.json.JSONObject;

public class PageInfo {

    /**
     * These are the key names parsePageInfo reads. They are public and static, so other code can
     * refer to the same names.
     */
    public static final String KEY_NUM_RESULTS = "num_results";
    public static final String KEY_TOTAL_RESULTS = "total_results";
    public static final String KEY_PAGE_NO = "page";
    public static final String KEY_TOTAL_PAGES = "total_pages";

    /**
     * total pages
     */
    private int totalPages;

    /**
     * current page
     */
    private int currentPage;

    /**
     * the number of results you displayed on one page
     */
    private int numResultPerPage;

    /**
     * the total result returned by one request
     */
    private int totalResult;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getNumResultPerPage() {
        return numResultPerPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalResult() {
        return totalResult;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setNumResultPerPage(int numResultPerPage) {
        this.numResultPerPage = numResultPerPage;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotalResult(int totalResult) {
        this.totalResult = totalResult;
    }

    /**
     * Each counter is read with optInt, so a missing key or a value that cannot be read as a
     * number leaves it at 0 instead of throwing. For example, {"page":2,"total_pages":5} gives
     * currentPage 2, totalPages 5 and 0 for the other two.
     */
    public static PageInfo parsePageInfo(JSONObject pageInfoObject) {
        PageInfo page = new PageInfo();
        page.setCurrentPage(pageInfoObject.optInt(KEY_PAGE_NO));
        page.setNumResultPerPage(pageInfoObject.optInt(KEY_NUM_RESULTS));
        page.setTotalPages(pageInfoObject.optInt(KEY_TOTAL_PAGES));
        page.setTotalResult(pageInfoObject.optInt(KEY_TOTAL_RESULTS));
        return page;
    }

    @Override
    public String toString() {
        return "PageInfo [totalPages=" + totalPages + ", currentPage=" + currentPage
                + ", numResultPerPage=" + numResultPerPage + ", totalResult=" + totalResult + "]";
    }
}
