package com.core.lib.utils.photo;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/** Shows images through Universal Image Loader (set up in MyApplication.initImageLoader). */
public class UniversalImageLoadTool {

	private static DisplayImageOptions options(int defaultRes, boolean cache, ImageScaleType scale) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory(cache).cacheOnDisk(cache).imageScaleType(scale)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** http://, file://, drawable:// or assets:// uri, cached in memory and on disk. */
	public static void disPlay(String uri, ImageView imageView, int defaultRes) {
		ImageLoader.getInstance().displayImage(uri, imageView, options(defaultRes, true, ImageScaleType.IN_SAMPLE_POWER_OF_2));
	}

	/** Same without caching (the file behind the uri changes); defaultRes 0 = no placeholder. */
	public static void disPlayNoCache(String uri, ImageView imageView, int defaultRes) {
		ImageLoader.getInstance().displayImage(uri, imageView, options(defaultRes, false, ImageScaleType.IN_SAMPLE_POWER_OF_2));
	}

	/** Grid thumbnails: decoded down to the view's size at most. */
	public static void disPlaySmall(String uri, ImageView imageView, int defaultRes) {
		ImageLoader.getInstance().displayImage(uri, imageView, options(defaultRes, true, ImageScaleType.EXACTLY));
	}

	public static void pause() {
		ImageLoader.getInstance().pause();
	}

	public static void resume() {
		ImageLoader.getInstance().resume();
	}

	public static void clear() {
		ImageLoader.getInstance().clearMemoryCache();
	}
}
