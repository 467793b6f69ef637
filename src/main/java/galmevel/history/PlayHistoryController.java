/*
 * Stores and reads video play history in the SQLite table playhistory through the shared
 * PlayHistoryDbHelper. saveAHistory decides whether to delete, update or insert rows. The public
 * query methods merge rows of one channel type with rows of the local type and sort them by the
 * entity's compareTo. The delete methods remove rows by type, video or series. Every private query
 * maps each cursor row with Cursor2Entity and closes the cursor before returning. Rows with
 * seriesID 0 are treated as standalone channel entries, and rows with seriesID above 0 as episodes
 * of a series.
 */
package galmevel.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import galmevel.bean.PlayHistoryEntity;
import galmevel.model.ResItem;
import galmevel.model.VideoItem;
import galmevel.network.ChannelTypes.ChannelType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.Locale;

public class PlayHistoryController {

	@SuppressWarnings("unused")
	private static final String TAG = "PlayHistoryController";
	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	/**
	 * Shared helper obtained once. Each operation asks it for a readable or writable database per
	 * call rather than holding one.
	 */
	private PlayHistoryDbHelper mDbHelper;
	/**
	 * volatile so that the double-checked creation in getInstance publishes a fully built object
	 * to other threads.
	 */
	private static volatile PlayHistoryController mInstance;

	private PlayHistoryController(Context context) {
		mDbHelper = PlayHistoryDbHelper.getDatabaseHelper(context);
	}

	/**
	 * Columns are read by name, so extra result columns such as playdate1 from the grouped queries
	 * are ignored. The stored playType is set on the item as its type.
	 */
	private PlayHistoryEntity Cursor2Entity(Cursor cursor) {
		VideoItem sri = new VideoItem(cursor.getInt(cursor
				.getColumnIndex("videoid")));
		sri.setName(cursor.getString(cursor.getColumnIndex("name")));
		sri.setType((cursor.getInt(cursor.getColumnIndex("playType"))));
		sri.setSeriesID((cursor.getInt(cursor.getColumnIndex("seriesID"))));
		sri.setSeriesName((cursor.getString(cursor
				.getColumnIndex("seriesName"))));

		PlayHistoryEntity phe = new PlayHistoryEntity(sri);
		phe.setCurrentSecond(cursor.getInt(cursor
				.getColumnIndex("currentSecond")));
		phe.setTotalSecond(cursor.getInt(cursor.getColumnIndex("totalSecond")));
		phe.setChannelLogoUrl(cursor.getString(cursor
				.getColumnIndex("channelLogoUrl")));
		phe.setPlayDate(cursor.getLong(cursor.getColumnIndex("playDate")));
		phe.setChannelType(cursor.getString(cursor
				.getColumnIndex("channelType")));
		phe.setContentPictruesUrl(cursor.getString(cursor
				.getColumnIndex("contentpic")));
		phe.setRecommdesc(cursor.getString(cursor
				.getColumnIndex("recommdesc")));
		phe.setImageTvUrl(cursor.getString(cursor.getColumnIndex("imagetvurl")));
		phe.setUrl(cursor.getString(cursor.getColumnIndex("url")));

		return phe;
	}

	/**
	 * 添加一条历史记录
	 * 
	 * @param phe
	 */
	private void add(PlayHistoryEntity phe) {
		// Inserts unconditionally; saveAHistory deletes or updates before calling this, depending
		// on whether matching rows exist.
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("videoid", phe.getVideoid());
		cv.put("name", phe.getName());
		cv.put("playType", phe.getPlayType());
		cv.put("currentSecond", phe.getCurrentSecond());
		cv.put("totalSecond", phe.getTotalSecond());
		cv.put("channelLogoUrl", phe.getChannelLogoUrl());
		cv.put("playDate", phe.getPlayDate());
		// Series fields come from the wrapped item; the other columns come from the entity itself.
		cv.put("seriesID", phe.getResItem().getSeriesID());
		cv.put("seriesName", phe.getResItem().getSeriesName());
		cv.put("channelType", phe.getChannelType());
		cv.put("contentpic", phe.getContentPictruesUrl());
		cv.put("recommdesc", phe.getRecommdesc());
		cv.put("imagetvurl", phe.getImageTvUrl());
		cv.put("url", phe.getUrl());
		db.insert("playhistory", null, cv);
	}

