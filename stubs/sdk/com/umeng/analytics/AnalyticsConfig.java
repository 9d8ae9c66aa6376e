/*
 * Stand-in for the Umeng analytics SDK's configuration (com.umeng.analytics.AnalyticsConfig), which
 * cannot be had here: only the member UmengHelper calls.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

	private static boolean sEncrypt;

	public static void enableEncrypt(boolean enable) {
		sEncrypt = enable;
	}
}
