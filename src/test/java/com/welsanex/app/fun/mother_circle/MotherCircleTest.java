/*
 * Tests the mothers' circle tab. It covers the baby-show feed with its banner header and likes,
 * and the forum with its pinned and featured topics. It also covers posting a baby show with
 * photos, loading next pages while a list scrolls, scrolling a long draft, row recycling in the
 * feed adapter, and parsing the banner bean. Helpers open the fourth tab and wait for that
 * screen's own fragments, build photo selections, and simulate drags with raw touch events.
 * GrowTests supplies the login, posting and waiting, where waitFor polls until its supplier yields
 * true or a non-null value.
 */
package com.welsanex.app.fun.mother_circle;

import static com.welsanex.app.fun.grow.GrowTests.login;
import static com.welsanex.app.fun.grow.GrowTests.post;
import static com.welsanex.app.fun.grow.GrowTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.utils.Setting;
import com.core.lib.utils.photo.AppPhotoGridActivity;
import com.core.lib.utils.photo.PhotoInfo;
import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.welsanex.app.fun.grow.GrowTests;
import com.welsanex.app.fun.mother_circle.adapter.AdapterMotherShow;
import com.welsanex.app.fun.mother_circle.bean.BeanMotherShowFocus;
import com.welsanex.app.fun.mother_circle.fragment.FragmentMotherFun;
import com.welsanex.app.fun.mother_circle.fragment.FragmentMotherShow;
import com.welsanex.app.fun.my.bean.BeanPubContent;
import com.welsanex.app.fun.my.bean.BeanPubContentImage;
import com.welsanex.app.main.activity.AppImageBroswerActivity;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The mothers' circle tab (jobs 22-24) against the stand-in server's bbs endpoints. */
@RunWith(RobolectricTestRunner.class)
public class MotherCircleTest {
	static {
		TestServer.start();
	}

	/** The main screen on the fourth tab (mothers' circle). */
	static ActivityController<MainTabActivity> circleTab() throws Exception {
		// setup runs the activity through create, start and resume, so the tab click below works
		// at once.
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		((ViewGroup) main.get().findViewById(R.id.mainMenuBar)).getChildAt(3).performClick();
		// the fragments keep their instance in a static: wait for the ones of this screen
		waitFor(() -> FragmentMotherShow.getInstance() != null && FragmentMotherShow.getInstance().getActivity() == main.get());
		// The controller is returned rather than the activity so callers can pause and resume the
		// screen.
		return main;
	}

	static ListView list(View fragmentView) {
		// Both the feed and the forum fragments name their list dataListView, so this one helper
		// serves both.
		return (ListView) fragmentView.findViewById(R.id.dataListView);
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theFeedListsTheBabyShowTopicsUnderTheBannerAndALikeCounts() throws Exception {
		login();
		circleTab();
		ListView list = list(FragmentMotherShow.getInstance().getView());
		// Waits for at least three rows, counting the banner header, before any row is read.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
		// The banner is the list's only header, so topic rows start after it.
		assertEquals(1, list.getHeaderViewsCount());
		// The row is found by its tag, the Integer 0; waitFor retries until that view exists.
		View row = waitFor(() -> list.findViewWithTag(0));
		View like = row.findViewById(R.id.likeLayout);
		// The expected count is computed before the click, so a like always means plus one
		// whatever the server started from; for example, "5" must become "6".
		String liked = String.valueOf(Integer.parseInt(text(row, R.id.likeCountTextView)) + 1);

		like.performClick();
		// The like request is asynchronous, and the layout turning selected marks its completion.
		waitFor(() -> like.isSelected());
		assertEquals(liked, text(row, R.id.likeCountTextView));
	}

	@Test
	public void theForumShowsItsPinnedTopicAboveTheRest() throws Exception {
		login();
		MainTabActivity main = circleTab().get();
		((View) main.findViewById(R.id.fourViewPager).getParent()).findViewById(R.id.tabLayout2).performClick();
		// The supplier yields null until the forum fragment belongs to this activity, so an
		// instance left by an earlier test is never used.
		ListView list = list(waitFor(() -> FragmentMotherFun.getInstance() != null
				&& FragmentMotherFun.getInstance().getActivity() == main ? FragmentMotherFun.getInstance() : null).getView());
		waitFor(() -> list.getAdapter() != null);

		// Adapter row 0 holds a nested list of pinned topics, which holds exactly one here.
		ListView pinned = (ListView) list.getAdapter().getView(0, null, list).findViewById(R.id.itemListView);
		assertEquals(1, pinned.getAdapter().getCount());
		assertEquals("妈妈圈发帖须知", text(pinned.getAdapter().getView(0, null, pinned), R.id.titleTextView));
		// Rows from 1 on are ordinary topics. None may repeat the pinned title, and only the
		// featured topic shows the top image.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertTrue(!text(row, R.id.titleTextView).equals("妈妈圈发帖须知"));
			boolean good = text(row, R.id.titleTextView).equals("月子里怎么催奶");
			assertEquals(good ? View.VISIBLE : View.GONE, row.findViewById(R.id.motherFunTopJianImageView).getVisibility());
		}
	}

