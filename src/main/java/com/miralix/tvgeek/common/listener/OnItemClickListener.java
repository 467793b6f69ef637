/*
 * Callback for a click on a list item, receiving its view and position.
 */
package com.miralix.tvgeek.common.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
