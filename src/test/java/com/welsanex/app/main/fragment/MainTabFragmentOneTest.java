/*
 * Checks the first tab's article paging and its banner against the test server's data. The list's
 * first page holds three articles, and the more button fetches two more and then hides. Banner
 * page 0 starts the browser screen with the article's title and body, and page 2 starts the
 * lottery screen with its target id. The banner helper finds a page's view by the adapter position
 * stored as that view's tag.
 */
package com.welsanex.app.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.core.lib.ui.auto_viewpager.AutoScrollViewPager;
import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.fenvinor.app.UiWait;
import com.welsanex.app.fun.lottery.AppLotteryActivity;
import com.welsanex.app.main.activity.AppBroswerActivity;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.widget.FocusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabFragmentOneTest {
	static {
		TestServer.start();
	}

	@Test
	public void tabShowsTheServersArticlesAndMoreAppendsTheNextPage() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.read_listview);
		UiWait.until("the first page", () -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("月子里能不能洗澡", title(list, 0));

		main.findViewById(R.id.read_more_data).performClick();
		// Five rows: the second page added two to the first three.
		UiWait.until("the second page", () -> list.getAdapter().getCount() == 5);
		assertEquals("月子里可以看手机吗", title(list, 4));
		// a short page is the last one
		assertEquals(View.GONE, main.findViewById(R.id.read_more_data).getVisibility());
	}

	@Test
	public void bannerOpensAnArticleInTheBrowserAndARaffleInTheLottery() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		final LinearLayout focus = (LinearLayout) main.findViewById(R.id.focusLayout);
		UiWait.until("the banner", () -> focus.getChildCount() > 0);

		banner(main, focus, 0).performClick();
		// The article opens only after a wait, unlike the lottery below, which is checked at once.
		UiWait.until("the article", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(AppBroswerActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("产后第一周吃什么", article.getStringExtra("title"));
		assertTrue(article.getStringExtra("load_data").contains("月子第一周以排恶露"));

		banner(main, focus, 2).performClick();
		Intent lottery = shadowOf(main).getNextStartedActivity();
		assertEquals(AppLotteryActivity.class.getName(), lottery.getComponent().getClassName());
		assertEquals("1", lottery.getStringExtra("LinkTargetID"));
	}

	/** Scrolls the banner to its page n and returns the view shown there. */
	private static View banner(MainTabActivity main, LinearLayout focus, int n) throws Exception {
		AutoScrollViewPager pager = ((FocusView) focus.getChildAt(0)).mAutoScrollViewPager;
		// The banner repeats its pages in cycles of three. Subtracting current % 3 goes back to
		// the start of the current cycle and adding n lands on page n of it; for example, current
		// item 301 with n = 2 gives 301 - 1 + 2 = 302.
		int item = pager.getCurrentItem() - pager.getCurrentItem() % 3 + n;
		// false skips the scroll animation, so the pager moves straight to the item.
		pager.setCurrentItem(item, false);
		// The condition is always true; the call is only a pass through UiWait before the pager's
		// children are searched.
		UiWait.until("banner page " + n, () -> true);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Page views carry their adapter position as an Integer tag, and equals compares by
			// value; a page not laid out yet is simply not found.
			if (Integer.valueOf(item).equals(pager.getChildAt(i).getTag())) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no banner page " + n);
	}

	private static String title(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.knowledge_list_item_title)).getText().toString();
	}
}
