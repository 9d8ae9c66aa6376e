package com.core.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A bottom tab bar: its children are the tabs, known by index. The selected tab is marked with
 * setSelected, which the tabs' selector drawables and colors show. A tap selects the tab and tells
 * the listener; setSelectedIndex only selects.
 */
public class MenuBarView extends LinearLayout {

	public interface OnMenuBarListener {
		void onMenuBarItemSelected(int index);
	}

	private OnMenuBarListener mListener;

	public MenuBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			final int index = i;
			getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedIndex(index);
					if (mListener != null) {
						mListener.onMenuBarItemSelected(index);
					}
				}
			});
		}
	}

	public void setOnMenuBarListener(OnMenuBarListener listener) {
		mListener = listener;
	}

	public void setSelectedIndex(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}
}
