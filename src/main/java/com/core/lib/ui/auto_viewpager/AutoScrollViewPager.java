/*
 * Drives a ViewPager forward on a timer posted to the main looper. start() marks the pager as
 * started and schedules mScrollTask, which advances one page and reposts itself every mInterval.
 * run() is the one place that cancels and reposts the task and records mRunning, which the touch
 * handling uses to hold scrolling while a finger is down. Page-turn speed is changed by replacing
 * ViewPager's private scroller through reflection.
 */
package com.core.lib.ui.auto_viewpager;

import java.lang.reflect.Field;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A ViewPager that moves to the next page every interval once started. A finger on it holds it;
 * onPause stops it and onResume carries on.
 */
public class AutoScrollViewPager extends ViewPager {

	private long mInterval = 1500;
	private double mDurationFactor = 1.0;
	private boolean mStarted = false;
	private boolean mRunning = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * The task reposts itself even when it did not move, so pages added later start scrolling
	 * without another start().
	 */
	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1, true);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScroller();
	}

	/** Swaps in a scroller whose page turns last mDurationFactor times longer. */
	private void setScroller() {
		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);
			// If either private field cannot be found, the exception is caught and the stock
			// scroller stays, with its normal durations.
			scrollerField.set(this, new Scroller(getContext(), (Interpolator) interpolatorField.get(null)) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					// mDurationFactor is read on each scroll, so a later
					// setAutoScrollDurationFactor applies to the next page turn. For example,
					// factor 3 turns a 200 ms scroll into 600 ms.
					super.startScroll(startX, startY, dx, dy, (int) (duration * mDurationFactor));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Starts far from 0 so that the endless pages can be swiped back too.
		if (adapter instanceof AutoScrollViewPagerAdapter) {
			int count = ((AutoScrollViewPagerAdapter) adapter).getRealPageCount();
			if (count > 0) {
				// Example: with 3 real pages the pager opens at item 3000. Since 3000 % 3 == 0, it
				// shows the first view, with 3000 pages to swipe back through.
				setCurrentItem(count * 1000, false);
			}
		}
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void setAutoScrollDurationFactor(double factor) {
		mDurationFactor = factor;
	}

	public void start() {
		mStarted = true;
		run(true);
	}

	public void onResume() {
		run(mStarted);
	}

	public void onPause() {
		run(false);
	}

	private void run(boolean run) {
		// Removing the pending task first keeps at most one task queued, so repeated start() or
		// onResume() calls do not speed up scrolling.
		mHandler.removeCallbacks(mScrollTask);
		mRunning = run;
		if (run) {
			mHandler.postDelayed(mScrollTask, mInterval);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// mRunning stays true while the finger is down, so the matching UP or CANCEL reposts the
		// task with a full interval. After onPause, touches change nothing.
		if (action == MotionEvent.ACTION_DOWN && mRunning) {
			mHandler.removeCallbacks(mScrollTask);
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mRunning) {
			run(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
