/*
 * Stores download tasks as rows of the download_info table, one row per task keyed by _ID. One
 * shared instance is built on the first getInstance call and keeps the helper made from that
 * call's Context. Rows start with zero sizes; total size, progress and status are then updated by
 * id. getAllTask turns every row into a TaskInfo, newest id first, and checkAppStatus deletes
 * finished rows whose saved file is no longer on disk.
 */
package com.cylavik.client.tools.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseManager {
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static DatabaseManager ourInstance;
    private MySQLiteHelper sqLiteHelper;

    /**
     * The context is used only when the instance is first built; contexts passed later are
     * ignored.
     */
    public static DatabaseManager getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new DatabaseManager();
            ourInstance.sqLiteHelper = new MySQLiteHelper(context);
        }
        return ourInstance;
    }

    private DatabaseManager() {

    }

    /**
     * A new row starts at 0 bytes, total 0 (not known yet) and status 0 (downloading). Returns the
     * row id, or -1 if the insert fails.
     */
    public long addTaskToDb(String urlStr, String filePath) {
        ContentValues values = new ContentValues();
        values.put(DownloadColumns.URL, urlStr);
        values.put(DownloadColumns.SAVE_PATH, filePath);
        values.put(DownloadColumns.DOWNLOADED_SIZE, 0);
        values.put(DownloadColumns.TOTAL_SIZE, 0);
        values.put(DownloadColumns.DOWNLOAD_STATUS, 0);
        return sqLiteHelper.getWritableDatabase().insert("download_info", null, values);
    }

    public void updateTaskTotalLengthInDb(long taskId, long totalSize) {
        ContentValues values = new ContentValues();
        values.put(DownloadColumns.TOTAL_SIZE, totalSize);
        // Only rows whose _ID equals taskId change; an id with no row updates nothing.
        sqLiteHelper.getWritableDatabase().update("download_info", values, DownloadColumns._ID + "=" + taskId, null);
    }

    /**
     * A status of 1 marks the task finished, as getAllTask and checkAppStatus read it.
     */
    public void updateTaskProgressInDb(long taskId, long downloadedSize, int downloadStatus) {
        ContentValues values = new ContentValues();
        values.put(DownloadColumns.DOWNLOADED_SIZE, downloadedSize);
        values.put(DownloadColumns.DOWNLOAD_STATUS, downloadStatus);
        sqLiteHelper.getWritableDatabase().update("download_info", values, DownloadColumns._ID + "=" + taskId, null);
    }

    public void removeTaskInDb(long id) {
        sqLiteHelper.getWritableDatabase().delete("download_info", DownloadColumns._ID + "=" + id, null);
    }

    /**
     * Ids and paths are collected and the cursor closed before any delete runs. Only status-1 rows
     * are checked, so unfinished rows stay even when no file exists.
     */
    public void checkAppStatus() {
        Map<Long, String> downloaded = new HashMap<Long, String>();
        Cursor cursor = sqLiteHelper.getWritableDatabase().query("download_info", null,
                DownloadColumns.DOWNLOAD_STATUS + "=" + 1, null, null, null, DownloadColumns._ID + " desc ");
        while (cursor.moveToNext()) {
            downloaded.put(cursor.getLong(cursor.getColumnIndex(DownloadColumns._ID)),
                    cursor.getString(cursor.getColumnIndex(DownloadColumns.SAVE_PATH)));
        }
        cursor.close();

        for (Long id : downloaded.keySet()) {
            String filePath = downloaded.get(id);
            File file = new File(filePath);
            if (!file.exists()) {
                removeTaskInDb(id);
            }
        }
    }

    public List<TaskInfo> getAllTask() {
        List<TaskInfo> infoList = new ArrayList<TaskInfo>();
        Cursor cursor = sqLiteHelper.getWritableDatabase().query("download_info", null, null, null, null, null, DownloadColumns._ID + " desc ");
        while (cursor.moveToNext()) {
            // The waiting and downloading flags are not stored in the table and stay false here.
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setDownloadedSize(cursor.getLong(cursor.getColumnIndex(DownloadColumns.DOWNLOADED_SIZE)));
            taskInfo.setTotalSize(cursor.getLong(cursor.getColumnIndex(DownloadColumns.TOTAL_SIZE)));
            taskInfo.setTaskId(cursor.getLong(cursor.getColumnIndex(DownloadColumns._ID)));
            taskInfo.setSaveFile(cursor.getString(cursor.getColumnIndex(DownloadColumns.SAVE_PATH)));
            // Any status other than 1 gives false.
            taskInfo.setHasDownloaded(cursor.getInt(cursor.getColumnIndex(DownloadColumns.DOWNLOAD_STATUS)) == 1);
            taskInfo.setUrl(cursor.getString(cursor.getColumnIndex(DownloadColumns.URL)));

            infoList.add(taskInfo);
        }
        cursor.close();
        return infoList;
    }

    public void close() {
        sqLiteHelper.close();
    }
}
