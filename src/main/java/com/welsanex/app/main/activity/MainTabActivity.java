/*
 * Main five-tab screen built on MainActivityBase. init fills a non-swipeable ViewPager with five
 * tab fragments and links it to a MenuBarView, then starts the update check and saves the app icon
 * to storage if it is not there yet. A static instance, set in onCreate and cleared in onDestroy,
 * lets other code reach the activity and its public mHandler. The handler's message codes make the
 * grow fragment and the fifth tab refresh after login, logout or user info changes. The static
 * helpers jumpLogin and jumpUserInfo open the login or profile screen when a check fails and
 * report that to the caller.
 */
package com.welsanex.app.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.app.application.MyApplication;
import com.app.config.AppConfig;
import com.app.config.UserConfig;
import com.app.utils.DBHelper;
import com.app.utils.SdLocal;
import com.app.utils.Setting;
import com.app.utils.UpdateManager;
import com.core.lib.adapter.FragmentPageAdapter;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.widget.MenuBarView;
import com.core.lib.widget.NoScrollViewPager;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.fragment.FragmentGrow;
import com.welsanex.app.main.fragment.MainTabFragmentFive;
import com.welsanex.app.main.fragment.MainTabFragmentFour;
import com.welsanex.app.main.fragment.MainTabFragmentOne;
import com.welsanex.app.main.fragment.MainTabFragmentThree;
import com.welsanex.app.main.fragment.MainTabFragmentTwo;
import com.welsanex.app.usercenter.LoginActivity;
import com.welsanex.app.usercenter.personal.UserInfoActivity;

import java.io.File;
import java.util.ArrayList;

public class MainTabActivity extends MainActivityBase implements MenuBarView.OnMenuBarListener {

	/**
	 * Non-null only between onCreate and onDestroy, so callers of getInstance must check for null.
	 */
	private static MainTabActivity	mInstance						= null;
	private static final int		TAB_COUNT						= 5;
	public static final int			MSG_LOGIN_UPDATE				= 10;
	public static final int			MSG_LOGOUT_UPDATE				= 11;
	public static final int         MSG_LOGIN_USERINFO_UPDATE       = 12;
	public static final int			MSG_MAIN_FRAGMENT_5_UPDATE		= 20;

	private NoScrollViewPager		mViewPager						= null;
	private MenuBarView				mMenuBarView					= null;

