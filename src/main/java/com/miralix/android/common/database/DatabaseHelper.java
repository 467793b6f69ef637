/*
 * Opens one SQLite database through ORMLite, creates the four model tables in it and hands out
 * table DAOs. Callers get the shared instance from getHelper and ask it for a DAO per model class,
 * as each DAO class of this package does in its constructor.
 */
package com.miralix.android.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.miralix.android.model.CateGoryInfo;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.model.TabInfo;
import com.miralix.android.model.UserInfo;

import java.sql.SQLException;

/**
 * The app's ORMLite database: the UserInfo, HistoryTable, tabinfo and CateGoryTable tables.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "miralix.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * onCreate makes one table for each class listed here, so a new model class needs an entry in
	 * this array to get its table.
	 */
	private static final Class<?>[] TABLES = { UserInfo.class, HistoryInfo.class, TabInfo.class, CateGoryInfo.class };

	private static DatabaseHelper helper;

	private final Context appContext;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.appContext = context;
	}

	/**
	 * The one shared helper of the application.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		Context app = context.getApplicationContext();
		// A new helper is built when none exists yet, or when the application context differs from
		// the one the current helper was built with.
		if (helper == null || helper.appContext != app) {
			helper = new DatabaseHelper(app);
		}
		return helper;
	}

	public <D extends Dao<T, ?>, T> D getTableDao(Class<T> clazz) {
		try {
			return getDao(clazz);
		} catch (SQLException e) {
			// Rethrown unchecked, so the DAO constructors need no try block.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTableIfNotExists(connectionSource, table);
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		onCreate(database, connectionSource);
	}
}
