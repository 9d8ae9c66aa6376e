/*
 * Checks the consult chat screen reached from the main tab's second entry. An empty send is
 * refused with a toast. A typed question produces two chat rows, the question and its answer, and
 * clears the input box. Tapping a related question listed inside the answer row starts the detail
 * screen with that question as an extra.
 */
package com.welsanex.app.fun.hospital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
public class HospitalConsultMainActivityTest {
	static {
		// Runs once when the class loads, before the test, so the answer text asserted below can
		// come from the server.
		TestServer.start();
	}

	@Test
	public void aQuestionGetsTheAnswerAndRelatedQuestions() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.mainMenuBar)).getChildAt(1).performClick();
		main.findViewById(R.id.two_consult).performClick();
		HospitalConsultMainActivity consult = Robolectric.buildActivity(HospitalConsultMainActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		// Nothing is typed yet, so the send is rejected before any chat row is added.
		consult.findViewById(R.id.consult_sendbutton).performClick();
		assertEquals("请输入问题", UiWait.toast());

		EditText box = (EditText) consult.findViewById(R.id.consult_editText);
		box.setText("宝宝发烧了怎么办");
		consult.findViewById(R.id.consult_sendbutton).performClick();
		final ListView chat = (ListView) consult.findViewById(R.id.consult_listview);
		// A count of two means the question row plus the answer row; the answer arrives
		// asynchronously, so the test polls.
		UiWait.until("the answer", () -> chat.getAdapter().getCount() == 2);
		// The box is emptied once the question has been sent.
		assertEquals("", box.getText().toString());
		View question = chat.getAdapter().getView(0, null, chat);
		assertEquals("宝宝发烧了怎么办", ((TextView) question.findViewById(R.id.consult_question_item_text)).getText().toString());
		View answer = chat.getAdapter().getView(1, null, chat);
		assertEquals("体温在38.5度以下可以先物理降温，多喝水；超过38.5度或精神不好请及时就医。",
				((TextView) answer.findViewById(R.id.descTextView)).getText().toString());

		// a related question opens its answer
		ListView related = (ListView) answer.findViewById(R.id.dataListView);
		// The related questions are a list nested inside the answer row. Row 1 is the second one,
		// and its mainItemLayout carries the click.
		related.getAdapter().getView(1, null, related).findViewById(R.id.mainItemLayout).performClick();
		Intent detail = shadowOf(consult).getNextStartedActivity();
		// Only the started intent is checked; the detail activity itself is never built here.
		assertEquals(HospitalConsultDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("宝宝发烧可以洗澡吗", detail.getStringExtra("question"));
	}
}
