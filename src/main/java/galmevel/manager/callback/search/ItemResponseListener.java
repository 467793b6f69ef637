/*
 * Callback returning one ResItem from a single-item query, with an error string.
 */
package galmevel.manager.callback.search;

import galmevel.model.ResItem;

public interface ItemResponseListener {
	/** 回调查询单条 */
	void responseOneResItem(ResItem ri, String error);
}
