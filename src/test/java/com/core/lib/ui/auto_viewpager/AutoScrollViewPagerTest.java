/*
 * Drives AutoScrollViewPager on Robolectric's main looper, with time advanced only by idleFor. One
 * 2000 ms interval must move the pager one page. A pause must hold it still across three
 * intervals. Resuming must continue from where it stopped.
 */
package com.core.lib.ui.auto_viewpager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoScrollViewPagerTest {

	@Test
	public void advancesByItselfEveryIntervalUntilPaused() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AutoScrollViewPager pager = new AutoScrollViewPager(activity, null);
		activity.setContentView(pager);
		// buildViews returns three TextViews, and getRealPageCount must report exactly those
		// three.
		AutoScrollViewPagerAdapter adapter = new AutoScrollViewPagerAdapter(activity) {
			@Override
			public List<View> buildViews() {
				List<View> views = new ArrayList<View>();
				for (int i = 0; i < 3; i++) {
					views.add(new TextView(activity));
				}
				return views;
			}
		};
		pager.setAdapter(adapter);
		assertEquals(3, adapter.getRealPageCount());
		// The starting item is read rather than assumed to be 0, so the test holds wherever the
		// adapter places its first page.
		int first = pager.getCurrentItem();
		pager.setInterval(2000);
		pager.setAutoScrollDurationFactor(10);
		pager.start();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(first + 1, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(first + 2, pager.getCurrentItem());

		pager.onPause();
		// 6000 ms is three intervals, so any step during the pause would change the item.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		assertEquals(first + 2, pager.getCurrentItem());
		pager.onResume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// first + 3 with only three real pages shows that the current item keeps counting up after
		// resuming instead of returning to first.
		assertEquals(first + 3, pager.getCurrentItem());
	}
}
