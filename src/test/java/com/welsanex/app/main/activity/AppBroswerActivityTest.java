/*
 * Follows one article from the knowledge list on the main tab into the in-app browser screen,
 * collects and shares it, then reopens it from the collections screen. Each next screen is built
 * from the Intent the previous one started. The extras checked at the end are therefore the ones
 * the collections screen really sends.
 */
package com.welsanex.app.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.fenvinor.app.UiWait;
import com.welsanex.app.fun.my.CollectKnowledgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lib.share.utils.PopShareShow;

@RunWith(RobolectricTestRunner.class)
public class AppBroswerActivityTest {
	static {
		TestServer.start();
	}

	@Test
	public void anArticleFromTheKnowledgeListShowsItsPageAndIsCollectedAndShared() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.read_listview);
		UiWait.until("the first page", () -> list.getAdapter() != null);
		list.getAdapter().getView(0, null, list).findViewById(R.id.knowledge_list_item_layout).performClick();
		// The article opens only after a wait, so peekNextStartedActivity checks for the Intent
		// without taking it, and getNextStartedActivity then removes it from the queue.
		UiWait.until("the article", () -> shadowOf(main).peekNextStartedActivity() != null);
		AppBroswerActivity page = Robolectric.buildActivity(AppBroswerActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("月子里能不能洗澡", ((TextView) page.findViewById(R.id.topbarTitle)).getText().toString());
		// The body reaches the WebView as data with a base URL rather than as a page address, so
		// the shadow's last loadDataWithBaseURL call holds the article text.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("产后多久可以洗澡"));

		page.findViewById(R.id.rightImageButton1).performClick();
		assertEquals("收藏成功", UiWait.toast());
		page.findViewById(R.id.rightImageButton2).performClick();
		// Running the main looper lets the share popup finish showing before its grid is read
		// through the static PopShareShow.pop.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) PopShareShow.pop.getContentView().findViewById(R.id.share_gridview);
		// The third grid cell is tapped; the check below needs only that the shared text carries
		// the article's detail id 1201.
		grid.getChildAt(2).findViewById(R.id.framelayout).performClick(); // QQ
		assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("article.jsp?detailID=1201"));

		// the collected article reopens from the collections
		main.findViewById(R.id.collectTextView).performClick();
		CollectKnowledgeActivity collect = Robolectric.buildActivity(CollectKnowledgeActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView articles = (ListView) collect.findViewById(R.id.articleListView);
		// Exactly one row: the article collected above.
		assertEquals(1, articles.getAdapter().getCount());
		articles.getAdapter().getView(0, null, articles).findViewById(R.id.mainItemLayout).performClick();
		Intent again = shadowOf(collect).getNextStartedActivity();
		assertEquals("月子里能不能洗澡", again.getStringExtra("title"));
		assertEquals("1201", again.getStringExtra("detail_id"));
		assertTrue(again.getStringExtra("load_data").contains("产后多久可以洗澡"));
	}
}
