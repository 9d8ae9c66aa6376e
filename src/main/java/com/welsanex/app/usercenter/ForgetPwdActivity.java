/*
 * Hosts three password-recovery fragments in a pager that stays in step with a menu bar. Choosing
 * a menu item moves the pager, and each page change marks the matching menu item. While the screen
 * exists, a static field holds it, and getInstance gives other code that reference. onDestroy
 * clears the field. Back and the top bar's left control both close the screen.
 */
package com.welsanex.app.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.core.lib.adapter.FragmentPageAdapter;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.widget.MenuBarView;
import com.core.lib.widget.NoScrollViewPager;
import com.fenvinor.app.R;
import com.welsanex.app.usercenter.fragment.FragmentPwdMobile;
import com.welsanex.app.usercenter.fragment.FragmentPwdQuestion;
import com.welsanex.app.usercenter.fragment.FragmentPwdTell;
import com.welsanex.app.widget.CustomTopBarNew;

import java.util.ArrayList;

public class ForgetPwdActivity extends BaseFragmentActivity implements MenuBarView.OnMenuBarListener, CustomTopBarNew.OnTopbarNewLeftLayoutListener {
	/**
	 * Set in onCreate and reset to null in onDestroy, so getInstance returns null whenever no
	 * screen is alive.
	 */
	private static ForgetPwdActivity mInstance = null;

	private static final int TAB_COUNT = 3;

	private NoScrollViewPager mViewPager = null;
	private MenuBarView mMenuBarView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.usercenter_forget_pwd_activity);

		mInstance = this;

		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mInstance = null;
	}

	public static ForgetPwdActivity getInstance() {
		return mInstance;
	}

	@Override
	public void onBackPressed() {
		finish(true);
	}

	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("找回密码");
		topbar.setonTopbarNewLeftLayoutListener(this);
		
		FragmentPwdMobile fragmentOne = new FragmentPwdMobile();
		FragmentPwdQuestion fragmentTwo = new FragmentPwdQuestion();
		FragmentPwdTell fragmentThree = new FragmentPwdTell();
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(fragmentOne);
		fragmentList.add(fragmentTwo);
		fragmentList.add(fragmentThree);

		mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
		// The page order follows the list: index 0 is FragmentPwdMobile, 1 is FragmentPwdQuestion
		// and 2 is FragmentPwdTell. Menu indexes map onto these same positions.
		mViewPager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), fragmentList, null, null));
		mViewPager.setNoScroll(false);
		mViewPager.setOnPageChangeListener(new MyViewChangeListener());
		// With three pages, a limit of 2 keeps every page loaded from any selected index. From
		// page 0, for example, pages 1 and 2 both sit within two steps, so switching never
		// recreates a fragment.
		mViewPager.setOffscreenPageLimit(2);

		mMenuBarView = (MenuBarView) findViewById(R.id.menuBar);
		mMenuBarView.setOnMenuBarListener(this);
		// Index 0 matches the pager's starting page, so the bar and pager begin in step.
		mMenuBarView.setSelectedIndex(0);
	}

	public int getMainMenuSelected() {
		return mViewPager.getCurrentItem();
	}

	/* OnMenuBarListener */
	@Override
	public void onMenuBarItemSelected(int menuIndex) {
		// Moving the pager fires onPageSelected, which sets the menu bar's index again. The
		// comparison skips setCurrentItem when the pager is already on the chosen page.
		if (menuIndex != getMainMenuSelected()) {
			mViewPager.setCurrentItem(menuIndex);
		}
	}
	
	/* OnTopbarNewLeftLayoutListener */
	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	class MyViewChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			// Keeps the menu bar on the page the pager now shows, whether the change came from a
			// swipe or from the menu.
			mMenuBarView.setSelectedIndex(index);
		}
	}
}
