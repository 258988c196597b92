/*
 * Gathers the fixed values the font code shares: system font paths, folders and files under
 * external storage, server addresses, the package and activity names of other apps' screens,
 * integer result codes and the action strings sent in broadcast intents. The storage paths are
 * built once, when the class is first loaded, so they follow whatever external storage directory
 * the platform reports at that moment.
 */
package com.prinerex.pay.fontmaker.utils;

import android.os.Environment;

public class Constant {
	public static final String SYSTEM_FONT_ZH = "/system/fonts/DroidSansFallback.ttf";
	public static final String SYSTEM_FONT_EN = "/system/fonts/DroidSans.ttf";

	public static final int DEFAULT_FONT_ID = -1;

	public static final String SYSTEM_FONT_ZH_MIUI = "/system/fonts/Chinese-Hei.ttf";
	public static final String SYSTEM_FONT_EN_MIUI = "/system/fonts/Arial.ttf";

	public static final String SYSTEM_FONT_EN_14 = "/system/fonts/Roboto-Regular.ttf";

	/**
	 * Ends with a slash, so the constants below append folder and file names directly, e.g. a
	 * storage root of /sdcard gives /sdcard/FontMaker/ and makes SDCARD_FONT_ZH
	 * /sdcard/FontMaker/default-zh.ttf.
	 */
	public static final String FOLDER_FONT = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/FontMaker/";

	public static final String FOLDER_MIUI_SYSTEM_FONT = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/MIUI/theme/";
	public static final String FOLDER_MIUI_TEMP = FOLDER_FONT + "/miui/";

	/**
	 * Not final, unlike most paths here, so an assignment anywhere changes them for every later
	 * reader.
	 */
	public static String FOLDER_BANNER_PIC = FOLDER_FONT + "banner/";
	public static String FOLDER_CACHE = FOLDER_FONT + "cache/";

	public static final String SDCARD_FONT_APK = FOLDER_FONT + "default.apk";
	public static final String SDCARD_FONT_ZH = FOLDER_FONT + "default-zh.ttf";
	public static final String SDCARD_FONT_EN = FOLDER_FONT + "default-en.ttf";

	/**
	 * Bare file names with no folder joined on here, and not final, so they can be reassigned.
	 */
	public static String FILE_ONLINE_FONT = "myonlineFont.dat";

	public static String FILE_FONT_BANNER = "fontBanner.dat";

	// 用于缓存推送的字体列表
	public static String FILE_PUSH_FONT = "pushFonts.dat";

	/**
	 * Server endpoints for the font list, the banner list and the pushed font list, in the same
	 * order as the file names above.
	 */
	public static final String URL_ONLINE_FONT = "http://push.fontservice.example:8087/ExFonts/exfontservlet";

	public static final String URL_ONLINE_BANNER = "http://push.fontservice.example:8087/ExFonts/bannerservlet";

	public static final String URL_ONLINE_PUSH = "http://push.fontservice.example:8087/ExFonts/pushservlet";

	/**
	 * Package and activity class names of other apps' screens; the settings package has two
	 * candidate activity names.
	 */
	public static final String PACKAGE_MIUI = "com.android.thememanager";
	public static final String ACTIVITY_MIUI = "com.android.thememanager.ThemeResourceTabActivity";
	public static final String PACKAGE_SAMSUNG = "com.android.settings";
	public static final String ACTIVITY_SAMSUNG_1 = "com.android.settings.ScreenDisplay";
	public static final String ACTIVITY_SAMSUNG_2 = "com.android.settings.DisplaySettings";

	/**
	 * Integer result codes, each distinct, with gaps at 9 and 10, so one switch can tell them
	 * apart.
	 */
	public static final int INSTALL_FONT_SUCCESS = 2;
	public static final int INSTALL_FONT_FAILED = 3;
	public static final int INSTALL_ZH_FONT_SUCCESS = 4;
	public static final int INSTALL_EN_FONT_SUCCESS = 5;
	public static final int INSTALL_MEMORY_NOT_ENOUGH = 6;
	public static final int ZIP_MIUI_FONT_SUCCESS = 7;
	public static final int ZIP_MIUI_FONT_FAILED = 8;
	public static final int LOAD_SDCARD_FONT_SUCCESS = 11;
	public static final int LOAD_SDCARD_FONT_FAILED = 12;
	public static final int DELETE_SD_FONT_SUCCESS = 13;
	public static final int INSTALL_SA_FONT_SUCCESS = 14;
	public static final int INSTALL_SA_FONT_FAILED = 15;

	/**
	 * Action strings for broadcast intents; DownloadThumbnail sends
	 * ACTION_DOWNLOAD_THUMBNAIL_FINISH whenever a download task ends, whatever its outcome.
	 */
	public static final String ACTION_LOAD_FONT_FINISH = "loadFontFinish";
	public static final String ACTION_LOAD_BANNER_FINISH = "loadBannerFinish";
	public static final String ACTION_LOAD_PUSH_FINISH = "loadPushFinish";
	public static final String ACTION_LOAD_LOCAL_FONT_FINISH = "loadLocalFontFinish";

	public static final String ACTION_DOWNLOAD_FONT_FINISH = "downloadFontFinish";
	public static final String ACTION_DOWNLOAD_THUMBNAIL_FINISH = "loadThumbnailFinish";
	public static final String ACTION_DOWNLOAD_THUMBNAIL_FAILED = "loadThumbnailFailed";

	public static final String ACTION_DELETE_FONT = "deleteFontFinish";

	public static final String ACTION_JUMP_LOCAL = "actionjumplocal";
	public static final String ACTION_DOWNLOAD_NEW_FONT = "downloadNewFont";

	public static final String ACTION_LOAD_SD_FONT_FINISH = "loadSdFontFinish";
	public static final String ACTION_GET_ROOT = "getRoot";

	// 下载数据连接超时时长
	public static final int TIME_CONNECTION_TIMEOUT = 20000;
	// 下载缓存超时时长
	public static final int TIME_READ_TIMEOUT = 20000;
	
}
