package com.app.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's file paths. All lie under the app's own storage (its external files folder, or its
 * internal one when there is none), except the database, which is where Android keeps it; the folder
 * of every path handed out exists.
 */
public class SdLocal {

	/** The app's root folder. */
	public static String getLepuRootPathSD(Context context) {
		return root(context).getAbsolutePath();
	}

	/** The image loader's disk cache folder (cleared by "clear cache"). */
	public static String getTempFolder(Context context) {
		return folder(context, "cache").getAbsolutePath();
	}

	public static String getTempFilePath(Context context, String name) {
		return new File(folder(context, "temp"), name).getAbsolutePath();
	}

	public static String getTempPhotoPath(Context context, String name) {
		return new File(folder(context, "photo"), name).getAbsolutePath();
	}

	/** A file of the user's album; userId "-1" for the logged-out user. */
	public static String getAlbumUserPath(Context context, String userId, String name) {
		return new File(folder(context, "album" + File.separator + userId), name).getAbsolutePath();
	}

	/** The folder of a hot album's downloaded photos. */
	public static String getAlbumHotPhotoFolder(Context context, String albumId) {
		return folder(context, "hot" + File.separator + albumId).getAbsolutePath();
	}

	/** A photo file inside getAlbumHotPhotoFolder(albumId). */
	public static String getAlbumHotPath(Context context, String albumId, String name) {
		return new File(getAlbumHotPhotoFolder(context, albumId), name).getAbsolutePath();
	}

	/** The user's avatar file. */
	public static String getUserPath(Context context, String userId) {
		return new File(folder(context, "user"), "avatar_" + userId).getAbsolutePath();
	}

	/** The app icon as a PNG file (the share image). */
	public static String getAppIconPath(Context context) {
		return new File(folder(context, "share"), "app_icon.png").getAbsolutePath();
	}

	public static String getCacheImagePath(Context context, String name) {
		return new File(folder(context, "image"), name).getAbsolutePath();
	}

	/** Equals context.getDatabasePath(name). */
	public static String getDatabasePath(Context context, String name) {
		File file = context.getDatabasePath(name);
		file.getParentFile().mkdirs();
		return file.getAbsolutePath();
	}

	public static String getDownloadApkPath(Context context, String appName) {
		return new File(folder(context, "download"), appName + ".apk").getAbsolutePath();
	}

	private static File root(Context context) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		root.mkdirs();
		return root;
	}

	private static File folder(Context context, String name) {
		File dir = new File(root(context), name);
		dir.mkdirs();
		return dir;
	}
}
