/*
 * Static helpers that read and write app-wide values in the private SharedPreferences file
 * "app_config". Every call opens the file through prefs(), and every setter commits on the calling
 * thread, so the value is stored when the call returns.
 */
package com.app.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings (first use, upgrade, the last crash), kept in SharedPreferences.
 */
public class AppConfig {

	private static final String PREFS_NAME = "app_config";

	/**
	 * Android keeps one SharedPreferences instance per name in each process, so opening it on
	 * every access is cheap.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getConfigString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static boolean getConfigBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setConfig(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void setConfig(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
