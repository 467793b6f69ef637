/*
 * Stores one navigation tab as a row of the ORMLite table tabinfo, keyed by a non-null Integer id,
 * with a title, icon and page links, a refresh flag and time, and fields for a second-level tab.
 * compareTo ranks tabs by title alone, so sorting places the known titles in a set sequence after
 * all other titles. ORMLite rebuilds rows with the empty constructor.
 */
package com.miralix.android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tabinfo")
public class TabInfo implements Comparable<TabInfo> {
	@DatabaseField(id = true, canBeNull = false)
	private Integer id;
	@DatabaseField
	private String title;
	@DatabaseField
	private String iconUrl;
	@DatabaseField
	private String selectedIconUrl;
	@DatabaseField
	private String tabPath;
	@DatabaseField
	private String tabUrl;
	@DatabaseField
	private boolean isFlushPage;
	@DatabaseField
	private String lastFlushTime;
	@DatabaseField
	private String categoryId;// 二级新闻分类的categoryId
	@DatabaseField
	private String categoryUrl;// 二级新闻的url
	@DatabaseField(defaultValue = "0")
	private boolean isChildTab = false;// 是否是二级tab
	@DatabaseField
	private String childTabId;

	/**
	 * Sets eight fields; categoryId, categoryUrl and childTabId stay null and isChildTab stays
	 * false.
	 */
	public TabInfo(Integer id, String title, String iconUrl,
			String selectedIconUrl, String tabPath, String tabUrl,
			boolean isFlushPage, String lastFlushTime) {
		this.id = id;
		this.title = title;
		this.iconUrl = iconUrl;
		this.selectedIconUrl = selectedIconUrl;
		this.tabPath = tabPath;
		this.tabUrl = tabUrl;
		this.isFlushPage = isFlushPage;
		this.lastFlushTime = lastFlushTime;
	}

	public TabInfo() {
	}

	// tab排序：tw、shortVideoTab、video、space依次排列，其余排在最前
	@Override
	public int compareTo(TabInfo another) {
		// Both titles must be non-null, since equals is called on each and a null title throws
		// NullPointerException.
		String _title = getTitle();
		String _title_another = another.getTitle();

		// Unlisted titles keep rank 0, so they compare equal to each other and sort before every
		// listed one. Sorting [video, news, tw] gives [news, tw, video], and Collections.sort,
		// being stable, keeps unlisted tabs in their input order.
		int _orderIndex = 0;
		int _orderIndexOfAnother = 0;

		if (_title.equals("tw")) {
			_orderIndex = 1;
		} else if (_title.equals("shortVideoTab")) {
			_orderIndex = 2;
		} else if (_title.equals("video")) {
			_orderIndex = 3;
		} else if (_title.equals("space")) {
			_orderIndex = 4;
		}

		if (_title_another.equals("tw")) {
			_orderIndexOfAnother = 1;
		} else if (_title_another.equals("shortVideoTab")) {
			_orderIndexOfAnother = 2;
		} else if (_title_another.equals("video")) {
			_orderIndexOfAnother = 3;
		} else if (_title_another.equals("space")) {
			_orderIndexOfAnother = 4;
		}
		// Ranks lie between 0 and 4, so the difference cannot overflow. For example, space against
		// tw gives 4 - 1 = 3, a positive result that places space after tw.
		return (_orderIndex - _orderIndexOfAnother);
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategoryUrl() {
		return categoryUrl;
	}

	public String getChildTabId() {
		return childTabId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public Integer getId() {
		return id;
	}

	public boolean getIsFlushPage() {
		return isFlushPage;
	}

	public String getLastFlushTime() {
		return lastFlushTime;
	}

	public String getSelectedIconUrl() {
		return selectedIconUrl;
	}

	public String getTabPath() {
		return tabPath;
	}

	public String getTabUrl() {
		return tabUrl;
	}

	public String getTitle() {
		return title;
	}

	public boolean isChildTab() {
		return isChildTab;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryUrl(String categoryUrl) {
		this.categoryUrl = categoryUrl;
	}

	public void setChildTab(boolean isChildTab) {
		this.isChildTab = isChildTab;
	}

	public void setChildTabId(String childTabId) {
		this.childTabId = childTabId;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setIsFlushPage(boolean isFlushPage) {
		this.isFlushPage = isFlushPage;
	}

	public void setLastFlushTime(String lastFlushTime) {
		this.lastFlushTime = lastFlushTime;
	}

	public void setSelectedIconUrl(String selectedIconUrl) {
		this.selectedIconUrl = selectedIconUrl;
	}

	public void setTabPath(String tabPath) {
		this.tabPath = tabPath;
	}

	public void setTabUrl(String tabUrl) {
		this.tabUrl = tabUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
