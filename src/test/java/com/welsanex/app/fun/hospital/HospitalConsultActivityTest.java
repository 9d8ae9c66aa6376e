/*
 * Drives the hospital consult flow end to end under Robolectric. It goes from the main tab's
 * second menu entry into the consult chat, then to the common-questions list, where a search
 * narrows eight questions to two. The second match opens its detail screen, which is used to
 * collect the question and to share it by SMS. The main screen's collections must then show
 * exactly that one question. Each screen is built from the intent the previous screen started, so
 * the steps only work in this order.
 */
package com.welsanex.app.fun.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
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

import lib.share.utils.PopShareShow;

@RunWith(RobolectricTestRunner.class)
public class HospitalConsultActivityTest {
	static {
		// Starting the server in a static initializer runs it once, when the class loads and
		// before any test. The fixed counts below (8, then 2, then 1) depend on the data it
		// serves.
		TestServer.start();
	}

	@Test
	public void searchedQuestionIsCollectedSharedAndFoundInTheCollections() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.mainMenuBar)).getChildAt(1).performClick();
		main.findViewById(R.id.two_consult).performClick();
		// getNextStartedActivity returns the intent the click just started, so the chat screen
		// gets the same extras the app would pass.
		HospitalConsultMainActivity chat = Robolectric.buildActivity(HospitalConsultMainActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		chat.findViewById(R.id.topbarRightTextView).performClick();
		HospitalConsultActivity common = Robolectric.buildActivity(HospitalConsultActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) common.findViewById(R.id.dataListView);
		// The questions load asynchronously, so the test polls until the adapter exists and holds
		// all eight before it searches.
		UiWait.until("all questions", () -> list.getAdapter() != null && list.getAdapter().getCount() == 8);

		((EditText) common.findViewById(R.id.contentEditText)).setText("发烧");
		common.findViewById(R.id.searchButton).performClick();
		UiWait.until("the found questions", () -> list.getAdapter().getCount() == 2);
		// Position 1 is the second of the two matches, and the question and answer asserted below
		// belong to that row.
		list.performItemClick(list.getChildAt(1), 1, 1);
		HospitalConsultDetailActivity detail = Robolectric.buildActivity(HospitalConsultDetailActivity.class,
				shadowOf(common).getNextStartedActivity()).setup().get();
		assertEquals("宝宝发烧可以洗澡吗", ((TextView) detail.findViewById(R.id.questionTextView)).getText().toString());
		assertEquals("可以用温水擦浴帮助散热，但不要泡澡，洗后及时擦干保暖。",
				((TextView) detail.findViewById(R.id.answerTextView)).getText().toString());

		detail.findViewById(R.id.rightImageButton1).performClick();
		assertEquals("收藏成功", UiWait.toast());
		detail.findViewById(R.id.rightImageButton2).performClick();
		// Idling the main looper runs the posted work that shows the share popup before its
		// content view is read.
		shadowOf(Looper.getMainLooper()).idle();
		// PopShareShow.pop is a static field, read here right after this click has shown the
		// popup.
		GridView grid = (GridView) PopShareShow.pop.getContentView().findViewById(R.id.share_gridview);
		grid.getChildAt(0).findViewById(R.id.framelayout).performClick(); // 短信
		Intent sms = shadowOf(detail).getNextStartedActivity();
		// Only the question line of the SMS text is checked; the rest of the body may vary.
		assertTrue(sms.getStringExtra("sms_body").contains("问题：宝宝发烧可以洗澡吗"));

		// The main activity is still alive, so its collect entry opens the collections, which read
		// what the detail screen stored.
		main.findViewById(R.id.collectTextView).performClick();
		CollectKnowledgeActivity collect = Robolectric.buildActivity(CollectKnowledgeActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, collect.findViewById(R.id.questionLayout).getVisibility());
		ListView questions = (ListView) collect.findViewById(R.id.questionListView);
		assertEquals(1, questions.getAdapter().getCount());
		// A null convertView makes the adapter inflate a fresh row, so the title can be read
		// without laying out the list.
		View row = questions.getAdapter().getView(0, null, questions);
		assertEquals("宝宝发烧可以洗澡吗", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
	}
}
