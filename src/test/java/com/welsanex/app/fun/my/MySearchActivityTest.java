/*
 * Drives the search flow under Robolectric. The main tab screen opens the search screen, whose
 * button either shows a toast on empty input or starts the result screen with the trimmed key. The
 * result screen is then built from that very Intent and its three lists are checked. A fresh
 * search screen then shows the stored history. The second test builds the result screen from a
 * hand-made Intent to check when the no-result toast appears.
 */
package com.welsanex.app.fun.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.fenvinor.app.UiWait;
import com.welsanex.app.main.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySearchActivityTest {
	static {
		// Runs once when the class loads, so TestServer.start() comes before every test method
		// here.
		TestServer.start();
	}

	@Test
	public void searchFindsArticlesVideosAndQuestionsAndRemembersTheKey() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.searchLayout).performClick();
		// Robolectric does not launch a started activity by itself, so the Intent queued on the
		// main screen's shadow is passed to buildActivity and the search screen gets exactly what
		// the click sent.
		MySearchActivity search = Robolectric.buildActivity(MySearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		search.findViewById(R.id.searchButton).performClick();
		assertEquals("请输入搜索内容", UiWait.toast());
		// Empty input must start nothing; getNextStartedActivity returns null when no Intent was
		// queued.
		assertNull(shadowOf(search).getNextStartedActivity());

		((EditText) search.findViewById(R.id.contentEditText)).setText(" 洗澡 ");
		search.findViewById(R.id.searchButton).performClick();
		Intent open = shadowOf(search).getNextStartedActivity();
		// The padded input comes back without its spaces, so the key is trimmed before it goes
		// into the Intent.
		assertEquals("洗澡", open.getStringExtra("key"));
		MySearchResultActivity result = Robolectric.buildActivity(MySearchResultActivity.class, open).setup().get();
		UiWait.until("the results", () -> result.findViewById(R.id.questionLayout).getVisibility() == View.VISIBLE);
		assertEquals("月子里能不能洗澡", text(result, R.id.articleListView, 0, R.id.titleTextView));
		assertEquals("新生儿洗澡步骤", text(result, R.id.videoListView, 0, R.id.titleTextView));
		assertEquals("宝宝发烧可以洗澡吗", text(result, R.id.questionListView, 0, R.id.titleTextView));
		// Two questions match, not only the one whose title is read above.
		assertEquals(2, ((ListView) result.findViewById(R.id.questionListView)).getAdapter().getCount());

		// A new search screen with no extras lists exactly one earlier key, so the key searched
		// above was stored and outlives the result screen.
		MySearchActivity again = Robolectric.buildActivity(MySearchActivity.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.dataListView);
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("洗澡", history.getAdapter().getItem(0).toString());
	}

	@Test
	public void noResultToastOnlyWhenNothingAtAllIsFound() throws Exception {
		MySearchResultActivity articlesOnly = Robolectric.buildActivity(MySearchResultActivity.class,
				new Intent().putExtra("key", "补钙")).setup().get();
		UiWait.until("the articles", () -> articlesOnly.findViewById(R.id.articleLayout).getVisibility() == View.VISIBLE);
		assertNotEquals("没有找到相关内容", UiWait.toast());

		MySearchResultActivity nothing = Robolectric.buildActivity(MySearchResultActivity.class,
				new Intent().putExtra("key", "没有这个词")).setup().get();
		UiWait.until("the toast", () -> "没有找到相关内容".equals(UiWait.toast()));
		assertEquals(View.GONE, nothing.findViewById(R.id.articleLayout).getVisibility());
	}

	/**
	 * Asks the adapter for the row at position with no recycled view, then reads the text of view
	 * textId inside that row; the row is built on demand and not attached to the list.
	 */
	private static String text(MySearchResultActivity a, int listId, int position, int textId) {
		ListView list = (ListView) a.findViewById(listId);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
	}
}
