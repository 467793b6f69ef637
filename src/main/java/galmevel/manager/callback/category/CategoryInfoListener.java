/*
 * Callback handing over an ArrayList of DownloadEntity items for a category.
 */
package galmevel.manager.callback.category;

import galmevel.bean.DownloadEntity;

import java.util.ArrayList;

public interface CategoryInfoListener {
	void updateCategoryInfo(ArrayList<DownloadEntity> items);
}