	/**
	 * 根据频道类别删除频道和其下的播放历史记录
	 * 
	 * @param channelType
	 */
	private void deleteByChannelType(String channelType) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		String whereClause = "channelType=?";
		String[] whereArgs = new String[] { channelType };
		db.delete("playhistory", whereClause, whereArgs);
	}

	/**
	 * 根据seriesID和频道类别删除非频道历史记录
	 * 
	 * @param seriesID
	 * @param channelType
	 */
	private void deleteBySeriesIdAndChannelType(int seriesID, String channelType) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		String whereClause = "seriesID=? and channelType=?";
		// The integer is bound as a string; SQLite's INTEGER column affinity still makes the
		// comparison numeric.
		String[] whereArgs = new String[] { seriesID + "", channelType };
		db.delete("playhistory", whereClause, whereArgs);
	}

	/**
	 * 根据剧集名称删除非频道历史记录
	 * 
	 * @param seriesName
	 */
	private void deleteBySeriesName(String seriesName) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		String whereClause = "seriesName=?";
		String[] whereArgs = new String[] { seriesName };
		db.delete("playhistory", whereClause, whereArgs);
	}

	private void deleteByVideoIdAndChannelType(int videoId, String channelType) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		String whereClause;
		String[] whereArgs;
		whereClause = "videoid=? and channelType=?";
		whereArgs = new String[] { videoId + "", channelType };
		db.delete("playhistory", whereClause, whereArgs);
	}

	/**
	 * Matches the name column exactly. saveAHistory uses this to keep one row per local file name.
	 */
	private void deleteByVideoName(String videoName) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		String whereClause;
		String[] whereArgs;
		whereClause = "name=?";
		whereArgs = new String[] { videoName };
		db.delete("playhistory", whereClause, whereArgs);
	}

	/**
	 * Returns null for a null context instead of throwing. Only the application context of the
	 * first call is kept, so the singleton does not hold the caller's own context.
	 */
	public static PlayHistoryController getInstance(Context context) {
		if (context == null) {
			return null;
		}
		if (mInstance == null) {
			synchronized (PlayHistoryController.class) {
				if (mInstance == null) {
					mInstance = new PlayHistoryController(
							context.getApplicationContext());
				}
			}
		}
		return mInstance;
	}

	/**
	 * 查询出频道类型下的所有频道
	 * 
	 * @param channelType
	 * @return
	 */
	private ArrayList<PlayHistoryEntity> queryAllChannelsByChannelType(
			String channelType) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// seriesID = 0 selects standalone channel rows. Rows whose seriesID is NULL match neither
		// this query nor the seriesID > 0 queries.
		String sql = "select * from playhistory where channelType = ? and seriesID = 0 ";
		Cursor cursor = db.rawQuery(sql, new String[] { channelType });
		ArrayList<PlayHistoryEntity> channelPlayHisArr = new ArrayList<PlayHistoryEntity>();
		while (cursor.moveToNext()) {
			PlayHistoryEntity phe = Cursor2Entity(cursor);
			channelPlayHisArr.add(phe);
		}
		if (cursor != null) {
			cursor.close();
		}
		return channelPlayHisArr;
	}

	/**
	 * 根据频道分类查询所有剧集的最后观看记录
	 * 
	 * @param channelType
	 * @return
	 */
	private ArrayList<PlayHistoryEntity> queryAllLastViewedEpisodesByChannelType(
			String channelType) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// SQLite takes each group's bare columns from the row holding max(playDate), so each
		// series yields its most recently played episode. For example, series 7 with rows played
		// at 100 and 200 returns the row at 200. Groups are ordered newest first.
		String sql = "select *, max(playDate) as playdate1 from playhistory where channelType=? and seriesID >0 GROUP BY seriesID ORDER BY playdate1 DESC";
		Cursor cursor = db.rawQuery(sql, new String[] { channelType });
		ArrayList<PlayHistoryEntity> episodePlayHisArr = new ArrayList<PlayHistoryEntity>();
		while (cursor.moveToNext()) {
			PlayHistoryEntity phe = Cursor2Entity(cursor);
			episodePlayHisArr.add(phe);
		}
		if (cursor != null) {
			cursor.close();
		}
		return episodePlayHisArr;
	}

	/**
	 * 根据频道分类和本地分类查询出所有剧集最后观看记录
	 * 
	 * @param channelType
	 * @return
	 */
	private ArrayList<PlayHistoryEntity> queryAllLastViewedEpisodesByChannelTypeAndLocalType(
			String channelType) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// The local type name is spliced in as a quoted literal, while the given type is bound.
		// Grouping only by seriesID means a series watched under both types still yields one row,
		// the most recent across both.
		String sql = "select *, max(playDate) as playdate1 from playhistory where (seriesID >0 and (channelType = ? or channelType = \""
				+ ChannelType.LOCAL_TYPE.name()
				+ "\")) group by seriesID order by playdate1 desc";
		Cursor cursor = db.rawQuery(sql, new String[] { channelType });
		ArrayList<PlayHistoryEntity> episodePlayHisArr = new ArrayList<PlayHistoryEntity>();
		while (cursor.moveToNext()) {
			PlayHistoryEntity phe = Cursor2Entity(cursor);
			episodePlayHisArr.add(phe);
		}
		if (cursor != null) {
			cursor.close();
		}
		return episodePlayHisArr;
	}

	private ArrayList<PlayHistoryEntity> queryAllRecordsByChannelType(
			String channelType) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String sql = "select * from playhistory where channelType=?";
		Cursor cursor = db.rawQuery(sql, new String[] { channelType });
		ArrayList<PlayHistoryEntity> episodePlayHisArr = new ArrayList<PlayHistoryEntity>();
		while (cursor.moveToNext()) {
			PlayHistoryEntity phe = Cursor2Entity(cursor);
			episodePlayHisArr.add(phe);
		}
		if (cursor != null) {
			cursor.close();
		}
		return episodePlayHisArr;
	}

	private ArrayList<PlayHistoryEntity> queryAllSeriesByChannelType(
			String channelType) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// Returns every episode row of the type, not one row per series.
		String sql = "select * from playhistory where channelType=? and seriesID >0";
		Cursor cursor = db.rawQuery(sql, new String[] { channelType });
		ArrayList<PlayHistoryEntity> episodePlayHisArr = new ArrayList<PlayHistoryEntity>();
		while (cursor.moveToNext()) {
			PlayHistoryEntity phe = Cursor2Entity(cursor);
			episodePlayHisArr.add(phe);
		}
		if (cursor != null) {
			cursor.close();
		}
		return episodePlayHisArr;
	}

	/**
	 * @param seriesID
	 * @return 返回剧集存储信息
	 */
	private ArrayList<PlayHistoryEntity> queryBySeriesId(int seriesID) {

		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String sql = "select * from playhistory where seriesID=?";
		Cursor cursor = db.rawQuery(sql, new String[] { seriesID + "" });
		ArrayList<PlayHistoryEntity> spec = new ArrayList<PlayHistoryEntity>();
		while (cursor.moveToNext()) {
			PlayHistoryEntity phe = Cursor2Entity(cursor);
			spec.add(phe);
		}
		if (cursor != null) {
			cursor.close();
		}
		return spec;
	}

	/**
	 * @param seriesID
	 * @param channelType
	 * @return 返回对应seriesID和channelType下的播放纪录
	 */
	private ArrayList<PlayHistoryEntity> queryBySeriesIdAndType(int seriesID,
			String channelType) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String sql = "select * from playhistory where seriesID=? and channelType=?";
		Cursor cursor = db.rawQuery(sql,
				new String[] { seriesID + "", channelType });
		ArrayList<PlayHistoryEntity> spec = new ArrayList<PlayHistoryEntity>();
		while (cursor.moveToNext()) {
			PlayHistoryEntity phe = Cursor2Entity(cursor);
			spec.add(phe);
		}
		if (cursor != null) {
			cursor.close();
		}
		return spec;
	}

	/**
	 * @param videoID
	 * @return 根据某个频道的videoID返回所有频道类别的此频道
	 */
	private ArrayList<PlayHistoryEntity> queryByVideoId(int videoID) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String sql = "select * from playhistory where videoid=?";
		Cursor cursor = db.rawQuery(sql, new String[] { videoID + "" });
		ArrayList<PlayHistoryEntity> spec = new ArrayList<PlayHistoryEntity>();
		while (cursor.moveToNext()) {
			PlayHistoryEntity phe = Cursor2Entity(cursor);
			spec.add(phe);
		}
		if (cursor != null) {
			cursor.close();
		}
		return spec;
	}

	private ArrayList<PlayHistoryEntity> queryTableHistory() {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String sql = "select * from playhistory";
		Cursor cursor = db.rawQuery(sql, null);
		ArrayList<PlayHistoryEntity> playHistoryArr = new ArrayList<PlayHistoryEntity>();
		while (cursor.moveToNext()) {
			PlayHistoryEntity phe = Cursor2Entity(cursor);
			playHistoryArr.add(phe);
		}
		if (cursor != null) {
			cursor.close();
		}
		return playHistoryArr;
	}

	/**
	 * 根据频道videoId和频道类别查询一条历史记录
	 * 
	 * @param videoId
	 * @param channelType
	 * @return
	 */
	private PlayHistoryEntity querybyVideoIdAndChannelType(int videoId,
			String channelType) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String sql;
		String[] selectionArgs;
		sql = "select * from playhistory where videoid=? and channelType=?";
		selectionArgs = new String[] { videoId + "", channelType };
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		PlayHistoryEntity phe = null;
		// Only the first matching row is mapped; the result is null when nothing matches.
		if (cursor.moveToNext()) {
			phe = Cursor2Entity(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return phe;
	}

	/**
	 * The argument is handled as seconds. For example, 3725 gives 1 hour, 2 minutes and 5 seconds,
	 * so " 1h2m5s "; 65 gives " 1m5s "; 5 gives " 5s ". Nothing is zero-padded, and the result
	 * starts and ends with a space.
	 */
	public static String stringForReplayTime(int timeMs) {
		int totalSeconds = timeMs;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		String str;
		if (hours > 0) {
			str = " " + hours + "h" + minutes + "m" + seconds + "s " + "";
		} else {
			if (minutes == 0) {
				str = " " + seconds + "s " + "";
			} else {
				str = " " + minutes + "m" + seconds + "s " + "";
			}

		}
		return str;
	}

	/**
	 * Also takes seconds. For example, 3725 gives "1:02:05" and 65 gives "01:05"; hours appear
	 * only when nonzero. A new Formatter per call keeps this static method free of shared state.
	 */
	public static String stringForTime(int timeMs) {
		StringBuilder mFormatBuilder = new StringBuilder();
		Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		if (mFormatBuilder == null || mFormatter == null) {
			return "";
		}
		int totalSeconds = timeMs;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		mFormatBuilder.setLength(0);
		String str;
		if (hours > 0) {
			str = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
					.toString();
		} else {

			str = mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
		return str;
	}

	private void updateOneHistory(int videoId, String chanelType, int position,
			int totalPosition, long playdate) {
		String sql = "";
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// A total of 0 refreshes only playDate and keeps the stored progress; otherwise progress,
		// total and date are all replaced. The numbers are concatenated into the SQL and only the
		// channel type is bound. Every row with this videoid and channel type is updated.
		if (totalPosition != 0) {
			sql = "update playhistory set currentSecond = " + position
					+ ",totalSecond = " + totalPosition + ",playDate = "
					+ playdate + " where videoid = " + videoId
					+ " and channelType = ?";

		} else {

			sql = "update playhistory set playDate = " + playdate
					+ " where videoid = " + videoId + " and channelType = ?";

		}
		if (!TextUtils.isEmpty(sql))
			db.execSQL(sql, new Object[] { chanelType });

	}

	public void clearTable() {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.execSQL("DELETE FROM playhistory");
		// Closes the shared database; a later getWritableDatabase call on the helper opens it
		// again.
		db.close();
	}

	public void closeHistoryDb() {
		if (mDbHelper != null)
			mDbHelper.getWritableDatabase().close();

	}

	public void deleteHistoryByType(String type) {
		// An empty or null type is ignored, so no delete runs with an empty argument.
		if (TextUtils.isEmpty(type))
			return;
		deleteByChannelType(type);
	}

	public void deleteOneHistoryByVideoidChannelType(PlayHistoryEntity phe) {
		if (phe == null)
			return;
		deleteByVideoIdAndChannelType(phe.getVideoid(), phe.getChannelType());
	}

	public void deleteOneSeriesBySeriesidChannelType(PlayHistoryEntity phe) {
		if (phe == null)
			return;
		deleteBySeriesIdAndChannelType(phe.getVideoid(), phe.getChannelType());
	}

	/**
	 * 查询出对应频道类别下的所有频道和最后观看的剧集记录
	 * 
	 * @param channalType
	 * @return
	 */
	public ArrayList<PlayHistoryEntity> queryAllChannelsAndLastViewedEpisodesByChannelTypeAndLocalType(
			String channalType) {
		ArrayList<PlayHistoryEntity> channelPlayHisArr = null;
		ArrayList<PlayHistoryEntity> episodePlayHisArr = null;
		// For a real channel type, episodes of that type and of the local type are merged per
		// series, and the standalone rows of both types are added. For an empty, local or NO_TYPE
		// argument, only local rows are read.
		if (!TextUtils.isEmpty(channalType)
				&& !TextUtils.equals(ChannelType.LOCAL_TYPE.name(),
						channalType)
				&& !TextUtils.equals(ChannelType.NO_TYPE.name(), channalType)) {
			channelPlayHisArr = queryAllLastViewedEpisodesByChannelTypeAndLocalType(channalType);
			episodePlayHisArr = queryAllChannelsByChannelType(channalType);

			episodePlayHisArr
					.addAll(queryAllChannelsByChannelType(ChannelType.LOCAL_TYPE
							.name()));

		} else {

			channelPlayHisArr = queryAllLastViewedEpisodesByChannelType(ChannelType.LOCAL_TYPE
					.name());
			episodePlayHisArr = queryAllChannelsByChannelType(ChannelType.LOCAL_TYPE
					.name());
		}
		if (channelPlayHisArr == null)
			channelPlayHisArr = new ArrayList<PlayHistoryEntity>();
		// The per-series episode rows and the standalone rows are joined into one list and sorted
		// with PlayHistoryEntity's compareTo.
		channelPlayHisArr.addAll(episodePlayHisArr);
		Collections.sort(channelPlayHisArr);
		return channelPlayHisArr;
	}

	public ArrayList<PlayHistoryEntity> queryAllHistoryByATypeAndLocalType(
			String channalType) {
		// Local rows are always part of the result. When a non-empty type other than NO_TYPE is
		// given, its rows are read and joined with them before sorting.
		ArrayList<PlayHistoryEntity> playHis = queryAllRecordsByChannelType(ChannelType.LOCAL_TYPE
				.name());
		if (!TextUtils.isEmpty(channalType)
				&& !TextUtils.equals(ChannelType.NO_TYPE.name(), channalType)) {

			ArrayList<PlayHistoryEntity> channelPlayHis = queryAllRecordsByChannelType(channalType);
			channelPlayHis.addAll(playHis);
			Collections.sort(channelPlayHis);
			playHis = channelPlayHis;
		} else {
			Collections.sort(playHis);
		}
		return playHis;
	}

	public ArrayList<PlayHistoryEntity> queryAllSeriesByChannalTypeAndLocalType(
			String channalType) {
		ArrayList<PlayHistoryEntity> episodePlayHisArr = null;
		episodePlayHisArr = queryAllSeriesByChannelType(ChannelType.LOCAL_TYPE
				.name());
		if (!TextUtils.isEmpty(channalType)
				&& !TextUtils.equals(ChannelType.NO_TYPE.name(), channalType)) {
			// For the given type and for local rows, only rows with seriesID above 0 are read.
			ArrayList<PlayHistoryEntity> episodePlayHisArr2 = queryAllSeriesByChannelType(channalType);
			episodePlayHisArr2.addAll(episodePlayHisArr);
			Collections.sort(episodePlayHisArr2);
			episodePlayHisArr = episodePlayHisArr2;
		} else {
			Collections.sort(episodePlayHisArr);
		}
		return episodePlayHisArr;
	}

	/**
	 * 全部历史信息
	 * 
	 * @return
	 */
	public ArrayList<PlayHistoryEntity> queryHistory() {
		// Reads every row of every channel type, then sorts them.
		ArrayList<PlayHistoryEntity> playHis = queryTableHistory();
		Collections.sort(playHis);
		return playHis;
	}

	public PlayHistoryEntity queryOneHistoryByVideoIdAndChannelType(
			int videoId, String channalType) {
		PlayHistoryEntity playHis = querybyVideoIdAndChannelType(videoId,
				channalType);
		// Falls back to the local-type row of the same videoId when the given type has none;
		// returns null if neither exists.
		if (playHis == null)
			playHis = querybyVideoIdAndChannelType(videoId,
					ChannelType.LOCAL_TYPE.name());
		return playHis;
	}

	public ArrayList<PlayHistoryEntity> querySeriesItemsByIdChanneltypeAndLocalType(
			int seriesId, String channalType) {
		// Local rows of the series are read first. Rows of the given type are added only when the
		// type is non-empty and not NO_TYPE, and then everything is sorted.
		ArrayList<PlayHistoryEntity> serInfo = queryBySeriesIdAndType(seriesId,
				ChannelType.LOCAL_TYPE.name());
		if (!TextUtils.isEmpty(channalType)
				&& !TextUtils
						.equals(channalType, ChannelType.NO_TYPE.name())) {
			ArrayList<PlayHistoryEntity> channelPlayHis = queryBySeriesIdAndType(
					seriesId, channalType);

			channelPlayHis.addAll(serInfo);
			Collections.sort(channelPlayHis);
			serInfo = channelPlayHis;
		} else {
			Collections.sort(serInfo);
		}

		return serInfo;
	}

	public void saveAHistory(PlayHistoryEntity phe) {
		if (phe == null)
			return;

		boolean isChanged = false;
		int videoId = phe.getVideoid();
		int type = phe.getPlayType();
		String videoName = phe.getName();
		// 这两种播放类型按名称去重后重新添加
		if (type == ResItem.TYPE_LOCAL_AUDIO || type == ResItem.TYPE_LOCAL_VIDEO) {

			// For local audio and video the name is the key: any row with the same name, whatever
			// its id or type, is deleted before the fresh row is inserted. The table therefore
			// holds one row per local file, reflecting the last play.
			deleteByVideoName(videoName);
			add(phe);
		} else {
			String chanType = phe.getChannelType();
			// Every row with this videoId is found across all channel types, and each one gets the
			// new progress and date under its own channel type. For example, video 42 stored under
			// types A and LOCAL and saved with type B updates both rows and then inserts a B row.
			ArrayList<PlayHistoryEntity> playinfo = queryByVideoId(videoId);
			if (playinfo.size() != 0) {
				for (int i = 0; i < playinfo.size(); i++) {
					PlayHistoryEntity phinfo = playinfo.get(i);
					String rowChanType = phinfo.getChannelType();

					// isChanged becomes true once any row has the same channel type, and then
					// no new row is added below.
					if (TextUtils.equals(chanType, rowChanType))
						isChanged = true;
					updateOneHistory(videoId, rowChanType, phe.getCurrentSecond(),
							phe.getTotalSecond(), phe.getPlayDate());
				}
				if (isChanged)
					return;

			}
			// Reached when no row had this videoId, or none had the entity's channel type.
			add(phe);
		}
	}
}
