/*
 * Reads an image file and shrinks it in two passes so its longer side is at most MAX_SIDE pixels.
 * The first pass is a power-of-two sampled decode, and the second is an exact scale. The result is
 * written as a JPEG at QUALITY, creating the destination folder.
 */
package com.core.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 移动图片并压缩图片: writes the picture at srcPath to dstPath as a JPEG no larger than MAX_SIDE
 * pixels on its longer side.
 */
public class ImageCompressUtils {

	private static final int MAX_SIDE = 1280;

	private static final int QUALITY = 80;

	public static void CompressImageFile(String srcPath, String dstPath) throws Exception {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			throw new IOException("not an image: " + srcPath);
		}
		int sample = 1;
		// Doubles the sample while the halved size still reaches MAX_SIDE. For a 5000-pixel side,
		// 5000/2=2500 makes it 2 and 5000/4=1250 stops the loop, so the file decodes at about 2500
		// and the scale below finishes the job.
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer > MAX_SIDE) {
			// Both sides scale by MAX_SIDE/longer in integer math, which keeps the aspect ratio:
			// 2500x1875 becomes 1280x960.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / longer,
					bitmap.getHeight() * MAX_SIDE / longer, true);
			bitmap.recycle();
			bitmap = scaled;
		}
		File dst = new File(dstPath);
		if (dst.getParentFile() != null) {
			dst.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(dst);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
	}
}
