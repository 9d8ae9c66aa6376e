/*
 * Shows one pop-up window at a time for the whole app through a lazily created singleton.
 * showPopWindow wraps the caller's content view in a full-screen layout and shows it either under
 * an anchor view or at a gravity position. dismissPopWindow closes it and drops the reference, so
 * isPopWindowShowing turns false.
 */
package com.core.lib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lib.custom.R;

public class PopUtil
{
	private static PopUtil mInstance 	= null;
	private PopupWindow mPopWindow 		= null;
	
	private PopUtil()
	{
		
	}
	
	public static PopUtil getInstance()
	{
		if (mInstance == null)
			mInstance = new PopUtil();
		return mInstance;
	}
	
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	public void showPopWindow(Activity activity, View topView, View contentView, int gravity, PopupWindow.OnDismissListener dismissListener, boolean isDismiss)
	{
		View view = activity.getLayoutInflater().inflate(R.layout.pop_util_layout, null, false);
		
		// With isDismiss, any touch on the root layout closes the window; returning false leaves
		// the touch unconsumed.
		if (isDismiss)
		{
			view.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					dismissPopWindow();
					return false;
				}
			});
		}
		
		LinearLayout contentLayout = (LinearLayout)view.findViewById(R.id.contentLayout);
		contentLayout.addView(contentView);
		
		mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setFocusable(true);
		mPopWindow.setOnDismissListener(dismissListener);
		
		// A non-null topView anchors the window below it and ignores gravity. Otherwise the window
		// is placed by gravity with zero offsets and gets the scale/alpha animation style.
		if (topView != null)
			mPopWindow.showAsDropDown(topView);
		else
		{
			mPopWindow.setAnimationStyle(R.style.Theme_Lib_Scale_Alpha_Dialog);
			mPopWindow.showAtLocation(view, gravity, 0, 0);
		}
	}
	
	public void dismissPopWindow()
	{
		if (isPopWindowShowing())
		{
			mPopWindow.dismiss();
			mPopWindow = null;
		}
	}
	
	public boolean isPopWindowShowing()
	{
		boolean flag = false;
		if (mPopWindow != null && mPopWindow.isShowing())
			flag = true;
		return flag;
	}
}
