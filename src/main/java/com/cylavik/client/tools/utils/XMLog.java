/*
 * Thin wrapper that writes info-level messages to the Android log.
 */
package com.cylavik.client.tools.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class XMLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
