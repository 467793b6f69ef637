/*
 * Carries the parameters and results of one search or listing request as a mutable bean. The
 * request side holds the keyword, tag ids, paging, link and language type, url and series host.
 * The result side holds resource items, page info, results grouped by type, the request urls used,
 * Volley errors and a success flag. Nothing is computed here, and every value is stored and
 * returned by reference.
 */
package galmevel.bean;

import com.android.volley.VolleyError;
import galmevel.model.PageInfo;
import galmevel.model.ResItem;
import galmevel.model.SeriesPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchSession extends BaseEntity {

    /**
     * Errors and request urls are held as ArrayList objects by reference, and both are null until
     * set.
     */
    private ArrayList<VolleyError> errors;
    private String extraRequestParam;
    private String keyword;
    private List<ResItem> listResItem;
    /**
     * Link type starts as homelink and language as zh. Every other field is null, 0 or false until
     * set.
     */
    private String linkType = "homelink";
    private String languageType = "zh";
    private PageInfo pageInfo;
    /**
     * Page number and size default to 0 and are not range-checked here.
     */
    private int pageNO;
    private int pageSize;
    private ArrayList<String> requestUrls;
    /**
     * False until set, so a session whose outcome was never recorded reads as unsuccessful.
     */
    private boolean retreiverSuccess;
    /**
     * Maps a type string to a series page. The HashMap itself is stored and returned, not copied.
     */
    private HashMap<String, SeriesPage> searchResultWithType;
    private String seriesHost;
    /**
     * The accessors drop the field's is prefix: isSeriesAllPage reads it and setSeriesAllPage
     * writes it.
     */
    private boolean isSeriesAllPage;
    private String tagIds;
    private String url;

    public ArrayList<VolleyError> getErrors() {
        return errors;
    }

    public String getExtraRequestParam() {
        return extraRequestParam;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getLanguageType() {
        return languageType;
    }

    public String getLinkType() {
        return linkType;
    }

    public List<ResItem> getListResItem() {
        return listResItem;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public int getPageNO() {
        return pageNO;
    }

    public int getPageSize() {
        return pageSize;
    }

    public ArrayList<String> getRequestUrls() {
        return requestUrls;
    }

    public HashMap<String, SeriesPage> getSearchResultWithType() {
        return searchResultWithType;
    }

    public String getSeriesHost() {
        return seriesHost;
    }

    public String getTagIds() {
        return tagIds;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRetreiverSuccess() {
        return retreiverSuccess;
    }

    public boolean isSeriesAllPage() {
        return isSeriesAllPage;
    }

    public void setErrors(ArrayList<VolleyError> errors) {
        this.errors = errors;
    }

    public void setExtraRequestParam(String extraRequestParam) {
        this.extraRequestParam = extraRequestParam;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setListResItem(List<ResItem> listResItem) {
        this.listResItem = listResItem;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setPageNO(int pageNO) {
        this.pageNO = pageNO;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setRequestUrls(ArrayList<String> requestUrls) {
        this.requestUrls = requestUrls;
    }

    public void setRetreiverSuccess(boolean retreiverSuccess) {
        this.retreiverSuccess = retreiverSuccess;
    }

    public void setSearchResultWithType(
            HashMap<String, SeriesPage> searchResultWithType) {
        this.searchResultWithType = searchResultWithType;
    }

    public void setSeriesAllPage(boolean isSeriesAllPage) {
        this.isSeriesAllPage = isSeriesAllPage;
    }

    public void setSeriesHost(String seriesHost) {
        this.seriesHost = seriesHost;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
