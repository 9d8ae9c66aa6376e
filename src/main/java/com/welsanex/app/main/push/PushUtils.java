/*
 * Looks up manifest meta-data through PackageManager with GET_META_DATA, which is needed for
 * ApplicationInfo.metaData to be filled at all.
 */
package com.welsanex.app.main.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PushUtils {

	/** The manifest's application meta-data value of that name, or null. */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no entries. Bundle.getString also gives
			// null for a missing key or a non-string value.
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}
}
