package com.core.lib.utils.main;

import android.content.Context;

import java.io.File;

public class SdUtilBase {

	/** A temp file for the cropped icon, in the app's own storage; its folder exists. */
	public static String getTempIconPath(Context context) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		File dir = new File(root, "temp");
		dir.mkdirs();
		return new File(dir, "temp_icon").getAbsolutePath();
	}
}
