/*
 * Covers knowledge lists reached from the main screen. The eighth read button opens a list of
 * further readings whose first row opens reading id 7. The circle banner's article list grows from
 * ten to twelve rows on a pull up, returns to ten on a pull down and opens an article in the
 * browser. A collected https page reopens at the same URL from the collections.
 */
package com.welsanex.app.fun.my;

import static com.welsanex.app.fun.grow.GrowTests.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.core.lib.ui.auto_viewpager.AutoScrollViewPager;
import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.fenvinor.app.UiWait;
import com.welsanex.app.fun.knowledge.KnowledgeReadDetailActivity;
import com.welsanex.app.fun.mother_circle.fragment.FragmentMotherShow;
import com.welsanex.app.fun.mother_circle.view.FocusViewArticle;
import com.welsanex.app.main.activity.AppBroswerActivity;
import com.welsanex.app.main.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeListsTest {
	static {
		TestServer.start();
	}

	@Test
	public void moreReadingListsTheTitlesAfterTheSevenButtonsAndOpensOne() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// This list has 18 titles after the seven read buttons, and its first row opens readId 7.
		main.findViewById(R.id.one_read_button8).performClick();
		CollectKnowledgeActivity more = Robolectric.buildActivity(CollectKnowledgeActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("更多权威解读", ((TextView) more.findViewById(R.id.topbarTitle)).getText().toString());
		ListView list = (ListView) more.findViewById(R.id.dataListView);
		// The count is read at once, without polling, so this list is expected to be filled during
		// setup.
		assertEquals(18, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("产后乳房护理", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
		row.findViewById(R.id.mainItemLayout).performClick();
		Intent open = shadowOf(more).getNextStartedActivity();
		assertEquals(KnowledgeReadDetailActivity.class.getName(), open.getComponent().getClassName());
		// The default of -1 would show if the extra were missing.
		assertEquals(7, open.getIntExtra("readId", -1));
	}

	@Test
	public void circleBannerOpensTheArticleListWhichLoadsMoreRefreshesAndOpensAnArticle() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.mainMenuBar)).getChildAt(3).performClick();
		// The static fragment instance is read straight after the tab click, and the wait below
		// covers the loading.
		final ListView feed = (ListView) FragmentMotherShow.getInstance().getView().findViewById(R.id.dataListView);
		UiWait.until("the circle banner", () -> feed.getAdapter() != null && feed.getHeaderViewsCount() > 0);
		// the banner's second article (LinkTargetType "5") is the article list
		AutoScrollViewPager pager = ((FocusViewArticle) feed.getAdapter().getView(0, null, feed)).mAutoScrollViewPager;
		// Drops the current item to the even number at or below it and adds one, so the target is
		// always odd; for example, 4 gives 4 - 0 + 1 = 5 and 7 gives 7 - 1 + 1 = 7.
		int item = pager.getCurrentItem() - pager.getCurrentItem() % 2 + 1;
		pager.setCurrentItem(item, false);
		// Idling the main looper lets the pager lay out the pages for the new item.
		shadowOf(Looper.getMainLooper()).idle();
		View page = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages are tagged with their Integer position, so the loop keeps the page tagged
			// item. If none matches, page stays null and the click below throws.
			if (Integer.valueOf(item).equals(pager.getChildAt(i).getTag())) {
				page = pager.getChildAt(i);
			}
		}
		page.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("宝宝发育指南", open.getStringExtra("title"));
		MyArticleListActivity articles = Robolectric.buildActivity(MyArticleListActivity.class, open).setup().get();
		final ListView list = (ListView) articles.findViewById(R.id.dataListView);
		UiWait.until("the first page", () -> list.getAdapter() != null);
		// The first page holds ten articles.
		assertEquals(10, list.getAdapter().getCount());

		// Selecting row 9, the last of the page, puts the list at its end before the pull up on
		// the swipe layout.
		list.setSelection(9);
		drag(articles.findViewById(R.id.swipeLayout), 300, 100);
		// The next page brings two more rows, twelve in all, so row 11 is the last one.
		UiWait.until("the next page", () -> list.getCount() == 12);
		assertEquals("宝宝第12个月发育指南", title(list, 11));

		list.setSelection(0);
		// Dragging down from 100 to 400 at the top refreshes, which brings the list back to the
		// first page's ten rows.
		drag(articles.findViewById(R.id.swipeLayout), 100, 400);
		UiWait.until("the refreshed list", () -> list.getCount() == 10);

		// Position 0 and id 0 are the first article; this list has no header.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent article = shadowOf(articles).getNextStartedActivity();
		assertEquals(AppBroswerActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("宝宝第1个月发育指南", article.getStringExtra("title"));
		// The article's id travels as the string extra detail_id.
		assertEquals("1001", article.getStringExtra("detail_id"));
	}

	private static void drag(View view, int fromY, int toY) {
		// Idling the main looper first runs pending layout and posted work, so the touches land on
		// the current views. Otherwise the events match MotherCircleTest's drag.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private static String title(ListView list, int position) {
		// A null convertView gives a fresh row for the position, whether or not it is on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.titleTextView)).getText().toString();
	}

	@Test
	public void aCollectedSecurePageReopensAtItsAddress() throws Exception {
		// A user is logged in before the page is collected.
		login();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		String url = "https://www.example.com/article.html";
		AppBroswerActivity page = Robolectric.buildActivity(AppBroswerActivity.class,
				new Intent().putExtra("title", "安全页面").putExtra("url", url)).setup().get();
		// rightImageButton1 collects the page, as it collects the question on the consult detail
		// screen.
		page.findViewById(R.id.rightImageButton1).performClick();
		main.findViewById(R.id.collectTextView).performClick();
		CollectKnowledgeActivity collected = Robolectric.buildActivity(CollectKnowledgeActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) collected.findViewById(R.id.articleListView);
		// Row 0 of articleListView is the only collected page.
		list.getAdapter().getView(0, null, list).findViewById(R.id.mainItemLayout).performClick();
		// The https address comes back unchanged in the reopened page's url extra.
		assertEquals(url, shadowOf(collected).getNextStartedActivity().getStringExtra("url"));
	}
}
