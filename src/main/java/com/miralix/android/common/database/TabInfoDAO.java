package com.miralix.android.common.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.miralix.android.model.TabInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The main page's and the book module's tabs. Book tabs are the ones whose title starts with
 * "book" (bookstore, bookhot, bookspace, booksearch).
 */
public class TabInfoDAO {

	static final String bookTabPrefix = "book";

	private Dao<TabInfo, Integer> dao;

	public TabInfoDAO(Context context) {
		dao = DatabaseHelper.getHelper(context).getTableDao(TabInfo.class);
	}

	public TabInfo findById(int id) {
		try {
			return dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public TabInfo findByTitle(String title) {
		try {
			List<TabInfo> tabs = dao.queryForEq("title", title);
			return tabs.isEmpty() ? null : tabs.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public List<TabInfo> findAll() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<TabInfo>();
		}
	}

	/**
	 * The main page's tabs (not book tabs) that are, or are not, child tabs.
	 */
	public List<TabInfo> findTabs(boolean childTab) {
		return select(false, childTab);
	}

	/**
	 * The book module's tabs that are, or are not, child tabs.
	 */
	public List<TabInfo> findBookTabs(boolean childTab) {
		return select(true, childTab);
	}

	/**
	 * Stores the tab, adding it when its id is new.
	 */
	public void updateTab(TabInfo tabInfo) {
		try {
			dao.createOrUpdate(tabInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private List<TabInfo> select(boolean book, boolean childTab) {
		List<TabInfo> result = new ArrayList<TabInfo>();
		for (TabInfo tab : findAll()) {
			boolean isBook = tab.getTitle() != null && tab.getTitle().startsWith(bookTabPrefix);
			if (isBook == book && tab.isChildTab() == childTab) {
				result.add(tab);
			}
		}
		return result;
	}
}
