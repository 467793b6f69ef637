/* Stand-in for LRecyclerView's com.github.jdsjlzx.interfaces.OnItemClickListener: a tap on a row, position in the wrapped adapter. */
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
