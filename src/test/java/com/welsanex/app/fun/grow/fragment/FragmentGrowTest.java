/*
 * Drives the growth album tab of the main activity against the test server. The helpers open the
 * tab, push generated photo files into the gallery picker's static selection list and cycle the
 * activity through pause and resume, after which the fragment lists the photos and keeps them as
 * local PhotoItem rows for today. The tests then compare those rows (desc, sync, pictureId), the
 * server's copy of a day from GrowTests.cloudDay, and the dialogs and toasts of the save, sync and
 * apply flows. addPhotos works on the controller stored in main, so openAlbum or the test must set
 * it first.
 */
package com.welsanex.app.fun.grow.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.config.UserConfig;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.photo.AppPhotoGridActivity;
import com.core.lib.utils.photo.PhotoInfo;
import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.fenvinor.app.UiWait;
import com.welsanex.app.fun.grow.GrowApplyPhotoActivity;
import com.welsanex.app.fun.grow.GrowCloudUploadActivity;
import com.welsanex.app.fun.grow.GrowHomeShareActivity;
import com.welsanex.app.fun.grow.GrowMedalWallActivity;
import com.welsanex.app.fun.grow.GrowSavePhotoManager;
import com.welsanex.app.fun.grow.GrowTests;
import com.welsanex.app.fun.grow.bean.PhotoItem;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;

import babyapp.server.Store;

@RunWith(RobolectricTestRunner.class)
public class FragmentGrowTest {
	static {
		TestServer.start();
	}

	/**
	 * Computed for each test instance in the yyyy-MM-dd form the rows are queried with, so it
	 * names the day the added photos are stored under.
	 */
	private final String today = DateUtilBase.stringFromDate(new Date(), "yyyy-MM-dd");
	/**
	 * Set by openAlbum or directly by a test; addPhotos and several tests pause, resume or read
	 * it.
	 */
	private ActivityController<MainTabActivity> main;

	/** The app started and its third tab, the growth album, opened. */
	private View openAlbum() throws Exception {
		main = Robolectric.buildActivity(MainTabActivity.class).setup();
		((ViewGroup) main.get().findViewById(R.id.mainMenuBar)).getChildAt(2).performClick();
		// Returns the fragment's root view only once the fragment singleton exists and its photo
		// list has an adapter; the menu bar's third child is the tab clicked above.
		return GrowTests.waitFor(() -> FragmentGrow.getInstance() != null
				&& ((ListView) FragmentGrow.getInstance().getView().findViewById(R.id.centerPhotoListView)).getAdapter() != null
				? FragmentGrow.getInstance().getView() : null);
	}

	/** Adds photos from the gallery picker with these captions, and leaves the screen (which saves them). */
	private void addPhotos(View album, String... captions) throws Exception {
		album.findViewById(R.id.bottomAddPhotoLayout).performClick();
		for (int i = 0; i < captions.length; i++) {
			// Each pick gets its own file and colour, 0xff336699 plus 0x1111 per index (index 1
			// gives 0xff3377aa), so the images differ.
			pick("pick" + i, 0xff336699 + i * 0x1111);
		}
		// The list is awaited only after this pause and resume, which is when the fragment takes
		// up the picks.
		main.pause().resume();
		final ListView list = (ListView) album.findViewById(R.id.centerPhotoListView);
		// Both the adapter count and the laid-out children must match, because the caption fields
		// are then found by their itemEditText_ tag among the shown rows.
		GrowTests.waitFor(() -> list.getAdapter().getCount() == captions.length && list.getChildCount() == captions.length);
		for (int i = 0; i < captions.length; i++) {
			((EditText) list.findViewWithTag("itemEditText_" + i)).setText(captions[i]);
		}
		// The typed captions are expected in the stored rows only after this second cycle.
		main.pause().resume();
	}

	/** A photo chosen in the gallery picker. */
	private static void pick(String name, int color) throws Exception {
		PhotoInfo picked = new PhotoInfo();
		picked.setPath_absolute(GrowTests.photo(name, color).getPath());
		AppPhotoGridActivity.mSelectList.add(picked);
	}

	/**
	 * Reads what row i's caption field currently shows on screen.
	 */
	private static String caption(View album, int i) {
		return ((EditText) album.findViewById(R.id.centerPhotoListView).findViewWithTag("itemEditText_" + i)).getText().toString();
	}

