/*
 * Keeps the current user as the only row of its table. updateUserInfo clears the table before
 * inserting, and each field setter reads that row with getUserInfo, changes it in memory and
 * writes it back by its id. SQL errors are printed and swallowed, so reads then return null and
 * writes do nothing.
 */
package com.miralix.android.common.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.miralix.android.model.UserInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * The stored user: the table holds at most the one current user.
 */
public class UserInfoDAO {

	private Dao<UserInfo, String> dao;

	public UserInfoDAO(Context context) {
		dao = DatabaseHelper.getHelper(context).getTableDao(UserInfo.class);
	}

	/**
	 * The current user, or null when none is stored.
	 */
	public UserInfo getUserInfo(Context context) {
		try {
			List<UserInfo> users = dao.queryForAll();
			return users.isEmpty() ? null : users.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Makes the given user the stored one.
	 */
	public void updateUserInfo(UserInfo userInfo) {
		try {
			// Clearing first keeps the table at one row; if create then fails, the table is left
			// empty.
			deleteAll();
			dao.create(userInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteAll() {
		try {
			// Deletes every row, as the builder is given no where clause.
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateMobile(Context context, String mobile) {
		UserInfo user = getUserInfo(context);
		// With no stored user, this and the other field setters do nothing.
		if (user != null) {
			user.setMobile(mobile);
			update(user);
		}
	}

	public void updateNickName(Context context, String nickName) {
		UserInfo user = getUserInfo(context);
		if (user != null) {
			user.setNickname(nickName);
			update(user);
		}
	}

	public void updateHead(Context context, String headPhoto, String localHead) {
		UserInfo user = getUserInfo(context);
		if (user != null) {
			user.setHeadPhoto(headPhoto);
			user.setLocalHead(localHead);
			update(user);
		}
	}

	/**
	 * bindState: 1 QQ, 2 WeChat, 3 both (as LoginTask counts them).
	 */
	public void updateThirdAcount(Context context, int bindState) {
		UserInfo user = getUserInfo(context);
		if (user != null) {
			// The number is stored as its decimal text, so 3 becomes "3".
			user.setThirdBinding("" + bindState);
			update(user);
		}
	}

	private void update(UserInfo user) {
		try {
			dao.update(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
