/*
 * Maps one page position to another integer position through a single method.
 */
package com.miralix.android.view.mainpage.pageindicator;

public interface PageIndexMapper {
    int mapPosition(int position);
}