	@SuppressLint("HandlerLeak")
	public Handler					mHandler		= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Both fragments are fetched through their static getInstance and may be null, hence
			// the null checks before each call.
			FragmentGrow oFragmentGrow = FragmentGrow.getInstance();
			MainTabFragmentFive oMainTabFragmentFive = MainTabFragmentFive.getInstance();
			switch (msg.what) {
				case MSG_MAIN_FRAGMENT_5_UPDATE:{
					if (oMainTabFragmentFive != null) {
						oMainTabFragmentFive.updateLoginState();
					}
				}
				case MSG_LOGIN_UPDATE:
				case MSG_LOGOUT_UPDATE:
				case MSG_LOGIN_USERINFO_UPDATE :{
					
					// On login the grow fragment refreshes its album cover, reloads its data with
					// false and sets mFirstSyncData to true, and tab five updates its login state.
					if(msg.what == MSG_LOGIN_UPDATE)
					{
						if(oFragmentGrow != null )
						{
							oFragmentGrow.updateAlbumCover();
							oFragmentGrow.updateData(false);
							oFragmentGrow.mFirstSyncData = true;
						}
						if(oMainTabFragmentFive != null)
						{
							oMainTabFragmentFive.updateLoginState();
						}
					}
					else if(msg.what == MSG_LOGOUT_UPDATE)
					{
						// On logout the grow fragment clears its list instead of reloading it.
						if(oFragmentGrow != null )
						{
							oFragmentGrow.updateAlbumCover();
							oFragmentGrow.clearDataList();
						}
						if(oMainTabFragmentFive != null)
						{
							oMainTabFragmentFive.updateLoginState();
						}
					}
					else if(msg.what == MSG_LOGIN_USERINFO_UPDATE )
					{
						// A user info change refreshes only tab five and leaves the grow fragment
						// as it is.
						if(oMainTabFragmentFive != null)
						{
							oMainTabFragmentFive.updateLoginState();
						}
					}
					break;
				}
			}
			
		}
	};

	@SuppressLint("ResourceAsColor")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_activity);
		LogUtilBase.LogD(null, "MainActivity=====>>onCreate");
		// Set after setContentView and before init, so getInstance is already non-null while init
		// runs.
		mInstance = this;
		init();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		mInstance = null;
		// Removes the notification kept by UpdateManager once the main screen is destroyed.
		UpdateManager.getInstance().deleteNotification();
	}



	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	public static MainTabActivity getInstance() {
		return mInstance;
	}

	private void init() {
		// Both flags are set to false each time this screen is created.
		AppConfig.setConfig(MainTabActivity.this, "appFirstUse", false);
		AppConfig.setConfig(MainTabActivity.this, "appUpgradeUse", false);
		// Installs the bundled database (res/raw/main) on first start; the tabs read it.
		DBHelper.checkDatabase(MainTabActivity.this);

		MainTabFragmentOne oFragmentOne = new MainTabFragmentOne();
		MainTabFragmentTwo oFragmentTwo = new MainTabFragmentTwo();
		MainTabFragmentThree oFragmentThree = new MainTabFragmentThree();
		MainTabFragmentFour oFragmentFour = new MainTabFragmentFour();
		MainTabFragmentFive oFragmentFive = new MainTabFragmentFive();

		ArrayList<Fragment> oFragmentList = new ArrayList<Fragment>();
		oFragmentList.add(oFragmentOne);
		oFragmentList.add(oFragmentTwo);
		oFragmentList.add(oFragmentThree);
		oFragmentList.add(oFragmentFour);
		oFragmentList.add(oFragmentFive);

		mViewPager = (NoScrollViewPager) findViewById(R.id.mainViewPager);
		mViewPager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), oFragmentList, null, null));
		// Swiping is disabled, so pages change only through the menu bar.
		mViewPager.setNoScroll(true);
		// A limit of TAB_COUNT - 1 = 4 keeps all five pages loaded whichever tab is shown, so
		// switching tabs does not destroy a tab fragment.
		mViewPager.setOffscreenPageLimit(TAB_COUNT - 1);

		mMenuBarView = (MenuBarView) findViewById(R.id.mainMenuBar);
		mMenuBarView.setOnMenuBarListener(this);
		// Starts on index 0, which is also the pager's initial item.
		mMenuBarView.setSelectedIndex(0);

		UpdateManager.getInstance().checkUpdate(Setting.getCheckUpdate(), MainTabActivity.this, false, false);

		String oTempIconPath = SdLocal.getAppIconPath(MainTabActivity.this);
		File oFile = new File(oTempIconPath);
		// The icon is written only when no file exists at that path, and an existing file is kept.
		if (!oFile.exists()) {
			Bitmap oBitmap = ImageUtilBase.getBitmapByResId(MainTabActivity.this, R.drawable.app_icon);
			ImageUtilBase.saveImageToSd(oBitmap, oTempIconPath);
		}

	}

	public int getMainMenuSelected()
	{
		// Reads the pager rather than the menu bar, so it reports the page actually shown.
		return mViewPager.getCurrentItem();
	}
	
	public static boolean jumpLogin(BaseFragmentActivity oBaseFragmentActivity) {
		boolean oRet = false;
		// Returns true only when the user is not logged in and the login screen was started with
		// the slide-up animations, so callers can stop their own action on true.
		if (!MyApplication.getInstance().checkIsLogin()) {
			Intent oIntent = new Intent(oBaseFragmentActivity, LoginActivity.class);
			oBaseFragmentActivity.startActivityAnim(oIntent, R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
			oRet = true;
		}
		return oRet;
	}
	
	/**
	 * Returns true when the birthday is missing and the profile screen was opened.
	 */
	public static boolean  jumpUserInfo(BaseFragmentActivity oBaseFragmentActivity){
		boolean bRet = false;
		if(!MyApplication.getInstance().checkIsBirthday()){
			Intent oIntent = new Intent(oBaseFragmentActivity, UserInfoActivity.class);
			oBaseFragmentActivity.startActivity(oIntent,true);
			UIHelper.showToast(oBaseFragmentActivity, "请您先完善宝宝的生日信息");
			bRet = true;
		}
		return bRet ;
	}

	@Override
	public void onMenuBarItemSelected(int index) {

		// Selecting the tab already shown does nothing.
		if (index != getMainMenuSelected()) {
			mViewPager.setCurrentItem(index);
			FragmentGrow oFragment = FragmentGrow.getInstance();
			// Only a switch to index 2 asks the grow fragment for its first sync, and only if that
			// fragment exists.
			if (oFragment != null && index == 2 ) {
				oFragment.requestFirstSyncData();
			}
		}

	}

	class MyViewChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {

			mMenuBarView.setSelectedIndex(index);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * token不一致：另一终端已登录，清除登录信息并让用户重新登录
	 */
	public void showDialogTokenLogin() {
		UIHelper.showToast(this, "请重新登录，有新的终端已经登录。");
		// Login data is cleared from stored config and from the application object before the
		// logout message is sent, so the handler's refresh sees the logged-out state.
		UserConfig.clearLoginConfig(getApplicationContext());
		MyApplication.getInstance().setLoginInfo(null);
		// Goes through the static instance rather than this, and the message is handled later on
		// the handler's thread, not during this call.
		getInstance().mHandler.sendEmptyMessage(MainTabActivity.MSG_LOGOUT_UPDATE);

		
	}

}
