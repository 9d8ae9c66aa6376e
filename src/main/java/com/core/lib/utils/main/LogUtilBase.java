package com.core.lib.utils.main;

import android.util.Log;

public class LogUtilBase {

	private static final String DEFAULT_TAG = "LogUtilBase";

	/** Debug log; a null tag means the default tag. */
	public static void LogD(String tag, String msg) {
		Log.d(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
	}
}