	@Test
	public void addsTwoPhotosToTheDayListedWithTheirCaptions() throws Exception {
		LoginInfo info = GrowTests.login();
		View album = openAlbum();
		addPhotos(album, "第一次笑", "第一次翻身");

		ArrayList<PhotoItem> rows = PhotoItem.getPhotosByDate(info.UserID, today);
		assertEquals(2, rows.size());
		assertEquals("第一次笑", rows.get(0).desc);
		// The rows come back in the order added; an unsaved photo carries sync 11, and after a
		// successful save the rows carry 10.
		assertEquals(11, rows.get(1).sync);
		GrowTests.waitFor(() -> caption(album, 1).equals("第一次翻身"));
		assertEquals("第一次笑", caption(album, 0));
		assertEquals("继续添加", ((TextView) album.findViewById(R.id.addPhotoTextView)).getText().toString());
		assertEquals("已添加2张照片", ((TextView) album.findViewById(R.id.albumCoverTextView)).getText().toString());
	}

	@Test
	public void aReplacedPhotoKeepsItsTypedCaption() throws Exception {
		LoginInfo info = GrowTests.login();
		View album = openAlbum();
		// One photo with an empty caption; the caption typed next gets no pause and resume of its
		// own before the photo is replaced.
		addPhotos(album, "");
		((EditText) album.findViewById(R.id.centerPhotoListView).findViewWithTag("itemEditText_0")).setText("第一次坐");
		// the photo tapped, another picture picked in the gallery
		album.findViewById(R.id.centerPhotoListView).findViewWithTag(0).performClick();
		// The replacement is picked while the activity is paused and taken up on resume, the way a
		// real return from the picker would be.
		main.pause();
		pick("other", 0xff993366);
		main.resume();
		ArrayList<PhotoItem> rows = PhotoItem.getPhotosByDate(info.UserID, today);
		// Still a single row: the new picture replaced the old one and kept the typed caption.
		assertEquals(1, rows.size());
		assertEquals("第一次坐", rows.get(0).desc);
		GrowTests.waitFor(() -> caption(album, 0).equals("第一次坐"));
	}

