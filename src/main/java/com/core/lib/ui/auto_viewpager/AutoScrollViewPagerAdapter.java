package com.core.lib.ui.auto_viewpager;

import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages that repeat without end: position p shows view p % getRealPageCount(). The views come
 * from buildViews(), asked for once, when first needed.
 */
public abstract class AutoScrollViewPagerAdapter extends PagerAdapter {

	protected Context mContext;
	private List<View> mViews;

	public AutoScrollViewPagerAdapter(Context context) {
		mContext = context;
	}

	public abstract List<View> buildViews();

	private List<View> views() {
		if (mViews == null) {
			mViews = buildViews();
		}
		return mViews;
	}

	public int getRealPageCount() {
		return views() == null ? 0 : views().size();
	}

	@Override
	public int getCount() {
		return getRealPageCount() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views().get(position % getRealPageCount());
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.setTag(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// With few pages one view serves several positions: remove it only where it still is.
		if (Integer.valueOf(position).equals(view.getTag())) {
			container.removeView(view);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
