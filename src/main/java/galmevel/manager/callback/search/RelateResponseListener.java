/*
 * Callback returning related ResItem results with their PageInfo paging data and an error string.
 */
package galmevel.manager.callback.search;

import galmevel.model.PageInfo;
import galmevel.model.ResItem;

import java.util.List;

public interface RelateResponseListener {
	/** 回调相关 */
	void responseRelate(List<ResItem> list, PageInfo pageInfo, String error);
}
