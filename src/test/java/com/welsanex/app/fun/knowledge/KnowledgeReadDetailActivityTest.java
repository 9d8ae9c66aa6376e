/*
 * Opens a knowledge reading from the main screen's second read button and checks its title and the
 * local asset page its WebView loaded. It also checks that the video button starts the HTML5
 * player with a video string. Finally, the favourite saved by the top bar button must appear as
 * the single row of the collections' video list. The main activity stays alive throughout, so both
 * detail and collections start from its intents.
 */
package com.welsanex.app.fun.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.fenvinor.app.UiWait;
import com.welsanex.app.fun.my.CollectKnowledgeActivity;
import com.welsanex.app.main.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeReadDetailActivityTest {
	static {
		TestServer.start();
	}

	@Test
	public void aVideoPlaysAndItsFavouriteShowsInTheCollections() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.one_read_button2).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		KnowledgeReadDetailActivity detail = Robolectric.buildActivity(KnowledgeReadDetailActivity.class, open).setup().get();
		assertEquals("新生儿洗澡步骤", ((TextView) detail.findViewById(R.id.read_title)).getText().toString());
		// Robolectric's WebView shadow records loaded URLs instead of rendering them, so the asset
		// path is compared as a string.
		assertEquals("file:///android_asset/video_detail/html/2.html",
				shadowOf((WebView) detail.findViewById(R.id.readContentWebView)).getLastLoadedUrl());

		detail.findViewById(R.id.read_video).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		// The player lives in a library package not imported here, so it is compared by its class
		// name string.
		assertEquals("com.core.lib.utils.geneal.HTML5WebViewActivity", play.getComponent().getClassName());
		// Only part of the video string is checked, the part naming the video of this reading.
		assertTrue(play.getStringExtra("videoString").contains("video02"));

		detail.findViewById(R.id.topbarRightImageButton).performClick();
		assertEquals("收藏成功", UiWait.toast());

		// The collections read the favourite stored by the click above, so the video list holds
		// exactly one row.
		main.findViewById(R.id.collectTextView).performClick();
		Intent collections = shadowOf(main).getNextStartedActivity();
		CollectKnowledgeActivity collect = Robolectric.buildActivity(CollectKnowledgeActivity.class, collections).setup().get();
		ListView videos = (ListView) collect.findViewById(R.id.videoListView);
		assertEquals(1, videos.getAdapter().getCount());
		// A null convertView gives a freshly inflated row for position 0.
		TextView title = (TextView) videos.getAdapter().getView(0, null, videos).findViewById(R.id.titleTextView);
		assertEquals("新生儿洗澡步骤", title.getText().toString());
	}
}
