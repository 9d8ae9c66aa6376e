/*
 * Exercises topic details, comments and the user's own posts against the test server. It uses
 * helpers from the growth and mother-circle tests to log in, send server requests, upload photos
 * and load further pages. Topics, comments and albums are created through direct server posts.
 * Screens are then built under Robolectric and checked through their list adapters, with waitFor
 * holding each step until a list reaches the expected count. Server-side reads check the stored
 * data alongside what the screens show.
 */
package com.welsanex.app.fun.my;

import static com.welsanex.app.fun.grow.GrowTests.cloudDay;
import static com.welsanex.app.fun.grow.GrowTests.login;
import static com.welsanex.app.fun.grow.GrowTests.post;
import static com.welsanex.app.fun.grow.GrowTests.upload;
import static com.welsanex.app.fun.grow.GrowTests.waitFor;
import static com.welsanex.app.fun.mother_circle.MotherCircleTest.loadMoreAndScroll;
import static com.welsanex.app.fun.mother_circle.MotherCircleTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.utils.Setting;
import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.welsanex.app.fun.my.fragment.FragmentMyHotPhoto;
import com.welsanex.app.fun.my.fragment.FragmentMyTopic;
import com.welsanex.app.usercenter.bean.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A topic's detail with its comments (job 25) and my posts (job 27). */
@RunWith(RobolectricTestRunner.class)
public class PubContentTest {
	static {
		TestServer.start();
	}

	/** A forum topic of the user, made on the server; returns its TopicID. */
	static String topic(LoginInfo owner, String title) throws Exception {
		// Posts a topic with CategoryID 3, TopicType 2 and no media, then reads the new id from
		// the DetailInfo object of the server's reply.
		return post(Setting.getSubmitTopicUrl(), owner, null, "CategoryID", 3, "TopicType", 2, "TopicTitle", title, "TopicDetail", "内容",
				"MediaCount", 0).getJSONObject("DetailInfo").getString("TopicID");
	}

	/**
	 * Types into the comment box and taps send without waiting, so every caller follows it with
	 * waitFor on the list count.
	 */
	static void send(PubContentDetailActivity detail, String words) {
		((EditText) detail.findViewById(R.id.contentEditText)).setText(words);
		detail.findViewById(R.id.sendButton).performClick();
	}

	@Test
	public void aCommentAndAReplyQuotingItShowAndTheNextCommentQuotesNothing() throws Exception {
		String id = topic(login(), "宝宝几个月出牙");
		// login() is called again before the screen is built, so the screen runs with whatever
		// session that second call leaves in place.
		login();
		PubContentDetailActivity detail = Robolectric.buildActivity(PubContentDetailActivity.class,
				new Intent().putExtra("tag", 1).putExtra("TopicId", id)).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.dataListView);
		waitFor(() -> list.getAdapter() != null);
		send(detail, "六个月左右");
		// The count goes from 1 to 2 with the first comment, so one row stands before the
		// comments, and the comment at row 1 carries the 1楼 label.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("1楼", text(list.getAdapter().getView(1, null, list), R.id.storyTextView));

		// Tapping the comment row selects it for quoting, so the next send becomes a reply that
		// shows that comment's text and label.
		list.getAdapter().getView(1, null, list).findViewById(R.id.mainItemLayout).performClick();
		send(detail, "我家也是");
		waitFor(() -> list.getAdapter().getCount() == 3);
		View reply = list.getAdapter().getView(2, null, list);
		assertEquals(View.VISIBLE, reply.findViewById(R.id.replayLayout).getVisibility());
		assertEquals("六个月左右", text(reply, R.id.replyContentTextView));
		assertEquals("1楼", text(reply, R.id.replyStoryTextView));

