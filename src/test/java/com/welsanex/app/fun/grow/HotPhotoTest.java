/*
 * Tests hot albums against the local test server. Albums are shared through the API by freshly
 * registered users. The growth tab's list and GrowHotPhotoDetailActivity are then driven by clicks
 * and checked for titles, the owner's delete button, both players' captions, comments, likes and
 * deletion. Every wait for server replies goes through GrowTests.waitFor, which idles the main
 * looper between checks.
 */
package com.welsanex.app.fun.grow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utils.SdLocal;
import com.app.utils.Setting;
import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.welsanex.app.fun.grow.bean.HotPhotoComment;
import com.welsanex.app.fun.grow.play.PlayImageAutoActivity;
import com.welsanex.app.fun.grow.play.PlayImageUserActivity;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;

import org.json.JSONArray;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Hot albums (job 20): the list on the growth tab's second page and the album's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class HotPhotoTest {
	static {
		// Must run before Setting loads in this sandbox, since TestServer.start compares Setting's
		// host with the new port.
		TestServer.start();
	}

	/**
	 * One opaque colour per photo position, so a shown picture can be matched to its photo.
	 * Because of this, share takes at most three captions.
	 */
	private static final int[] COLORS = {0xFF3366CC, 0xFFCC3333, 0xFF33CC33};

	/** A new user shares an album of one uploaded photo (album/shareAlbum2); returns its AlbumID. */
	public static String share(LoginInfo owner, String description) throws Exception {
		return share(owner, description, "第一张");
	}

	/** The same with photos of these captions, in this order; the i-th photo is all of COLORS[i]. */
	static String share(LoginInfo owner, String description, String... captions) throws Exception {
		// The photo ids are joined with '|'. After each upload the day's cloud list is read again
		// and its i-th entry is taken, so three photos give "id1|id2|id3".
		String ids = "";
		for (int i = 0; i < captions.length; i++) {
			GrowTests.upload(owner, "2024-05-01", captions[i], COLORS[i]);
			ids += (i == 0 ? "" : "|") + GrowTests.cloudDay(owner, "2024-05-01").getJSONObject(i).getString("PhotoID");
		}
		// The reply carries the new album's id in DetailInfo.HotAlbumID.
		return GrowTests.post(Setting.getShareAlbumUrl(), owner, null, "AlbumDescription", description, "AlbumName", "宝宝",
				"AlbumDate", "2024-05-01", "PhotoIDs", ids).getJSONObject("DetailInfo").getString("HotAlbumID");
	}

	/** The hot list as the user reaches it: growth tab, then its second page. */
	static ListView hotList(MainTabActivity main) throws Exception {
		((ViewGroup) main.findViewById(R.id.mainMenuBar)).getChildAt(2).performClick();
		// The growth tab is the menu bar's child 2; the wait covers the time until its tabLayout2
		// view can be found.
		GrowTests.waitFor(() -> main.findViewById(R.id.tabLayout2) != null);
		main.findViewById(R.id.tabLayout2).performClick();
		return GrowTests.waitFor(() -> (ListView) main.findViewById(R.id.swipeLayout).findViewById(R.id.dataListView));
	}

	static int rowOf(ListView list, String description) {
		// Builds each row fresh through the adapter instead of reading visible children, so rows
		// off screen are found too. A missing adapter counts as no rows.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.subTitleTextView)).getText().toString().equals(description)) {
				return i;
			}
		}
		return -1;
	}

	static GrowHotPhotoDetailActivity open(Intent intent) throws Exception {
		GrowHotPhotoDetailActivity detail = Robolectric.buildActivity(GrowHotPhotoDetailActivity.class, intent).setup().get();
		// A null from findViewById keeps waitFor polling until the detail screen's title view
		// exists.
		GrowTests.waitFor(() -> detail.findViewById(R.id.bottomTitleTextView));
		return detail;
	}

	static GrowHotPhotoDetailActivity open(String albumId) throws Exception {
		return open(new Intent().putExtra("HotPhotoId", albumId));
	}

	@Test
	public void aSharedAlbumShowsInTheListAndItsDetail() throws Exception {
		LoginInfo owner = GrowTests.login();
		share(owner, "满月啦");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ListView list = hotList(main);
		// waitFor only accepts a non-null, non-false result, so -1 is turned into null to keep
		// polling, and rowOf runs twice.
		int row = GrowTests.waitFor(() -> rowOf(list, "满月啦") >= 0 ? rowOf(list, "满月啦") : null);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

		GrowHotPhotoDetailActivity detail = open(shadowOf(main).getNextStartedActivity());
		assertEquals("满月啦", ((TextView) detail.findViewById(R.id.bottomTitleTextView)).getText().toString());
		assertEquals(owner.NickName, ((TextView) detail.findViewById(R.id.titleTextView)).getText().toString());
		// the owner sees the delete button
		assertEquals(View.VISIBLE, detail.findViewById(R.id.topbarRightImageButton).getVisibility());

		// play: the photos are downloaded into the album's folder, then the slideshow opens on it
		detail.findViewById(R.id.playImageView).performClick();
		// Photos download in the background, so the slideshow's intent is waited for; the album
		// folder then holds the single shared photo.
		Intent play = GrowTests.waitFor(() -> shadowOf(detail).getNextStartedActivity());
		assertEquals(PlayImageAutoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1, new File(SdLocal.getAlbumHotPhotoFolder(detail, play.getStringExtra("AlbumId"))).list().length);
	}

	/** Whether the image view shows a picture of this colour (a JPEG shown as RGB 565: nearly it). */
	static boolean shows(ImageView view, int color) {
		// An image view without a bitmap, such as one still loading, counts as not showing the
		// colour.
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		// Sums the absolute RGB differences at the centre pixel, and under 40 counts as a match.
		// For example, 0x3366CC seen as 0x3165CE differs by 2+1+2=5.
		return Math.abs(Color.red(c) - Color.red(color)) + Math.abs(Color.green(c) - Color.green(color))
				+ Math.abs(Color.blue(c) - Color.blue(color)) < 40;
	}

	@Test
	public void bothPlayersShowEachCaptionUnderItsOwnPhotoInTheAlbumsOrder() throws Exception {
		// Frame callbacks then follow the main looper's clock, which waitFor's idleFor advances,
		// instead of running at once.
		ShadowChoreographer.setPaused(true);
		String[] captions = {"天空", "玫瑰", "树叶"};
		GrowHotPhotoDetailActivity detail = open(share(GrowTests.login(), "三片颜色", captions));
		detail.findViewById(R.id.playImageView).performClick();
		Intent play = GrowTests.waitFor(() -> shadowOf(detail).getNextStartedActivity());
		// Downloaded over total, so all three photos are in before the slideshow is built.
		assertEquals("3 / 3", ((TextView) detail.findViewById(R.id.downloadProgressTextView)).getText().toString());
		PlayImageAutoActivity auto = Robolectric.buildActivity(PlayImageAutoActivity.class, play).setup().get();
		TextView caption = (TextView) auto.findViewById(R.id.playBottomTextView);
		// Caption and colour are awaited together for each photo in turn, so a caption shown over
		// another photo's picture never satisfies the wait.
		for (int i = 0; i < 3; i++) {
			final int photo = i;
			// the slideshow moves on while the photo loads: each caption is met again on the next round
			GrowTests.waitFor(() -> caption.getText().toString().equals(captions[photo])
					&& shows((ImageView) auto.findViewById(R.id.autoImageView), COLORS[photo]));
		}

		// the manual player, from the slideshow's menu
		auto.findViewById(R.id.autoImageView).performClick();
		// The first click on the image brings up the slideshow's menu, and this button starts the
		// manual player.
		auto.findViewById(R.id.menuUserImageView).performClick();
		PlayImageUserActivity user = Robolectric.buildActivity(PlayImageUserActivity.class,
				shadowOf(auto).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) user.findViewById(R.id.viewPager);
		for (int i = 0; i < 3; i++) {
			// The pager moves to each page, and waitFor polls until that page's view exists and
			// shows the photo's colour. The caption is then read from the same view.
			final Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
			final int photo = i;
			pager.setCurrentItem(i);
			GrowTests.waitFor(() -> page.getView() != null && shows((ImageView) page.getView().findViewById(R.id.userImageView), COLORS[photo]));
			assertEquals(captions[i], ((TextView) page.getView().findViewById(R.id.userBottomTextView)).getText().toString());
		}
	}

	@Test
	public void aCommentPostedShowsAtTheTopAndAnEmptyOneIsRefused() throws Exception {
		String album = share(GrowTests.login(), "一百天");
		// A second new user comments through the API, and the login on the next line makes a third
		// user the one viewing the album.
		GrowTests.post(Setting.getPubCommentHotPhotoUrl(), GrowTests.login(), null, "AlbumID", album, "ReplyContent", "好可爱");
		GrowTests.login();
		GrowHotPhotoDetailActivity detail = open(album);
		ListView list = (ListView) detail.findViewById(R.id.dataListView);
		// Two rows once loaded; after the new comment the list holds three.
		GrowTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// Sending with an empty box is answered by a toast.
		detail.findViewById(R.id.sendButton).performClick();
		assertEquals("亲，请先输入评论内容",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
		((EditText) detail.findViewById(R.id.contentEditText)).setText("真漂亮");
		detail.findViewById(R.id.sendButton).performClick();
		// The new comment sits above the earlier one: the newest at index 1, the older at index 2.
		GrowTests.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("真漂亮", ((HotPhotoComment) list.getAdapter().getItem(1)).ReplyContent);
		assertEquals("好可爱", ((HotPhotoComment) list.getAdapter().getItem(2)).ReplyContent);
	}

	@Test
	public void likeThenUnlikeChangesTheCount() throws Exception {
		String album = share(GrowTests.login(), "会翻身了");
		GrowTests.login();
		GrowHotPhotoDetailActivity detail = open(album);
		View like = detail.findViewById(R.id.likeLayout);
		TextView count = (TextView) detail.findViewById(R.id.likeCountTextView);
		// A fresh viewer starts with no like. Each click toggles the selected state, and the count
		// follows once the reply arrives.
		assertEquals("0", count.getText().toString());

		like.performClick();
		GrowTests.waitFor(() -> like.isSelected());
		assertEquals("1", count.getText().toString());
		like.performClick();
		GrowTests.waitFor(() -> !like.isSelected());
		assertEquals("0", count.getText().toString());
	}

	@Test
	public void theOwnerDeletesItAndItLeavesTheList() throws Exception {
		LoginInfo owner = GrowTests.login();
		share(owner, "第一次走路");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ListView list = hotList(main);
		int row = GrowTests.waitFor(() -> rowOf(list, "第一次走路") >= 0 ? rowOf(list, "第一次走路") : null);
		// Counted before deleting, so the list must lose exactly one row.
		int rows = list.getAdapter().getCount();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		GrowHotPhotoDetailActivity detail = open(shadowOf(main).getNextStartedActivity());

		detail.findViewById(R.id.topbarRightImageButton).performClick();
		// Confirms the delete in the dialog; the detail screen finishing shows the request came
		// back.
		ShadowDialog.getLatestDialog().findViewById(R.id.DialogButton2).performClick();
		GrowTests.waitFor(() -> detail.isFinishing());
		assertEquals(rows - 1, list.getAdapter().getCount());
		assertEquals(-1, rowOf(list, "第一次走路"));
		// The server's full list, fetched as one page of up to 1000, must no longer hold the album
		// either.
		JSONArray left = GrowTests.post(Setting.getHotPhotoListUrl(), owner, null, "RefreshTime", "", "PageIndex", 1,
				"PageSize", 1000).getJSONArray("ListInfo");
		for (int i = 0; i < left.length(); i++) {
			assertFalse(left.getJSONObject(i).getString("AlbumDescription").equals("第一次走路"));
		}
	}
}
