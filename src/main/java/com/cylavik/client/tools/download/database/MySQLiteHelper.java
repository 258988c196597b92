/*
 * Creates and opens the download task database, building its single download_info table on first
 * open. When the schema version changes, onUpgrade drops the table and builds it again, so every
 * stored task is lost.
 */
package com.cylavik.client.tools.download.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载任务数据库，只有 download_info 一张表，列见 DownloadColumns。
 */
public class MySQLiteHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "download.db";
	/**
	 * Raising this number makes onUpgrade run on the next open, which discards all stored rows.
	 */
	private static final int DB_VERSION = 1;

	public MySQLiteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT: a removed task's id is never handed to a new task.
		db.execSQL("CREATE TABLE download_info (" + DownloadColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + DownloadColumns.URL + " TEXT, "
				+ DownloadColumns.SAVE_PATH + " TEXT, " + DownloadColumns.DOWNLOADED_SIZE
				+ " INTEGER, " + DownloadColumns.TOTAL_SIZE + " INTEGER, "
				+ DownloadColumns.DOWNLOAD_STATUS + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS download_info");
		onCreate(db);
	}
}
