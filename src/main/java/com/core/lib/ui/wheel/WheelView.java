/*
 * Draws and drives a vertical picker from a WheelAdapter. Its only scroll state is mCurrentItem
 * plus a pixel drag offset, mOffset. onTouchEvent adds finger movement to mOffset and steps
 * mCurrentItem each time a whole row height is passed. onDraw paints the rows around mCurrentItem
 * shifted by mOffset. setCurrentItem is the only method that notifies listeners, so they hear each
 * single step of a drag.
 */
package com.core.lib.ui.wheel;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lib.custom.R;

/**
 * A vertical wheel of items: the current one in the middle, two more above and below. Dragging
 * turns it one item at a time; when cyclic it wraps around at the ends.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	/** Text size in pixels; 0 means 18sp. Read each time the wheel is drawn. */
	public int TEXT_SIZE = 0;

	private WheelAdapter mAdapter;
	private int mCurrentItem = 0;
	private boolean mCyclic = false;
	private int mItemColor = Color.GRAY;
	private int mItemCurrentColor = Color.BLACK;
	private int mWheelBg = R.drawable.wheel_bg;
	private int mWheelMiddle = R.drawable.wheel_middle;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mLastY;
	private float mOffset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemColor(String color) {
		mItemColor = Color.parseColor(color);
		invalidate();
	}

	public void setItemCurrentColor(String color) {
		mItemCurrentColor = Color.parseColor(color);
		invalidate();
	}

	public void setWheelBg(int resId) {
		mWheelBg = resId;
		invalidate();
	}

	public void setWheelMiddle(int resId) {
		mWheelMiddle = resId;
		invalidate();
	}

	/** A smaller range keeps the current item within it. */
	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// This adjustment does not notify listeners. For example, with current item 20, a new
		// 10-item adapter moves it to 9, and an empty adapter resets it to 0.
		if (mCurrentItem >= count) {
			mCurrentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (mCyclic) {
				// Example with count 12: cyclic turns -1 into 11 and 13 into 1. Non-cyclic clamps
				// -1 to 0 and 13 to 11.
				index = (index % count + count) % count;
			} else {
				index = Math.max(0, Math.min(index, count - 1));
			}
		}
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			// Listeners run synchronously, once per change and before the redraw. Setting the
			// index that is already current notifies nobody.
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private float textSize() {
		// Because TEXT_SIZE is read here on every measure and draw, a new value takes effect on
		// the next layout or redraw.
		return TEXT_SIZE > 0 ? TEXT_SIZE : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
	}

	private int itemHeight() {
		// Each row is twice the text size. For example, 18sp at a scaled density of 2 gives 36 px
		// text in 72 px rows.
		return (int) (textSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width allows room for maxLength + 2 text-size widths. With no adapter, it sizes for
		// 4 characters.
		int maxLength = mAdapter == null ? 4 : Math.max(1, mAdapter.getMaximumLength());
		int width = (int) (textSize() * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
		// The wheel asks to be five rows tall, and resolveSize lets an exact or at-most parent
		// spec override that.
		int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int itemHeight = itemHeight();
		drawDrawable(canvas, mWheelBg, 0, 0, width, height);
		int middleTop = (height - itemHeight) / 2;
		drawDrawable(canvas, mWheelMiddle, 0, middleTop, width, middleTop + itemHeight);
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		mPaint.setTextSize(textSize());
		mPaint.setTextAlign(Paint.Align.CENTER);
		int count = mAdapter.getItemsCount();
		// half is 3, so seven rows are drawn: one beyond each visible edge, so a row sliding in
		// during a drag is already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = mAdapter.getItem(index);
			if (text == null) {
				continue;
			}
			// A positive mOffset moves every row down, following a finger dragged down.
			float centerY = height / 2f + i * itemHeight + mOffset;
			mPaint.setColor(i == 0 ? mItemCurrentColor : mItemColor);
			// setAlpha after setColor replaces the color's own alpha, so every row except the
			// current one is dimmed to 160 of 255.
			mPaint.setAlpha(i == 0 ? 255 : 160);
			// ascent is negative, so subtracting half of descent plus ascent puts the text's
			// vertical middle on centerY.
			canvas.drawText(text, width / 2f, centerY - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}

	private void drawDrawable(Canvas canvas, int resId, int left, int top, int right, int bottom) {
		// With resId 0 the layer is not drawn, so setWheelBg(0) or setWheelMiddle(0) removes that
		// layer.
		if (resId == 0) {
			return;
		}
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(left, top, right, bottom);
		drawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// It returns true even when it does nothing, so a disabled or empty wheel still consumes
		// the touch.
		if (!isEnabled() || mAdapter == null || mAdapter.getItemsCount() == 0) {
			return true;
		}
		int itemHeight = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			if (getParent() != null) {
				// This keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// Each whole row dragged down shows the previous item and keeps the remainder. For
			// example, with 72 px rows, an offset of 150 steps back twice and leaves 6. At the
			// first item, when not cyclic, the offset drops to 0 so the wheel stops at the end.
			while (mOffset >= itemHeight) {
				if (!mCyclic && mCurrentItem == 0) {
					mOffset = 0;
					break;
				}
				mOffset -= itemHeight;
				setCurrentItem(mCurrentItem - 1);
			}
			while (mOffset <= -itemHeight) {
				if (!mCyclic && mCurrentItem == mAdapter.getItemsCount() - 1) {
					mOffset = 0;
					break;
				}
				mOffset += itemHeight;
				setCurrentItem(mCurrentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, more than half a row of leftover offset snaps one item further. The
			// offset then always resets, so rows sit centered again.
			if (mOffset > itemHeight / 2) {
				setCurrentItem(mCurrentItem - 1);
			} else if (mOffset < -itemHeight / 2) {
				setCurrentItem(mCurrentItem + 1);
			}
			mOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
