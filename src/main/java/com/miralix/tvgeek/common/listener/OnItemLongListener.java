/*
 * Callback for a long click on a list item, receiving its view and position.
 */
package com.miralix.tvgeek.common.listener;

import android.view.View;

public interface OnItemLongListener {
    void onItemLongClick(View view, int position);
}
