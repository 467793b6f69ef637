/*
 * Callback returning a ResItem list with its PageInfo paging data and an error string.
 */
package galmevel.manager.callback.search;

import galmevel.model.PageInfo;
import galmevel.model.ResItem;

import java.util.List;

public interface ListResponseListener {
	/** 回调查询全部剧集 */
	void responseList(List<ResItem> list, PageInfo pageInfo, String error);
}
