/*
 * Tests the growth album settings screens against the test server. The album name and the music
 * choice must land both in the local UserConfig and in the user's profile on the server. The cover
 * test picks the second frame, hands the gallery pick and crop results back by hand, and saves. It
 * then compares the stored cover image with the frame drawable and with the file the server
 * received.
 */
package com.welsanex.app.fun.grow.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.config.UserConfig;
import com.app.utils.SdLocal;
import com.core.lib.utils.geneal.AppModifyImageActivity;
import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.welsanex.app.fun.grow.GrowTests;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.GalleryFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import babyapp.server.Store;

@RunWith(RobolectricTestRunner.class)
public class GrowSettingActivityTest {
	static {
		TestServer.start();
	}

	@Test
	public void albumNameAndMusicAreStoredAndSent() throws Exception {
		LoginInfo info = GrowTests.login();
		GrowSettingActivity settings = Robolectric.buildActivity(GrowSettingActivity.class).setup().get();

		settings.findViewById(R.id.albumNameLayout).performClick();
		// Robolectric does not launch activities, so each screen is built from the intent the
		// settings page recorded.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		final GrowSettingAlbumNameActivity name = Robolectric.buildActivity(GrowSettingAlbumNameActivity.class, intent).setup().get();
		((EditText) name.findViewById(R.id.contentEditText)).setText("小宝的相册");
		name.findViewById(R.id.topbarRightTextView).performClick();
		// The screen finishing marks the save as done, so both stores are read only after it.
		GrowTests.waitFor(() -> name.isFinishing());
		assertEquals("小宝的相册", UserConfig.getConfigString(name, "appAlbumName", ""));
		assertEquals("小宝的相册", Store.user(Integer.parseInt(info.UserID)).profile.get("AlbumName").getAsString());

		settings.findViewById(R.id.musicLayout).performClick();
		intent = shadowOf(settings).getNextStartedActivity();
		GrowSettingMusicActivity music = Robolectric.buildActivity(GrowSettingMusicActivity.class, intent).setup().get();
		final ListView list = (ListView) music.findViewById(R.id.dataListView);
		// Waits for the three music rows to be laid out; the third, at position 2, is clicked.
		GrowTests.waitFor(() -> list.getChildCount() == 3);
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(2, UserConfig.getConfigInt(music, "setting_music_index_selected", 0));
		// The local index is checked at once, while the server's AlbumMusicID is awaited.
		GrowTests.waitFor(() -> "2".equals(Store.user(Integer.parseInt(info.UserID)).profile.get("AlbumMusicID").getAsString()));
	}

	@Test
	public void aPhotoPutInTheSecondFrameBecomesTheCoverOnTheServer() throws Exception {
		LoginInfo info = GrowTests.login();
		GrowSettingActivity settings = Robolectric.buildActivity(GrowSettingActivity.class).setup().get();
		settings.findViewById(R.id.albumImageLayout).performClick();
		final GrowSettingAlbumImageActivity cover = Robolectric.buildActivity(GrowSettingAlbumImageActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().visible().get();

		// the second frame brought into focus and tapped, a gallery photo picked and cropped
		final GalleryFlow gallery = (GalleryFlow) cover.findViewById(R.id.galleryFlow);
		// Selection 301 brings the frame tagged cover_1 into focus, whose title is 粉色相框.
		gallery.setSelection(301);
		GrowTests.waitFor(() -> gallery.findViewWithTag("cover_1") != null && gallery.getSelectedView() != null);
		assertEquals("粉色相框", ((TextView) cover.findViewById(R.id.galleryTitle)).getText().toString());
		gallery.performItemClick(gallery.getSelectedView(), 301, 301);
		shadowOf(cover.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photoLayout).performClick();
		ShadowActivity shadow = shadowOf(cover);
		Intent pick = shadow.getNextStartedActivity();
		// The popup's photo entry asks for a gallery pick; the result is handed back with a file
		// Uri of a generated photo.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(GrowTests.photo("face", 0xffff6a88))));
		Intent crop = shadow.getNextStartedActivity();
		AppModifyImageActivity cropper = Robolectric.buildActivity(AppModifyImageActivity.class, crop).setup().get();
		cropper.findViewById(R.id.useButton).performClick();
		// The crop screen is built from the crop intent, and its result code and data are passed
		// back to the cover screen by hand.
		shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		cover.findViewById(R.id.saveButton).performClick();
		GrowTests.waitFor(() -> cover.isFinishing());
		File local = new File(SdLocal.getAlbumUserPath(cover, info.UserID, "album_cover"));
		// the pink frame shows around the photo (a JPEG: nearly the same colour)
		int frame = BitmapFactory.decodeResource(cover.getResources(), R.drawable.album_cover1).getPixel(1, 1);
		int made = BitmapFactory.decodeFile(local.getPath()).getPixel(1, 1);
		assertTrue(Math.abs(Color.red(frame) - Color.red(made)) + Math.abs(Color.green(frame) - Color.green(made))
				+ Math.abs(Color.blue(frame) - Color.blue(made)) < 12);
		String url = Store.user(Integer.parseInt(info.UserID)).profile.get("AlbumCoverURL").getAsString();
		// The file the server stored under the profile's AlbumCoverURL has the same byte length as
		// the local cover.
		assertEquals(local.length(), Store.files.get(url).length);
	}
}
