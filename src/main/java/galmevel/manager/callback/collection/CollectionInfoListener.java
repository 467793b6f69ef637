/*
 * Callback delivering a list of CollectionItem entries together with an error string.
 */
package galmevel.manager.callback.collection;

import galmevel.bean.CollectionItem;

import java.util.List;

/** 更新收藏节目信息接口回调 */
public interface CollectionInfoListener {
	void updateAllCollectionInfo(List<CollectionItem> collectItems, String error);
}
