/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which cannot be had here:
 * only the members UmengHelper calls. Nothing is collected or sent; calls are logged at debug level.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private static boolean sDebug;

	private static void log(String msg) {
		// Nothing is logged until setDebugMode(true) is called, so by default every method here
		// has no effect at all.
		if (sDebug) {
			Log.d(TAG, "analytics stand-in: " + msg);
		}
	}

	public static void onResume(Context context) {
		log("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		log("onPause " + context.getClass().getSimpleName());
	}

	public static void reportError(Context context, String error) {
		log("reportError " + error);
	}

	public static void updateOnlineConfig(Context context) {
		log("updateOnlineConfig");
	}

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void openActivityDurationTrack(boolean track) {
		log("openActivityDurationTrack " + track);
	}

	public static void onPageStart(String page) {
		log("onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		log("onPageEnd " + page);
	}

	public static void onEvent(Context context, String eventId) {
		log("onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
		log("onEvent " + eventId + " " + values);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> values, int value) {
		log("onEventValue " + eventId + " " + values + " " + value);
	}
}
