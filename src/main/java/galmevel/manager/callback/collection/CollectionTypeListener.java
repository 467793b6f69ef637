/*
 * Callback delivering a user's collected items as a CollectionItem list plus an error string.
 */
package galmevel.manager.callback.collection;

import galmevel.bean.CollectionItem;

import java.util.List;

/** 更新所有收藏节目（即查询某个用户所有收藏的节目）接口回调 */
public interface CollectionTypeListener {
	void updateCollectionTypeInfo(List<CollectionItem> collectItems, String error);
}
