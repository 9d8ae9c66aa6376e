package com.core.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lib.custom.R;

/**
 * The top bar of a screen: a back area on the left, the title in the middle and on the right
 * either a word (setRightText) or an icon (setRightButton). The back area and the right side
 * each tell their own listener when tapped.
 */
public class CustomTopBarNew extends FrameLayout {

	public interface OnTopbarNewLeftLayoutListener {
		void onTopbarLeftLayoutSelected();
	}

	public interface OnTopbarNewRightButtonListener {
		void onTopbarRightButtonSelected();
	}

	private View mLeftLayout;
	private TextView mTitle;
	private ImageButton mRightImageButton;
	private TextView mRightTextView;
	private OnTopbarNewLeftLayoutListener mLeftListener;
	private OnTopbarNewRightButtonListener mRightListener;

	public CustomTopBarNew(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.lib_custom_topbar);
	}

	/** For a copy of the bar with a layout of its own that has the same ids. */
	protected CustomTopBarNew(Context context, AttributeSet attrs, int layoutId) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(layoutId, this, true);
		mLeftLayout = findViewById(R.id.topbarLeftLinearLayout);
		mTitle = (TextView) findViewById(R.id.topbarTitle);
		mRightImageButton = (ImageButton) findViewById(R.id.topbarRightImageButton);
		mRightTextView = (TextView) findViewById(R.id.topbarRightTextView);

		mLeftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLeftListener != null) {
					mLeftListener.onTopbarLeftLayoutSelected();
				}
			}
		});
		View.OnClickListener rightClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRightListener != null) {
					mRightListener.onTopbarRightButtonSelected();
				}
			}
		};
		mRightImageButton.setOnClickListener(rightClick);
		mRightTextView.setOnClickListener(rightClick);
	}

	public void setTopbarTitle(String title) {
		mTitle.setText(title);
	}

	public void setTopbarTitle(int resId) {
		mTitle.setText(resId);
	}

	public void setonTopbarNewLeftLayoutListener(OnTopbarNewLeftLayoutListener listener) {
		mLeftListener = listener;
	}

	public void setOnTopbarNewRightButtonListener(OnTopbarNewRightButtonListener listener) {
		mRightListener = listener;
	}

	public void setRightText(String text) {
		mRightImageButton.setVisibility(View.GONE);
		mRightTextView.setVisibility(View.VISIBLE);
		mRightTextView.setText(text);
	}

	public void setRightButton(int resId) {
		mRightTextView.setVisibility(View.GONE);
		mRightImageButton.setVisibility(View.VISIBLE);
		mRightImageButton.setImageResource(resId);
	}

	public void setTopbarLeftLayoutHide() {
		mLeftLayout.setVisibility(View.INVISIBLE);
	}
}
