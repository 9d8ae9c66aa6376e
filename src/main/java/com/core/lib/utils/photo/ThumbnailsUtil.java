package com.core.lib.utils.photo;

import android.util.SparseArray;

/**
 * The gallery's thumbnail uris ("file://..."), by image id, filled by AppPhotoFolderActivity's scan.
 */
public class ThumbnailsUtil {

	private static final SparseArray<String> mThumbnails = new SparseArray<String>();

	public static synchronized void clear() {
		mThumbnails.clear();
	}

	public static synchronized void put(int imageId, String uri) {
		mThumbnails.put(imageId, uri);
	}

	/** The thumbnail of the image, or defaultUri when the gallery has none. */
	public static synchronized String get(int imageId, String defaultUri) {
		return mThumbnails.get(imageId, defaultUri);
	}
}
