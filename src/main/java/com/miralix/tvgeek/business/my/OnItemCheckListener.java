/*
 * Callbacks for clicking, checking or long-pressing an item by position, plus onDelectedEmpty.
 */
package com.miralix.tvgeek.business.my;

public interface OnItemCheckListener {
    void onItemClick(int position);

    void onItemChecked(int position, boolean isChecked);

    void onDelectedEmpty();

    void onItemLong(int position);
}
