/*
 * Checks unread reply messages. Another user comments on the owner's shared album, and the owner's
 * third tab then shows a badge of 1. Opening the message list clears the badge and the stored
 * new-message count and lists the comment. Clearing all from the top bar empties both the list and
 * the stored messages. A second test passes one recycled adapter row through messages of different
 * reply types and checks that forum rows show only their title.
 */
package com.welsanex.app.fun.mother_circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.welsanex.app.fun.grow.GrowTests;
import com.welsanex.app.fun.grow.HotPhotoTest;
import com.welsanex.app.fun.mother_circle.adapter.AdapterMotherMessage;
import com.welsanex.app.fun.mother_circle.bean.BeanMotherMessage;
import com.welsanex.app.main.activity.MainTabActivity;
import com.welsanex.app.usercenter.bean.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Unread messages (job 21): the growth tab's badge, the message list, and reading them. */
@RunWith(RobolectricTestRunner.class)
public class MotherMessageActivityTest {
	static {
		TestServer.start();
	}

	@Test
	public void aReplyFromAnotherUserRaisesTheBadgeShowsInTheListAndReadingClearsIt() throws Exception {
		// The first login is the album owner. The second login, inside the post call, supplies the
		// commenter.
		LoginInfo owner = GrowTests.login();
		String album = HotPhotoTest.share(owner, "长牙了");
		GrowTests.post(Setting.getPubCommentHotPhotoUrl(), GrowTests.login(), null, "AlbumID", album, "ReplyContent", "恭喜");
		// Sets the owner as the current user again, so the badge and list are those of the owner.
		MyApplication.getInstance().setLoginInfo(owner);

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.mainMenuBar)).getChildAt(2).performClick();
		// The badge view may not exist until the tab's view is built, so waitFor retries until
		// findViewById returns it.
		TextView badge = GrowTests.waitFor(() -> (TextView) main.findViewById(R.id.messageThreeTextView));
		GrowTests.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());

		main.findViewById(R.id.messageTopLayout).performClick();
		// The click hides the badge at once and zeroes the count stored for this user and type 1,
		// before the list screen is even built.
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(0, BeanMotherMessage.getNewMessageCount(owner.UserID, 1));
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The list screen is built from the intent the click started.
		MotherMessageActivity messages = Robolectric.buildActivity(MotherMessageActivity.class, intent).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.dataListView);
		GrowTests.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("恭喜", ((TextView) row.findViewById(R.id.commentTipTextView)).getText().toString());

		// clear all, from the top bar
		messages.findViewById(R.id.topbarRightTextView).performClick();
		// DialogButton2 confirms the clear-all dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.DialogButton2).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// getMyMessage returns null once the stored messages are gone.
		assertEquals(null, BeanMotherMessage.getMyMessage(owner.UserID, 1));
	}

	static BeanMotherMessage message(String replyType, String categoryId, String topicTitle) {
		BeanMotherMessage m = new BeanMotherMessage();
		m.ReplyType = replyType;
		m.CategoryID = categoryId;
		m.TopicTitle = topicTitle;
		// Every message gets the same reply time and a quote, so any quote still shown on a forum
		// row comes from the recycled row.
		m.ReplyTime = "2024-05-01 10:00:00";
		m.QuoteReplyContent = "引用的话";
		return m;
	}

	@Test
	public void aRecycledRowShowsAForumMessagesTitleAndNoOldQuote() throws Exception {
		GrowTests.login();
		MotherMessageActivity messages = Robolectric.buildActivity(MotherMessageActivity.class).setup().get();
		AdapterMotherMessage adapter = new AdapterMotherMessage(messages, new ArrayList<BeanMotherMessage>(Arrays.asList(
				message("1", "", null), message("2", "3", "帖子一"), message("3", "3", "帖子二"), message("1", "3", "帖子三"))));
		View row = adapter.getView(0, null, null);
		adapter.getView(1, row, null); // a forum message in a row of an album message
		assertTitleAlone(row, "帖子一");
		// Row 2 also goes through the recycled view, so row 3 reuses the state it leaves.
		adapter.getView(2, row, null);
		adapter.getView(3, row, null); // a forum message in a row of a reply-to-reply message
		assertTitleAlone(row, "帖子三");
	}

	static void assertTitleAlone(View row, String title) {
		// A forum row passes only when its title is visible in photoDescTextView and the second
		// description view is gone.
		assertEquals(View.VISIBLE, row.findViewById(R.id.photoDescTextView).getVisibility());
		assertEquals(title, ((TextView) row.findViewById(R.id.photoDescTextView)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.photoDescTextView2).getVisibility());
	}
}
