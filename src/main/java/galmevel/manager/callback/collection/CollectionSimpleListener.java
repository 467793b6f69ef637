/*
 * Callback delivering one CollectionItem with an error string, for brief collection info.
 */
package galmevel.manager.callback.collection;

import galmevel.bean.CollectionItem;

/** 更新收藏节目简要信息接口回调 */
public interface CollectionSimpleListener {
	void updateCollectionSimpleInfo(CollectionItem collectItem, String error);
}
