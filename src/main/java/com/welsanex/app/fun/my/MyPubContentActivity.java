/*
 * Shows a two-page swipeable screen: a ViewPager holds FragmentMyTopic at index 0 and
 * FragmentMyHotPhoto at index 1, with two tab layouts kept in step with it. Tapping a tab moves
 * the pager and marks that tab selected. Swiping goes through MyViewChangeListener, which records
 * the page in mCurrentTab. A static reference to the running instance is set in onCreate and
 * cleared in onDestroy.
 */
package com.welsanex.app.fun.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.core.lib.adapter.FragmentPageAdapter;
import com.core.lib.application.BaseFragmentActivity;
import com.fenvinor.app.R;
import com.welsanex.app.fun.my.fragment.FragmentMyHotPhoto;
import com.welsanex.app.fun.my.fragment.FragmentMyTopic;

import java.util.ArrayList;

public class MyPubContentActivity extends BaseFragmentActivity {
	/**
	 * Non-null only between onCreate and onDestroy, so callers of getInstance must handle null.
	 */
	private static MyPubContentActivity mInstance = null;
	private ViewPager mViewPager = null;
	private LinearLayout mTabLayoutOne = null;
	private LinearLayout mTabLayoutTwo = null;

	// 当前的Fragment的index
	private int mCurrentTab = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_pub_content_activity);
		mInstance = this;
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mInstance = null;
	}

	public static MyPubContentActivity getInstance() {
		return mInstance;
	}

	@Override
	public void onBackPressed() {
		finish(true);
	}

	View.OnClickListener mViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tabLayout1:
				// Tapping the tab that is already current returns early and leaves the pager
				// untouched.
				if (mCurrentTab != 0) {
					mViewPager.setCurrentItem(0);
					updateTabLine(0);
				} else
					return;
				break;
			case R.id.tabLayout2:
				if (mCurrentTab != 1) {
					mViewPager.setCurrentItem(1);
					updateTabLine(1);
				} else
					return;
				break;
			case R.id.backLayout:
				MyPubContentActivity.this.finish(true);
				break;
			}
		}
	};

	private void init() {
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
		backLayout.setOnClickListener(mViewClickListener);

		mTabLayoutOne = (LinearLayout) findViewById(R.id.tabLayout1);
		mTabLayoutTwo = (LinearLayout) findViewById(R.id.tabLayout2);
		mTabLayoutOne.setOnClickListener(mViewClickListener);
		mTabLayoutTwo.setOnClickListener(mViewClickListener);

		// init the pages
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		Fragment fragmentOne = new FragmentMyTopic();
		Fragment fragmentTwo = new FragmentMyHotPhoto();

		fragmentList.add(fragmentOne);
		fragmentList.add(fragmentTwo);

		mViewPager = (ViewPager) findViewById(R.id.myViewPager);
		FragmentPageAdapter adapter = new FragmentPageAdapter(
				getSupportFragmentManager(), fragmentList, null, null);
		mViewPager.setAdapter(adapter);
		MyViewChangeListener listener = new MyViewChangeListener();
		mViewPager.setOnPageChangeListener(listener);

		mViewPager.setCurrentItem(0);
		// The pager starts on page 0, so the first tab is marked selected to match.
		updateTabLine(0);
	}

	/**
	 * Any index other than 0 selects the second tab, which fits only while the pager has exactly
	 * two pages.
	 */
	private void updateTabLine(int currentIndex) {
		if (currentIndex == 0) {
			mTabLayoutOne.setSelected(true);
			mTabLayoutTwo.setSelected(false);
		} else {
			mTabLayoutOne.setSelected(false);
			mTabLayoutTwo.setSelected(true);
		}
	}

	class MyViewChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
			// mCurrentTab is assigned only here, so tab taps update it through the pager's
			// page-selected callback rather than directly.
			mCurrentTab = index;
			mViewPager.setCurrentItem(index);
			updateTabLine(index);
		}
	}
}
