/*
 * Static helpers that read and write per-user values in the private SharedPreferences file
 * "user_config". Every call opens it through prefs(), and every setter commits synchronously.
 * clearLoginConfig drops one entry only.
 */
package com.app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.utils.Const;

/**
 * Per-user settings, kept in SharedPreferences; the saved login is the key "appLoginInfo".
 */
public class UserConfig {

	/**
	 * This file is separate from AppConfig's "app_config", so clearing or removing values here
	 * leaves the app-wide settings alone.
	 */
	private static final String PREFS_NAME = "user_config";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getConfigString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static int getConfigInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static boolean getConfigBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setConfig(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void setConfig(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void setConfig(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/** Forgets the saved login. */
	public static void clearLoginConfig(Context context) {
		// Only this one key is removed. The other per-user values stay, and commit() has written
		// the change before the method returns.
		prefs(context).edit().remove(Const.CONFIG_APP_LOGIN_INFO).commit();
	}
}
