// Stand-in for the outside analytics service: it keeps each reported event in memory and logs it,
// sending nothing anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static final List<String> events = new ArrayList<String>();

	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}

	private static synchronized void record(String event) {
		events.add(event);
		Log.i(TAG, event);
	}

	/**
	 * Here onError only records the package name; the real analytics agent uses this call to
	 * report the app's uncaught crashes, which this stub does not catch.
	 */
	public static void onError(Context context) {
		record("onError " + context.getPackageName());
	}

	public static void onPause(Context context) {
		record("onPause " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		record("onResume " + context.getClass().getSimpleName());
	}

	public static void setDebugMode(boolean debug) {
		record("setDebugMode " + debug);
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
		record("setDefaultReportPolicy " + policy);
	}

	public static void onEvent(Context context, String eventId) {
		record(eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		record(eventId + " " + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		record(eventId + " " + map);
	}

	public static void reportError(Context context, String error) {
		record("reportError " + error);
	}
}
