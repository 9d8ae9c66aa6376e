/*
 * Checks the growth calendar against the test server. One photo is uploaded for today and the
 * month grid is awaited. Today's cell must carry a background mark while another day's cell has
 * none. The confirm button must refuse an empty choice, and once today's cell is picked it must
 * return RESULT_OK with today's yyyy-MM-dd string.
 */
package com.welsanex.app.fun.grow.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.fenvinor.app.R;
import com.fenvinor.app.TestServer;
import com.fenvinor.app.UiWait;
import com.welsanex.app.fun.grow.GrowTests;
import com.welsanex.app.usercenter.bean.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GrowCalendarActivityTest {
	static {
		TestServer.start();
	}

	@Test
	public void marksTheDaysWithPhotosAndReturnsThePickedDay() throws Exception {
		LoginInfo info = GrowTests.login();
		Calendar today = Calendar.getInstance();
		String todayString = new SimpleDateFormat("yyyy-MM-dd").format(today.getTime());
		GrowTests.upload(info, todayString, "今天", 0xff4a90d9);

		final GrowCalendarActivity activity = Robolectric.buildActivity(GrowCalendarActivity.class).setup().get();
		// Waits until the flipper's first page is a GridView with all 42 cells (six weeks of
		// seven) built, so the tag lookups below find their views.
		final GridView grid = GrowTests.waitFor(() -> {
			View v = ((ViewFlipper) activity.findViewById(R.id.flipper)).getChildAt(0);
			return v instanceof GridView && ((GridView) v).getChildCount() == 42 ? (GridView) v : null;
		});
		Calendar first = (Calendar) today.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Cells are tagged by grid position, and the leading blanks equal the 1st's weekday
		// counted from Sunday. A month starting on a Wednesday has 4 - 1 = 3 blanks, so the 10th
		// falls at 3 + 10 - 1 = 12.
		int todayCell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + today.get(Calendar.DAY_OF_MONTH) - 1;
		// Cell 7 is a day of this month whatever the start weekday (day 2 to 8), so it has no
		// photo unless it is today; in that case cell 8 is used.
		int otherCell = todayCell == 7 ? 8 : 7;
		assertNotNull(grid.findViewWithTag(todayCell).findViewById(R.id.tvtext).getBackground());
		assertNull(grid.findViewWithTag(otherCell).findViewById(R.id.tvtext).getBackground());

		activity.findViewById(R.id.okFrameLayout).performClick();
		assertEquals("请选择日期", UiWait.toast());

		grid.performItemClick(grid.findViewWithTag(todayCell), todayCell, todayCell);
		activity.findViewById(R.id.okFrameLayout).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(todayString, shadowOf(activity).getResultIntent().getStringExtra("selected_date_string"));
	}
}