	static PhotoInfo photo(String name, int color) throws Exception {
		PhotoInfo p = new PhotoInfo();
		// Only the absolute path of the file GrowTests.photo returns is kept in the PhotoInfo.
		p.setPath_absolute(GrowTests.photo(name, color).getAbsolutePath());
		return p;
	}

	/** Taps a thumbnail of the new post; returns the picture viewer it opens. */
	static ShadowActivity.IntentForResult tapThumbnail(Activity pub, int i) {
		ViewGroup thumbnails = (ViewGroup) pub.findViewById(R.id.contentLayout);
		thumbnails.getChildAt(i).findViewById(R.id.itemImageView).performClick();
		// The viewer is started for result, and the returned intent is later paired with its
		// result through receiveResult.
		return shadowOf(pub).getNextStartedActivityForResult();
	}

	@Test
	public void aBabyShowPostWithTwoOfThreePhotosShowsInTheFeed() throws Exception {
		login();
		ActivityController<MainTabActivity> main = circleTab();
		main.get().findViewById(R.id.pubContentImageView).performClick();
		ActivityController<MotherPubContentActivity> controller = Robolectric.buildActivity(MotherPubContentActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		MotherPubContentActivity pub = controller.get();
		// mSelectList is written directly through the class, so these three photos act as the
		// picker's selection.
		AppPhotoGridActivity.mSelectList.add(photo("a", 0xFFFF0000));
		AppPhotoGridActivity.mSelectList.add(photo("b", 0xFF00FF00));
		AppPhotoGridActivity.mSelectList.add(photo("c", 0xFF0000FF));
		// Pausing and resuming lets the screen take up the selection, as the following check for
		// three thumbnails confirms.
		controller.pause().resume();
		assertEquals(3, ((ViewGroup) pub.findViewById(R.id.contentLayout)).getChildCount());

		// the second photo is removed in the viewer; the third one then opens at its new place
		ShadowActivity.IntentForResult viewer = tapThumbnail(pub, 1);
		// The viewer is built from the thumbnail's intent; its top bar right button removes the
		// photo it shows.
		AppImageBroswerActivity browser = Robolectric.buildActivity(AppImageBroswerActivity.class, viewer.intent).setup().get();
		browser.findViewById(R.id.topbarRightImageButton).performClick();
		// The viewer's result is handed back as if the post screen had been returned to.
		shadowOf(pub).receiveResult(viewer.intent, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
		// With the second photo gone, the former third photo sits at thumbnail 1, so its viewer
		// opens with index 1.
		assertEquals(1, tapThumbnail(pub, 1).intent.getIntExtra("index", -1));

		((EditText) pub.findViewById(R.id.contentEditText)).setText("两张照片");
		// The top bar's right text submits the post; the screen finishes once the post is done.
		pub.findViewById(R.id.topbarRightTextView).performClick();
		waitFor(() -> pub.isFinishing());
		// The main screen is paused and resumed before the feed is read. Row 1 is the first topic
		// after the banner, and the wait retries until it carries the new text.
		main.pause().resume();
		ListView list = list(FragmentMotherShow.getInstance().getView());
		View row = waitFor(() -> text(list.getAdapter().getView(1, null, list), R.id.subTitleTextView).equals("两张照片")
				? list.getAdapter().getView(1, null, list) : null);
		// The row's nested picture list holds only the two photos left after the removal.
		assertEquals(2, ((ListView) row.findViewById(R.id.itemListView)).getAdapter().getCount());
	}

	/** Drags a view up (fromY > toY) or down. */
	static void drag(View view, int fromY, int toY) {
		// All events share the down time t and are stamped 0, 50, 80 and 100 ms later. For
		// example, drag(v, 300, 100) moves through y = 200 to y = 100 at x = 100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/**
	 * Pulls the list up at its end for the next page, and scrolls the list once that page's reply is queued for the
	 * screen's handler (message 12, "more loaded") but not yet handled there. Returns the list's count before.
	 */
	public static int loadMoreAndScroll(ListView list, Handler handler) throws Exception {
		// The count includes the header, and the same value is returned so callers can expect it
		// to grow.
		int before = list.getAdapter().getCount();
		// Selecting the last row brings the list to its end, and the wait below makes sure it is
		// laid out there before the pull.
		list.setSelection(before - 1);
		waitFor(() -> list.getLastVisiblePosition() == before - 1);
		// The upward pull goes to the list's parent, which receives the gesture for the list.
		drag((View) list.getParent(), 300, 100);
		// Polls at most 400 times at 50 ms, about 20 seconds, for message 12. If it never comes,
		// the loop ends and the scroll still runs.
		for (int i = 0; i < 400 && !handler.hasMessages(12); i++) {
			Thread.sleep(50);
		}
		// Scrolling while message 12 is still queued checks that the list copes with a scroll
		// before the new rows are merged.
		drag(list, 200, 100);
		return before;
	}

	@Test
	public void theFeedAndTheForumLoadTheirNextPagesWhileTheListScrolls() throws Exception {
		LoginInfo me = login();
		// 26 rounds add 26 feed topics and 26 forum topics, enough for more than one page of each.
		for (int i = 0; i < 26; i++) { // a baby-show topic is listed before its photo is uploaded
			// Category 2 topics carry a description and a media count of 1; category 3 topics
			// carry a title, a detail and no media.
			post(Setting.getSubmitTopicUrl(), me, null, "CategoryID", 2, "TopicType", 2, "TopicDescription", "秀" + i, "MediaCount", 1);
			post(Setting.getSubmitTopicUrl(), me, null, "CategoryID", 3, "TopicType", 2, "TopicTitle", "帖子" + i, "TopicDetail", "内容",
					"MediaCount", 0);
		}
		MainTabActivity main = circleTab().get();
		ListView feed = list(FragmentMotherShow.getInstance().getView());
		// Eleven rows are the banner header plus a first page of ten topics.
		waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 11);
		int before = loadMoreAndScroll(feed, FragmentMotherShow.getInstance().mHandler);
		// The next page adds ten rows; for example, 11 becomes 21.
		waitFor(() -> feed.getAdapter().getCount() == before + 10);

		((View) main.findViewById(R.id.fourViewPager).getParent()).findViewById(R.id.tabLayout2).performClick();
		ListView forum = list(waitFor(() -> FragmentMotherFun.getInstance() != null
				&& FragmentMotherFun.getInstance().getActivity() == main ? FragmentMotherFun.getInstance() : null).getView());
		waitFor(() -> forum.getAdapter() != null);
		int forumBefore = loadMoreAndScroll(forum, FragmentMotherFun.getInstance().mHandler);
		// The forum check only requires the count to grow, not a fixed page size.
		waitFor(() -> forum.getAdapter().getCount() > forumBefore);
	}

	@Test
	public void aLongPostScrollsWhenDragged() throws Exception {
		// This screen is built directly with IsBabayShow false, without the main tab or a login.
		MotherPubContentActivity pub = Robolectric.buildActivity(MotherPubContentActivity.class,
				new Intent().putExtra("IsBabayShow", false)).setup().get();
		((EditText) pub.findViewById(R.id.contentEditText)).setText("第一行" + String.join("", Collections.nCopies(60, "\n很长的内容")));
		ScrollView scroll = (ScrollView) pub.findViewById(R.id.scrollView);
		// Waits for layout until the content is more than 300 pixels taller than the viewport, so
		// the drag has room to scroll.
		waitFor(() -> scroll.getChildAt(0).getHeight() > scroll.getHeight() + 300);
		// Dragging up from 400 to 100 moves the finger 300 pixels.
		drag(scroll, 400, 100);
		assertTrue(scroll.getScrollY() > 0);
	}

	@Test
	public void aRecycledFeedRowWithoutPicturesHidesThePreviousPictures() throws Exception {
		// A bare Activity is enough as the adapter's context; no server data is involved.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdapterMotherShow adapter = new AdapterMotherShow(activity, new ArrayList<BeanPubContent>(
				Arrays.asList(topic("1"), topic("2"))));
		// Topic 1's single media entry has type "1", a picture, so its picture list is shown.
		View row = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.itemListView).getVisibility());
		// Passing the same row as convertView reuses it for topic 2, whose media type "2" is not a
		// picture, so the list must be hidden.
		adapter.getView(1, row, null);
		assertEquals(View.GONE, row.findViewById(R.id.itemListView).getVisibility());
	}

	/** A feed topic with one media entry of this type ("1" = picture). */
	static BeanPubContent topic(String mediaType) {
		// UserID, HasFavour and a fixed create time fill the fields a row needs, and each topic
		// gets exactly one media entry with a relative path.
		BeanPubContent t = new BeanPubContent();
		t.UserID = "0";
		t.HasFavour = "0";
		t.RecordCreateTime = "2024-05-01 10:00:00";
		BeanPubContentImage media = new BeanPubContentImage();
		media.MediaType = mediaType;
		media.MediaUri = "files/a.jpg";
		t.MediaList = new ArrayList<BeanPubContentImage>(Arrays.asList(media));
		return t;
	}

	@Test
	public void theFocusBeanReadsItsListFromDetailInfo() {
		// The JSON nests the list under Result and then DetailInfo, with one item whose name is
		// "a".
		ArrayList<BeanMotherShowFocus> focus = BeanMotherShowFocus.parseJsonData("{\"Result\":{\"DetailInfo\":[{\"name\":\"a\"}]}}");
		assertEquals("a", focus.get(0).name);
	}
}
