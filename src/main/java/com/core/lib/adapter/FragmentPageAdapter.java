package com.core.lib.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The given fragments as pages, kept alive by FragmentPagerAdapter. Every caller passes null for
 * the last two arguments, which are not used.
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public FragmentPageAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles, int[] icons) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
