/*
 * Names the columns of download_info; _ID, inherited from BaseColumns, is the key every update and
 * delete filters on.
 */
package com.cylavik.client.tools.download.database;

import android.provider.BaseColumns;

public class DownloadColumns implements BaseColumns {
    public static final String URL = "url";
    public static final String SAVE_PATH = "save_path";
    public static final String DOWNLOADED_SIZE = "downloaded_size";
    public static final String TOTAL_SIZE = "total_size";
    public static final String DOWNLOAD_STATUS = "download_status";//0表示下载中，1表示下载完成
}
