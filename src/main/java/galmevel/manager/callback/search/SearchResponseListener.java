/*
 * Callback returning search ResItem results with their PageInfo paging data and an error string.
 */
package galmevel.manager.callback.search;

import galmevel.model.PageInfo;
import galmevel.model.ResItem;

import java.util.List;

public interface SearchResponseListener {
	/** 回调搜索 */
	void responseSearch(List<ResItem> list, PageInfo pageInfo, String error);
}
