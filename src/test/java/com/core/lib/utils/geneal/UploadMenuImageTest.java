/*
 * Drives UploadMenuImage inside a host activity that passes every result to
 * UploadMenuImage.getInstance(this). The popup's photo entry starts a gallery pick, and the pick's
 * result leads to a crop in AppModifyImageActivity. The crop's result reaches the callback as a
 * file path. A second test starts a system crop directly and expects the returned Bitmap itself to
 * reach the callback.
 */
package com.core.lib.utils.geneal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.CallBack;
import com.lib.custom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadMenuImageTest {

	/** A screen that forwards its results to the picker, as the app's screens do. */
	public static class Host extends BaseFragmentActivity {
		/**
		 * Holds the last object handed to the callback: a path String after the in-app crop, or a
		 * Bitmap after the system crop.
		 */
		Object picked;

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Without this forwarding, results that ShadowActivity.receiveResult delivers to the
			// host would never reach UploadMenuImage, and picked would stay null.
			UploadMenuImage.getInstance(this).onActivityResult(new CallBack() {
				@Override
				public void callBackSuccess(Object obj) {
					picked = obj;
				}
			}, requestCode, resultCode, data);
		}
	}

	@Test
	public void cropReturnsThePathOfABitmapOfTheBorderSize() throws Exception {
		File source = File.createTempFile("pick", ".png");
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(source);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		Host host = Robolectric.buildActivity(Host.class).setup().get();
		UploadMenuImage.getInstance(host).showPopAddPhoto();
		shadowOf(host.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photoLayout).performClick();
		ShadowActivity shadowHost = shadowOf(host);
		Intent pick = shadowHost.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick with a file URI of the red PNG; the next started activity is the crop
		// screen.
		shadowHost.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));

		Intent crop = shadowHost.getNextStartedActivity();
		AppModifyImageActivity cropper = Robolectric.buildActivity(AppModifyImageActivity.class, crop).setup().get();
		cropper.findViewById(R.id.useButton).performClick();
		// Hands the cropper's own result code and intent back to the host, as the system would on
		// return.
		shadowHost.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// Runs work posted to the main thread while the result was handled, so the callback has
		// fired before picked is read.
		shadowOf(Looper.getMainLooper()).idle();

		int border = crop.getIntExtra("output_width", 0);
		// The crop square's side is 95% of the screen width, truncated to int; for example, a 320
		// px wide screen would give 304.
		assertEquals((int) (host.getResources().getDisplayMetrics().widthPixels * 0.95), border);
		FileInputStream in = new FileInputStream((String) host.picked);
		Bitmap cropped = BitmapFactory.decodeStream(in);
		in.close();
		assertEquals(border, cropped.getWidth());
		assertEquals(border, cropped.getHeight());
		// A red centre pixel shows that the crop kept the picked picture rather than returning a
		// blank bitmap.
		assertEquals(Color.RED, cropped.getPixel(border / 2, border / 2));
	}

	@Test
	public void aSystemCropHandsBackItsBitmap() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		UploadMenuImage.getInstance(host);
		// getInstance(host) comes first, so this static call starts the crop from that host, as
		// the next line checks.
		UploadMenuImage.cropSystemImage(Uri.parse("file:///sdcard/pick.png"), 100, 100);
		Intent crop = shadowOf(host).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertSame(cropped, host.picked);
	}
}
