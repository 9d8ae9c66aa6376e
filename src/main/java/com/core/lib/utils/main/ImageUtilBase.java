package com.core.lib.utils.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;

public class ImageUtilBase {

	/** The image loader's URI of a drawable resource. */
	public static String getDrawableImageUrl(int resId) {
		return "drawable://" + resId;
	}

	/** The image loader's URI of a file in assets. */
	public static String getAssetImageUrl(String path) {
		return "assets://" + path;
	}

	public static Bitmap getBitmapByResId(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** The file decoded at a reduced size, no smaller than width x height where it can be. */
	public static Bitmap getBitmap(String path, int width, int height) {
		return convertToBitmap(path, width, height);
	}

	/** A thumbnail of the file (about 200 pixels). */
	public static Bitmap getBitmapSmall(String path) {
		return convertToBitmap(path, 200, 200);
	}

	/** The file decoded with the largest power-of-two sample that keeps it at least width x height. */
	public static Bitmap convertToBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Writes the bitmap to the path (PNG when it has transparency, else JPEG), creating its folders. */
	public static boolean saveImageToSd(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean png = bitmap.hasAlpha();
		return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : 90, out)
				&& FileUtilBase.saveFile(path, out.toByteArray(), false);
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** The bitmap with its corners rounded to the radius. */
	public static Bitmap createCircleImage(Bitmap source, int radius) {
		Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
		canvas.drawBitmap(source, rect, rect, paint);
		return target;
	}

	/** A copy of background with foreground drawn onto it at (left, top). */
	public static Bitmap mergeBitmap(Bitmap background, Bitmap foreground, int left, int top) {
		Bitmap target = background.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(target);
		canvas.drawBitmap(foreground, left, top, null);
		return target;
	}
}
