/*
 * Gives the items of a grid RecyclerView even gaps by splitting the spacing between neighbouring
 * columns. With includeEdge, the outer edges and the top of the first row also get the full
 * spacing; without it, only the inner gaps are added.
 */
package com.miralix.android.view.mainpage.homepager.home;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @Description: 边距
 */

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView
            .State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Example with spanCount 4 and spacing 30: column 0 gets left 30 and right 7, and
            // column 1 gets left 23 and right 15. Each pair of neighbouring gaps sums to 30 under
            // integer division.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Without edges, column 0 gets left 0 and the last column gets right 0, and only rows
            // after the first get a top gap.
            outRect.left = column * spacing / spanCount; // item left
            outRect.right = spacing - (column + 1) * spacing / spanCount; // item right
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
