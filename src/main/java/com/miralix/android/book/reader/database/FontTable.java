/*
 * Table name and column definitions for the font table: id, name, image and download URLs, size,
 * download percent and two flags.
 */
package com.miralix.android.book.reader.database;

/**Title:FontTable
 * Description:create the data object of the table
 */
public class FontTable {
	public static String TABLE_NAME = "fontTable";
	public static String COLUMNS = "_id integer primary key autoincrement,"
			+ "id integer,name varchar(200),bitmapURL varchar(200),size varchar(200),"
			+ "downloadURL varchar(200),percent integer,isDownload varchar(200),isOnline varchar(200)";
}
