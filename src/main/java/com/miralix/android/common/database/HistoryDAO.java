package com.miralix.android.common.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.miralix.android.model.HistoryInfo;

import java.sql.SQLException;

/**
 * Local play history, keyed by video id.
 */
public class HistoryDAO {

	private Dao<HistoryInfo, String> dao;

	public HistoryDAO(Context context) {
		dao = DatabaseHelper.getHelper(context).getTableDao(HistoryInfo.class);
	}

	public HistoryInfo findById(int videoId) {
		try {
			return dao.queryForId(Integer.toString(videoId));
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Adds the record, or replaces the one of the same video.
	 */
	public void addRow(HistoryInfo info) {
		try {
			dao.createOrUpdate(info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteHistory(HistoryInfo info) {
		try {
			dao.delete(info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
