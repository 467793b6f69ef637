package com.miralix.android.book.reader.database;

/**Title:FolderTable
 * Description:create the data object of the table
 */
public class FolderTable {

	public static String TABLE_NAME = "t_folder";
	/**
	 * Each folder row carries the username that owns it.
	 */
	public static String COLUMNS = "_id integer primary key autoincrement,"
			+ "folderName varchar(200),folderId integer(11),username varchar(200)";
}
