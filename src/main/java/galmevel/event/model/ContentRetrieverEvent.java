/*
 * Event for content-retrieval requests; the constants are handle-type values and the payload is a
 * SearchSession.
 */
package galmevel.event.model;

import galmevel.bean.SearchSession;

public class ContentRetrieverEvent extends BaseEvent {

	public static final String CONTENTRETREIVER_ONE_CHANNEL = "content_one_channel";
	/**
	 * Receivers see only the value, which does not match this constant's name; the SEARCH_REL
	 * value below also uses a different prefix.
	 */
	public static final String CONTENTRETREIVER_LIST_CHANNEL = "content_list_resitem";
	public static final String CONTENTRETREIVER_SERIES_SINGLE_PAGE = "content_series_single_page";
	public static final String CONTENTRETREIVER_SERIES_ALL_PAGES = "content_series_all_pages";
	public static final String CONTENTRETREIVER_RELATE_CHANNEL = "content_relate_channel";
	public static final String CONTENTRETREIVER_SEARCH_CHANNEL = "content_search_channel";
	public static final String CONTENTRETREIVER_SEARCH_REL_CHANNEL = "contentretreiver_search_rel_channel";
	public static final String CONTENTRETREIVER_URL_RETREIVER = "content_url_retreiver";

	private SearchSession data;

	public SearchSession getData() {
		return data;
	}

	public void setData(SearchSession data) {
		this.data = data;
	}

}
