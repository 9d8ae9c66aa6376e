/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushManager), which cannot be had
 * here: only the member the app calls. It registers nothing and receives no pushes; it remembers the
 * API key it was started with and logs the call.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static String sApiKey;

	public static void startWork(Context context, int loginType, String apiKey) {
		sApiKey = apiKey;
		Log.d("PushManager", "push stand-in: startWork type=" + loginType + " key=" + apiKey);
	}
}
