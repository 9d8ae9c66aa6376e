/*
 * Shows one album's photos in a grid. In multi-select mode it counts selections in the title and
 * offers a 完成 button to finish. It reads the photos from AppPhotoFolderActivity.mCurrentJumpList
 * and the mode and limit from the live folder activity, so it must be started from that screen.
 * The static mSelectList is cleared on entry and on every way back out except 完成, where it stays
 * filled and both screens close.
 */
package com.core.lib.utils.photo;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.GridView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.widget.CustomTopBarNew;
import com.lib.custom.R;

import java.util.ArrayList;

/**
 * AppPhotoGridActivity
 * 相册图片网格
 */
public class AppPhotoGridActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, CustomTopBarNew.OnTopbarNewRightButtonListener {

	private static AppPhotoGridActivity mInstance = null;
	public static ArrayList<PhotoInfo> mSelectList = new ArrayList<PhotoInfo>(); //选中的图片列表
	
	private CustomTopBarNew mTopbar;//顶部导航栏
	/**
	 * Tracked apart from mSelectList's size and changed only through updateTopbarTitle.
	 */
	private int mCurrentSelectNum = 0;//当前选择的数目
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_image_photo_grid_activity);
		mInstance = this;
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mInstance = null;
	}
	
	@Override
	public void onBackPressed() {
		mSelectList.clear();
		finish(true);
	}

	public static AppPhotoGridActivity getInstance() {
		return mInstance;
	}

	private void init() {
		mSelectList.clear();
		
		// Assumes the folder screen is still alive, since getInstance returns null once it is
		// destroyed.
		AppPhotoFolderActivity folderActivity = AppPhotoFolderActivity.getInstance();  
		boolean selectDouble = folderActivity.mSelectDouble;
		
		mTopbar = (CustomTopBarNew) findViewById(R.id.topbar);
		mTopbar.setonTopbarNewLeftLayoutListener(this);
		if(selectDouble) {
			// The count starts at 0, e.g. 已选择0/9张 with the default maximum.
			mTopbar.setTopbarTitle(String.format("已选择%d/%d张", mCurrentSelectNum, folderActivity.mMaxSelectPhoto));
			mTopbar.setRightText("完成");
			mTopbar.setOnTopbarNewRightButtonListener(this);
		} else {
			mTopbar.setTopbarTitle("相册");
		}
		
		GridView gridView = (GridView) findViewById(R.id.gridView);
		AppPhotoGridAdapter photoAdapter = new AppPhotoGridAdapter(mInstance, AppPhotoFolderActivity.mCurrentJumpList.getList(),selectDouble);
		gridView.setAdapter(photoAdapter);
		
		//滑动时暂停加载图片，静止时恢复加载图片
		gridView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					UniversalImageLoadTool.resume();
				} else {
					UniversalImageLoadTool.pause();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		
	}
	
	//更新当前选择数量
	public void updateTopbarTitle(boolean isSelected) {
		if(!isSelected) {
			mCurrentSelectNum++;
		} else {
			mCurrentSelectNum--;
		}
		mTopbar.setTopbarTitle(String.format("已选择%d/%d张", mCurrentSelectNum, AppPhotoFolderActivity.getInstance().mMaxSelectPhoto));
		LogUtilBase.LogD(null, "mSelectList.size()==>" + mSelectList.size());
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		mSelectList.clear();
		finish(true);
	}

	@Override
	public void onTopbarRightButtonSelected() {
		if(mSelectList.size() < 1) {//最少选择一张
			UIHelper.showToast(mInstance, "最少选择1张图片");
		} else {
			// Both screens finish, and mSelectList is left filled for whoever reads it next.
			finish(true);
			AppPhotoFolderActivity.getInstance().finish(true);
		}
		
	}
	
}