	@Test
	public void savedDayIsOnTheServerAndAnEditedCaptionReplacesItThere() throws Exception {
		final LoginInfo info = GrowTests.login();
		final View album = openAlbum();
		addPhotos(album, "一", "二", "三");
		album.findViewById(R.id.bottomMenuSavePhotoButton).performClick();
		GrowTests.waitFor(() -> "保存同步成功".equals(UiWait.toast()));
		JSONArray cloud = GrowTests.cloudDay(info, today);
		assertEquals(3, cloud.length());
		for (PhotoItem row : PhotoItem.getPhotosByDate(info.UserID, today)) {
			assertEquals(10, row.sync);
		}
		final int firstId = PhotoItem.getPhotosByDate(info.UserID, today).get(0).pictureId;
		// The local row holds the server's photo id; the checks below expect this id to stay the
		// same after the second save.
		assertEquals(firstId, cloud.getJSONObject(0).getInt("PhotoID"));

		// the first caption edited twice, then saved again: the server's photo changes, no photo is added
		EditText first = (EditText) album.findViewById(R.id.centerPhotoListView).findViewWithTag("itemEditText_0");
		first.setText("一岁");
		main.pause().resume();
		// After an edit followed by a pause and resume, the save button shows again.
		GrowTests.waitFor(() -> album.findViewById(R.id.bottomMenuSavePhotoButton).getVisibility() == View.VISIBLE);
		((EditText) album.findViewById(R.id.centerPhotoListView).findViewWithTag("itemEditText_0")).setText("一周岁");
		main.pause().resume();
		// The latest dialog is closed here, so the dialog awaited after the save is one that the
		// save opens.
		ShadowDialog.getLatestDialog().dismiss();
		album.findViewById(R.id.bottomMenuSavePhotoButton).performClick();
		// the cloud already has this day: the app asks before overwriting
		GrowTests.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.syncButton) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.syncButton).performClick();
		// The overwrite is done once the server's first photo has the new caption; the unchanged
		// count and id show it was replaced in place.
		GrowTests.waitFor(() -> GrowTests.cloudDay(info, today).getJSONObject(0).getString("Description").equals("一周岁"));
		assertEquals(3, GrowTests.cloudDay(info, today).length());
		assertEquals(firstId, GrowTests.cloudDay(info, today).getJSONObject(0).getInt("PhotoID"));

		// apply for a hot album from the success dialog
		Dialog success = GrowTests.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.applyButton) != null
				? ShadowDialog.getLatestDialog() : null);
		success.findViewById(R.id.applyButton).performClick();
		Intent apply = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(today, apply.getStringExtra("CurrentDateString"));
		// Robolectric only records started activities, so the apply screen is built from the
		// captured intent.
		GrowApplyPhotoActivity applyActivity = Robolectric.buildActivity(GrowApplyPhotoActivity.class, apply).setup().get();
		((EditText) applyActivity.findViewById(R.id.contentEditText)).setText("宝宝一岁了");
		applyActivity.findViewById(R.id.applyButton).performClick();
		GrowTests.waitFor(() -> "申请热门相册成功".equals(UiWait.toast()));
		// A successful application stores true under a config key equal to the date string.
		assertEquals(true, UserConfig.getConfigBoolean(applyActivity, today, false));
	}

	@Test
	public void aSaveCancelledWithAnUploadOnTheWayStopsAtThatUpload() throws Exception {
		GrowTests.login();
		addPhotos(openAlbum(), "一", "二", "三");
		// The server's photo sequence before the two runs; the final check counts the photos
		// uploaded since from its change.
		int before = Store.seq("photo");
		// a run cancelled right after sending its first photo, and a new run of the day
		GrowSavePhotoManager.getInstance().init(today);
		GrowSavePhotoManager.getInstance().uploadImageContent();
		// destroy right after the first upload call cancels that run; calling init again starts a
		// fresh run for the same day.
		GrowSavePhotoManager.getInstance().destroy();
		GrowSavePhotoManager.getInstance().init(today);
		GrowSavePhotoManager.getInstance().uploadImageContent();
		GrowTests.waitFor(() -> "保存同步成功".equals(UiWait.toast()));
		// the cancelled run's one photo and the new run's three
		assertEquals(4, Store.seq("photo") - before - 1);
	}

	@Test
	public void aRefusedUploadEndsTheSaveOnTheAlbum() throws Exception {
		LoginInfo info = GrowTests.login();
		View album = openAlbum();
		addPhotos(album, "一");
		// an edit of a photo the cloud does not have: the server refuses it
		PhotoItem row = PhotoItem.getPhotosByDate(info.UserID, today).get(0);
		row.modifyState = 20;
		// Written back so the save reads the changed state from the database.
		PhotoItem.updatePhotoItem(row);
		album.findViewById(R.id.bottomMenuSavePhotoButton).performClick();
		GrowTests.waitFor(() -> "上传图片失败，请检查网络，重新上传..".equals(UiWait.toast()));
		// After the refusal, the progress layout hides and the fragment's mIsUpdate flag is false
		// again.
		GrowTests.waitFor(() -> album.findViewById(R.id.photoUpdateLayout).getVisibility() == View.GONE);
		assertEquals(false, FragmentGrow.getInstance().mIsUpdate);
	}

	@Test
	public void anApplicationForADayWithoutPhotosFailsAndLeavesTheNextOneFree() throws Exception {
		GrowTests.login();
		main = Robolectric.buildActivity(MainTabActivity.class).setup();
		// the second is not turned away as an upload still running
		for (int i = 0; i < 2; i++) {
			// A fixed date with no photos uploaded, so the server refuses the application.
			GrowApplyPhotoActivity apply = Robolectric.buildActivity(GrowApplyPhotoActivity.class,
					new Intent().putExtra("CurrentDateString", "2024-02-01")).setup().get();
			((EditText) apply.findViewById(R.id.contentEditText)).setText("宝宝");
			apply.findViewById(R.id.applyButton).performClick();
			GrowTests.waitFor(() -> "申请热门相册失败".equals(UiWait.toast()));
			// Toasts are cleared, so the second pass has to see its own failure toast rather than
			// the one left from the first.
			ShadowToast.reset();
		}
	}

	/** Two photos in the cloud, none on the phone: opens the album, answers its sync prompt and returns the prompt's text. */
	private String syncTheCloudAlbum(LoginInfo info) throws Exception {
		GrowTests.upload(info, "2024-05-01", "满月", 0xffff6a88);
		GrowTests.upload(info, "2024-06-01", "两个月", 0xff5cb85c);
		openAlbum();
		// The first dialog that has a message view is the prompt shown on opening; its text is
		// read before it is answered.
		TextView message = GrowTests.waitFor(() -> ShadowDialog.getLatestDialog() == null ? null
				: (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView));
		String text = message.getText().toString();
		ShadowDialog.getLatestDialog().findViewById(R.id.syncButton).performClick();
		GrowTests.waitFor(() -> "同步成功".equals(UiWait.toast()));
		return text;
	}

	@Test
	public void firstSyncBringsTheCloudPhotosIntoAnEmptyAlbum() throws Exception {
		LoginInfo info = GrowTests.login();
		assertEquals("您在云端有2张照片，是否一次性将其同步到手机客户端?", syncTheCloudAlbum(info));
		assertEquals("满月", PhotoItem.getPhotosByDate(info.UserID, "2024-05-01").get(0).desc);
		// Downloaded rows count as already uploaded, with sync 10.
		assertEquals(10, PhotoItem.getPhotosByDate(info.UserID, "2024-06-01").get(0).sync);
	}

	@Test
	public void aCancelledFirstSyncResumesWhereItStopped() throws Exception {
		LoginInfo info = GrowTests.login();
		// the last first sync was cancelled after the first photo
		UserConfig.setConfig(RuntimeEnvironment.getApplication(), "appAppFirstSyncDataCancelIndex", "1");
		assertEquals("您上次的同步没有完成，是否继续同步?", syncTheCloudAlbum(info));
		assertEquals(1, PhotoItem.getAllPhotoCount(info.UserID));
		assertEquals("两个月", PhotoItem.getPhotosByDate(info.UserID, "2024-06-01").get(0).desc);
		assertEquals("", UserConfig.getConfigString(main.get(), "appAppFirstSyncDataCancelIndex", ""));
	}

	@Test
	public void aDayWithPhotosOnlyInTheCloudIsDownloadedWhenConfirmed() throws Exception {
		LoginInfo info = GrowTests.login();
		String yesterday = DateUtilBase.stringFromDate(DateUtilBase.addDateOfDay(new Date(), -1), "yyyy-MM-dd");
		GrowTests.upload(info, yesterday, "散步", 0xffff6a88);
		GrowTests.upload(info, yesterday, "洗澡", 0xff5cb85c);
		// no first-sync prompt: only the day's own question shows
		UserConfig.setConfig(RuntimeEnvironment.getApplication(), "appAppFirstSyncDataNoNotify", true);
		final View album = openAlbum();
		// The previous-day button moves the album to yesterday, whose photos exist only in the
		// cloud.
		album.findViewById(R.id.beforeDayLayout).performClick();
		TextView message = GrowTests.waitFor(() -> ShadowDialog.getLatestDialog() == null ? null
				: (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView));
		assertEquals("您这一天有2张照片，是否同步到本地?", message.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.syncButton).performClick();
		GrowTests.waitFor(() -> "同步成功".equals(UiWait.toast()));

		// downloaded newest first, as uploaded rows with the server's ids, and listed
		ArrayList<PhotoItem> rows = PhotoItem.getPhotosByDate(info.UserID, yesterday);
		assertEquals(2, rows.size());
		assertEquals("洗澡", rows.get(0).desc);
		assertEquals(10, rows.get(0).sync);
		// The cloud lists the day in upload order: its first entry is the earlier photo, which is
		// the second local row, and the two ids match.
		assertEquals(GrowTests.cloudDay(info, yesterday).getJSONObject(0).getInt("PhotoID"), rows.get(1).pictureId);
		GrowTests.waitFor(() -> caption(album, 1).equals("散步"));
	}

	@Test
	public void theCloudPageFamilyPageAndMedalWallAreReachedFromTheTab() throws Exception {
		GrowTests.login();
		View album = openAlbum();
		addPhotos(album, "一", "二");
		main.get().findViewById(R.id.settingImageView).performClick();
		// The settings popup's update item starts the cloud upload page, which is built from the
		// captured intent.
		shadowOf(main.get().getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popItemLayoutUpdate).performClick();
		GrowCloudUploadActivity cloud = Robolectric.buildActivity(GrowCloudUploadActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		// Both added photos are still unsent, so both count as pending and none as uploaded.
		assertEquals("共有2条数据,其中2条待同步", ((TextView) cloud.findViewById(R.id.allRecordTextView)).getText().toString());
		assertEquals("上传0条", ((TextView) cloud.findViewById(R.id.uploadTextView)).getText().toString());
		// its top-right button opens the on/off switch
		cloud.findViewById(R.id.topbarRightImageButton).performClick();
		shadowOf(cloud.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popItemLayoutTurnOff).performClick();
		// Each popup choice writes appGrowCloudTurnState at once; each read passes the opposite
		// value as its default, so the check cannot pass on a missing key.
		assertEquals(false, UserConfig.getConfigBoolean(cloud, "appGrowCloudTurnState", true));
		cloud.findViewById(R.id.topbarRightImageButton).performClick();
		shadowOf(cloud.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popItemLayoutTurnOn).performClick();
		assertEquals(true, UserConfig.getConfigBoolean(cloud, "appGrowCloudTurnState", false));

		main.get().findViewById(R.id.settingImageView).performClick();
		shadowOf(main.get().getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popItemLayoutShare).performClick();
		GrowHomeShareActivity share = Robolectric.buildActivity(GrowHomeShareActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		assertEquals("家庭共享", ((TextView) share.findViewById(R.id.topbarTitle)).getText().toString());

		// The album's login area opens the medal wall.
		album.findViewById(R.id.yesLoginLayout).performClick();
		GrowMedalWallActivity medals = Robolectric.buildActivity(GrowMedalWallActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		assertEquals("勋章墙", ((TextView) medals.findViewById(R.id.topbarTitle)).getText().toString());
	}
}
