/*
 * Single tab-selection callback carrying the chosen position and a reselect flag.
 */
package com.miralix.tvgeek.business.guidepager;

public interface OnTabSelectedListener2 {

    void onItemSelected(int position, boolean canReselect);
}