		// A plain send after the reply quotes nothing. The quote choice lasts for one send, both
		// on screen (hidden reply layout) and on the server, whose third reply in ascending order
		// has no QuoteReply field.
		send(detail, "谢谢大家");
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.replayLayout).getVisibility());
		assertFalse(post(Setting.getReplyListUrl(), login(), null, "TopicID", id, "PageIndex", 1, "PageSize", 10, "SortDirection", "ASC")
				.getJSONArray("ListInfo").getJSONObject(2).has("QuoteReply"));
	}

	@Test
	public void myPostsListTheNewTopicAndItsDetailDeletesIt() throws Exception {
		LoginInfo me = login();
		topic(me, "我的第一个帖子");
		MyPubContentActivity mine = Robolectric.buildActivity(MyPubContentActivity.class).setup().get();
		// waitFor repeats the getInstance call until it yields the fragment and returns it; the
		// list lives in the fragment's root view.
		ListView list = (ListView) waitFor(() -> FragmentMyTopic.getInstance()).getView().findViewById(R.id.dataListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("我的第一个帖子", text(list.getAdapter().getView(0, null, list), R.id.titleTextView));

		// An item click at position 0 with id 0 fires the list's item listener, which starts the
		// detail screen read below from the activity's shadow.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		PubContentDetailActivity detail = Robolectric.buildActivity(PubContentDetailActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		// waitFor repeats until findViewById finds the button. Tapping it and then the dialog's
		// second button deletes the topic, which empties both the still-open list and the server's
		// topic list.
		waitFor(() -> (View) detail.findViewById(R.id.rightImageButton2)).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.DialogButton2).performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, post(Setting.getMyTopicListUrl(), me, null, "CategoryID", -1, "PageIndex", 1, "PageSize", 10)
				.getJSONArray("ListInfo").length());
	}

	@Test
	public void myTopicsMyHotAlbumsAndATopicsCommentsLoadTheirNextPagesWhileTheListScrolls() throws Exception {
		LoginInfo me = login();
		String id = topic(me, "第一个帖子");
		// Eleven rounds give eleven more topics (twelve with the first), eleven comments on the
		// first topic and eleven shared albums, so every list overflows a first page of ten.
		for (int i = 0; i < 11; i++) {
			topic(me, "帖子" + i);
			post(Setting.getSubmitReplyUrl(), me, null, "TopicID", id, "ReplyContent", "评论" + i);
			String day = String.format("2024-06-%02d", i + 1); // one hot album a day
			upload(me, day, "照片", 0xFF3366CC);
			// The first photo listed for that day becomes the album's only photo.
			post(Setting.getShareAlbumUrl(), me, null, "AlbumDescription", "相册" + i, "AlbumName", "宝宝", "AlbumDate", day,
					"PhotoIDs", cloudDay(me, day).getJSONObject(0).getString("PhotoID"));
		}
		MyPubContentActivity mine = Robolectric.buildActivity(MyPubContentActivity.class).setup().get();
		ListView topics = (ListView) waitFor(() -> FragmentMyTopic.getInstance()).getView().findViewById(R.id.dataListView);
		// The first page shows ten of the twelve topics; loadMoreAndScroll drives the fragment's
		// handler to fetch the next page, which adds the last two.
		waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getCount() == 10);
		loadMoreAndScroll(topics, FragmentMyTopic.getInstance().mHandler);
		waitFor(() -> topics.getAdapter().getCount() == 12);

		mine.findViewById(R.id.tabLayout2).performClick();
		ListView albums = (ListView) waitFor(() -> FragmentMyHotPhoto.getInstance()).getView().findViewById(R.id.dataListView);
		waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 10);
		loadMoreAndScroll(albums, FragmentMyHotPhoto.getInstance().mHandler);
		// Ten albums and then one more make eleven.
		waitFor(() -> albums.getAdapter().getCount() == 11);

		PubContentDetailActivity detail = Robolectric.buildActivity(PubContentDetailActivity.class,
				new Intent().putExtra("tag", 1).putExtra("TopicId", id)).setup().get();
		ListView comments = (ListView) detail.findViewById(R.id.dataListView);
		// Eleven rows for eleven stored comments means one row is not a comment, as the first test
		// showed, so the first page holds ten comments and the next page brings the eleventh.
		waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 11);
		loadMoreAndScroll(comments, detail.mHandler);
		waitFor(() -> comments.getAdapter().getCount() == 12);
	}
}
