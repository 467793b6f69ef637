/*
 * Base bookshelf entry that is selectable and, by default, accepts any item dragged onto it.
 */
package com.miralix.android.book.reader.model;

import com.miralix.android.base.refresh.SelectableItem;

/**
 * 书架条目Info(基类)
 */
public class BookShelfItemInfo extends SelectableItem {
    /**
     * 是否支持被拖拽至
     */
    public boolean isCanDragInto(BookShelfItemInfo dragedInfo) {
        return true;
    }

}
