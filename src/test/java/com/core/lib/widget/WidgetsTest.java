/*
 * Exercises three widgets on a bare Activity. The date picker of MyDialog is read back from the
 * view passed to the positive button's listener. MenuBarView reports only taps to its listener.
 * SwipeRefreshLayout calls onLoad when pulled up at the end of its list, shows a footer while
 * loading, and ignores further pulls until setLoading(false).
 */
package com.core.lib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.core.lib.ui.wheel.WheelView;
import com.core.lib.utils.DateType;
import com.lib.custom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void datePickerHandsThePickedDateToTheButtonThroughTheContentView() throws Exception {
		final String[] picked = new String[1];
		MyDialog myDialog = new MyDialog(activity).setTitle("请选择生日")
				.setDateTimePicker(new SimpleDateFormat("yyyy-MM-dd").parse("2015-01-31"), DateType.YEAR_MONTH_DAY)
				.setPositiveButton(com.fenvinor.app.R.string.app_ok, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Read back the way UserInfoActivity does.
						WheelView year = (WheelView) v.findViewById(R.id.year);
						WheelView month = (WheelView) v.findViewById(R.id.month);
						WheelView day = (WheelView) v.findViewById(R.id.day);
						DecimalFormat decimal = new DecimalFormat("00");
						// Wheel indices count from zero: the year wheel is offset by 1900 and
						// month and day by 1. So indices 115, 1 and 27 read 2015-02-28, with int
						// addition done before the string concatenation.
						picked[0] = year.getCurrentItem() + 1900 + "-" + decimal.format(month.getCurrentItem() + 1) + "-"
								+ decimal.format(day.getCurrentItem() + 1);
					}
				});
		Dialog dialog = myDialog.create(null);
		dialog.show();
		// February has no 31st: the day wheel follows the month.
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(1);
		// Clicking the positive button runs the listener and also closes the dialog, as the last
		// assertion checks.
		dialog.findViewById(R.id.DialogButton2).performClick();
		assertEquals("2015-02-28", picked[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void menuBarReportsATappedTabButNotSetSelectedIndex() {
		MenuBarView bar = new MenuBarView(activity, null);
		for (int i = 0; i < 3; i++) {
			bar.addView(new TextView(activity));
		}
		// Called by hand because the bar is built in code rather than inflated, after its three
		// children are added.
		bar.onFinishInflate();
		final List<Integer> reported = new ArrayList<Integer>();
		bar.setOnMenuBarListener(new MenuBarView.OnMenuBarListener() {
			@Override
			public void onMenuBarItemSelected(int index) {
				reported.add(index);
			}
		});
		// setSelectedIndex marks the tab without calling the listener. A click does both and
		// clears the previous selection.
		bar.setSelectedIndex(2);
		assertTrue(bar.getChildAt(2).isSelected());
		assertTrue(reported.isEmpty());
		bar.getChildAt(1).performClick();
		assertEquals("[1]", reported.toString());
		assertTrue(bar.getChildAt(1).isSelected());
		assertFalse(bar.getChildAt(2).isSelected());
	}

	@Test
	public void swipeRefreshLoadsMoreWhenPulledUpAtTheEndOfTheList() {
		SwipeRefreshLayout layout = new SwipeRefreshLayout(activity, null);
		ListView list = new ListView(activity);
		layout.addView(list);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < 50; i++) {
			items.add("第" + i + "条");
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		activity.setContentView(layout);
		// Lays out the list before any pull, so its scroll position is known.
		shadowOf(Looper.getMainLooper()).idle();
		final int[] loads = new int[1];
		layout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loads[0]++;
			}
		});

		// A pull while the list still shows its top rows does not load.
		pullUp(layout);
		assertEquals(0, loads[0]);

		// Moves to the last of the 50 rows, so the next pull happens at the end of the list.
		list.setSelection(49);
		shadowOf(Looper.getMainLooper()).idle();
		pullUp(layout);
		assertEquals(1, loads[0]);
		// While loading, one footer view is added and further pulls are ignored; setLoading(false)
		// removes the footer again.
		assertEquals(1, list.getFooterViewsCount());
		pullUp(layout);
		assertEquals("no second load while loading", 1, loads[0]);

		layout.setLoading(false);
		assertEquals(0, list.getFooterViewsCount());
	}

	/**
	 * Dispatches a 200-pixel upward drag at x 100 over 100 ms (DOWN at y 300, MOVE to 200, UP at
	 * 100). It then idles the looper so work posted by the touch runs.
	 */
	private void pullUp(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
