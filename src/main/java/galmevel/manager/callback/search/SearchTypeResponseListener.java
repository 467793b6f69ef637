/*
 * Callback returning SeriesPage results keyed by string, together with an error string.
 */
package galmevel.manager.callback.search;

import galmevel.model.SeriesPage;

import java.util.HashMap;

public interface SearchTypeResponseListener {
	/** 回调搜索V+,剧集,片库 */
	void responseSearchWithType(HashMap<String, SeriesPage> map, String error);
}
