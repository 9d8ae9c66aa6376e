/*
 * Shows a full-screen, swipeable photo viewer with one PlayUserFragment per page. init reads the
 * launch extras to choose the page source: network album paths with their titles, bundled sample
 * images with titles from string arrays, or the logged-in user's own photos (all of them or one
 * day's). It packs each page's "title", "imagePath", "index" and "bottom" into that fragment's
 * arguments. The fragments later read the public mode fields back through the static getInstance,
 * which points at this activity from onCreate until onDestroy.
 */
package com.welsanex.app.fun.grow.play;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.app.application.MyApplication;
import com.app.utils.Const;
import com.core.lib.adapter.FragmentPageAdapter;
import com.core.lib.application.BaseFragmentActivity;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.bean.PhotoItem;
import com.welsanex.app.widget.CustomTopBarNew;

import java.util.ArrayList;

public class PlayImageUserActivity extends BaseFragmentActivity implements
		CustomTopBarNew.OnTopbarNewRightButtonListener{
	
	private ViewPager mViewPager;
	/**
	 * Holds the live activity for its fragments, which call getInstance when they load and
	 * dereference it without a null check.
	 */
	private static PlayImageUserActivity mInstance = null;
	
	/**
	 * These defaults only survive when there are no extras at all; network mode is tested before
	 * sample mode both here and in the fragment.
	 */
	public boolean mIsSample = true;//默认是播放样本
	public boolean mIsPlayAll = true;//默认是播放全部
	/**
	 * Holds the day whose photos are shown; it is read only when mIsPlayAll is false.
	 */
	public String mCurrentDateString = "";
	
	public boolean mIsPlayNet = false;//是否播放热门推荐
	public String mAlbumID;
	public String[] mNetTitleArray;//网络热门图片的标题
	public String[] mNetPathArray;//网络热门图片的文件, 相册的顺序
	
	@Override
	@SuppressLint("InflateParams") 
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this has to stay ahead of
		// the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 无标题，全屏显示  
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grow_play_image_user_activity);
		// Set before init builds the pages, because each page reads the mode flags through
		// getInstance.
		mInstance = this;
		init();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mInstance = null;
	}
	
	public static PlayImageUserActivity getInstance(){
		return mInstance;
	}
	
	/**
	 * 初始化控件
	 */
	private void init() {
		Bundle bundle = this.getIntent().getExtras();
		// Bundle.getBoolean returns false for a missing key, so a bundle holding only
		// "current_day" gives mIsSample false and mIsPlayAll false, which shows the user's own
		// photos for that day.
		if(bundle != null && bundle.size() > 0){
			mIsSample = bundle.getBoolean("boolean_sample");//为true就是播放样本,否则播放自己的
			mIsPlayAll = bundle.getBoolean("boolean_all");//true播放全部，否则播放当天的
			mCurrentDateString = bundle.getString("current_day");//状态为mIsPlayAll=false时需要关注
			
			mIsPlayNet = bundle.getBoolean("IsPlayNet");
			mAlbumID = bundle.getString("AlbumId");
			mNetTitleArray = bundle.getStringArray("titleArray");
			mNetPathArray = bundle.getStringArray("pathArray");
		}
		
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		if(mIsPlayNet){
			//播放网络热门推荐
			// Titles are paired with files by position. Page i shows mNetTitleArray[i] under
			// mNetPathArray[i], both in the album's order.
			for(int i = 0; i < mNetPathArray.length; i++){
				PlayUserFragment posterFragment = new PlayUserFragment();
				Bundle args = new Bundle();
				args.putString("imagePath", mNetPathArray[i]);
				args.putInt("index", i);
				String bottomString = mNetTitleArray[i];
				args.putString("bottom", bottomString);
				posterFragment.setArguments(args);
				fragmentList.add(posterFragment);
			}
		}else if(mIsSample){
			//下面是播放样本图片
			String[] topTitleArray = getResources().getStringArray(R.array.array_play_sample_top_title);
			String[] bottomTitleArray = getResources().getStringArray(R.array.array_play_sample_bottom_title);
			// Both title arrays are indexed up to SAMPLE_PLAY_IMAGE_COUNT - 1, so each must hold
			// at least that many entries.
			for(int i = 0; i < Const.SAMPLE_PLAY_IMAGE_COUNT; i++){
				PlayUserFragment posterFragment = new PlayUserFragment();
				Bundle args = new Bundle();
				String topTitle = topTitleArray[i];
				args.putString("title", topTitle);
				// Left empty because in sample mode the fragment builds the asset path from
				// "index".
				args.putString("imagePath", "");
				args.putInt("index", i);
				String bottomString = bottomTitleArray[i];
				args.putString("bottom", bottomString);
				posterFragment.setArguments(args);
				fragmentList.add(posterFragment);
			}
		}else{
			ArrayList<PhotoItem> playPhotoList = null;
			// Concatenating with an empty string turns the numeric UserID into the string key the
			// PhotoItem queries take.
			String userIDString = "" + MyApplication.getInstance().getLoginInfo().UserID;
			if(mIsPlayAll){
				//播放全部的照片
				playPhotoList = PhotoItem.getAllPhotos(userIDString);
			}else{
				//播放当天的照片
				playPhotoList = PhotoItem.getPhotosByDate(userIDString, mCurrentDateString);
			}
			// null when there is no photo: no page then
			for(int i = 0; playPhotoList != null && i < playPhotoList.size(); i++){
				PhotoItem posterItem = playPhotoList.get(i);
				PlayUserFragment posterFragment = new PlayUserFragment();
				Bundle args = new Bundle();
				args.putString("title", "");
				args.putString("imagePath", posterItem.imagePath);
				args.putInt("index", i);
				args.putString("bottom", posterItem.desc);
				posterFragment.setArguments(args);
				fragmentList.add(posterFragment);
			}
			
		}
		//viewpager开始添加view
		mViewPager = (ViewPager)findViewById(R.id.viewPager);
		// Keeps up to three pages on each side of the current one alive, so nearby pages are not
		// destroyed and rebuilt while swiping.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), fragmentList, null, null));
		mViewPager.setOnPageChangeListener(new MyViewChangeListener());
	}
	

	class MyViewChangeListener implements ViewPager.OnPageChangeListener{
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageSelected(int index) {
			mViewPager.setCurrentItem(index);
		}
		 
	}

	@Override
	public void onTopbarRightButtonSelected() {
		// The top-bar right button and the back key both close the viewer the same way.
		finish(true);
	}
	
	@Override
	public void onBackPressed() {
		finish(true);
	}
	
}
