/*
 * Writes a 1600×1200 noise PNG to the cache directory and runs
 * ImageCompressUtils.CompressImageFile on it. It then checks that the output is a JPEG scaled to
 * 1280×960 and smaller than the source.
 */
package com.core.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCompressUtilsTest {

	@Test
	public void writesASmallerDownscaledJpeg() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File src = new File(dir, "big.png"), dst = new File(dir, "out/small");
		int w = 1600, h = 1200;
		int[] pixels = new int[w * h];
		Random random = new Random(1);
		for (int i = 0; i < pixels.length; i++) {
			// Opaque random colours from a fixed seed make the PNG nearly incompressible, so the
			// size check compares against a large source that is the same on every run.
			pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(src);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		ImageCompressUtils.CompressImageFile(src.getPath(), dst.getPath());

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(dst.getPath(), opts);
		// 1600×1200 times 0.8 gives 1280×960, so the width lands on 1280 and the 4:3 ratio is
		// kept.
		assertEquals(1280, opts.outWidth);
		assertEquals(960, opts.outHeight);
		assertTrue(dst.length() < src.length());
		FileInputStream in = new FileInputStream(dst);
		// A JPEG stream starts with the bytes FF D8, so this holds even though the output file has
		// no extension.
		assertTrue(in.read() == 0xFF && in.read() == 0xD8); // JPEG
		in.close();
	}
}
