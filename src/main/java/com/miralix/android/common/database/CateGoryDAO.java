package com.miralix.android.common.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.miralix.android.model.CateGoryInfo;

import java.sql.SQLException;

/**
 * Category tag lists from /api/category_get/, keyed by category id.
 */
public class CateGoryDAO {

	private Dao<CateGoryInfo, String> dao;

	public CateGoryDAO(Context context) {
		dao = DatabaseHelper.getHelper(context).getTableDao(CateGoryInfo.class);
	}

	public CateGoryInfo findById(String cateGoryId) {
		try {
			return dao.queryForId(cateGoryId);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Adds the category, or replaces the stored one of the same id.
	 */
	public void addRow(CateGoryInfo info) {
		try {
			dao.createOrUpdate(info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
