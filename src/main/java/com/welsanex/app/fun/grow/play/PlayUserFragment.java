/*
 * Shows a single page of the manual photo player. The layout is inflated once in onCreate and
 * returned again from every onCreateView. Title, caption and image are loaded only when the page
 * becomes the visible ViewPager item and has not loaded since its last view teardown. The image
 * source follows the host's mode flags: a local file path for network and own photos, and an asset
 * chosen by page index for samples. Tapping the image swaps the caption for a bottom menu. From
 * there, cancel closes the host, and auto forwards the host's launch data to PlayImageAutoActivity
 * and then closes the host.
 */
package com.welsanex.app.fun.grow.play;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.lib.application.BaseFragment;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.MyDialog;
import com.fenvinor.app.R;

public class PlayUserFragment extends BaseFragment{

	private View mMainView;
	private TextView mUserTitleTextView;
	private ImageView mUserImageView;
	private TextView mUserBottomTextView;
	private RelativeLayout mBottomMenuLayout;
	
	/**
	 * Cleared in onDestroyView, so a page that drops out of the offscreen range reloads its data
	 * the next time it is shown.
	 */
	private boolean mInitDataSuccess = false;
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent so the views exist before onCreateView, which lets init look
		// them up and attach listeners here.
		mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.grow_play_user_fragment, null, false);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A reused view may still be attached to its old container. A view with a parent cannot be
		// added again, so it is removed from the old parent first.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			p.removeView(mMainView);
		}
		return mMainView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mInitDataSuccess = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Pages created ahead of time as offscreen neighbours stay empty until they are actually
		// shown; after that the flag stops repeated loads.
		if (isVisibleToUser) {
			//ViewPager的当前项出现的时候调用
			if(!mInitDataSuccess){
				initData();
			}
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void init() {
		mUserTitleTextView = (TextView)mMainView.findViewById(R.id.userTitleTextView);
		mUserImageView = (ImageView)mMainView.findViewById(R.id.userImageView);
		mUserBottomTextView = (TextView)mMainView.findViewById(R.id.userBottomTextView);
		mBottomMenuLayout = (RelativeLayout)mMainView.findViewById(R.id.bottomMenuLayout);
		ImageView menuAutoImageView = (ImageView)mMainView.findViewById(R.id.menuAutoImageView);
		ImageView menuCancelImageView = (ImageView)mMainView.findViewById(R.id.menuCancelImageView);
		
		menuAutoImageView.setOnClickListener(mOnClickListener);
		menuCancelImageView.setOnClickListener(mOnClickListener);
		mUserImageView.setOnClickListener(mOnClickListener);
	}
	
	private void initData(){
		// These arguments come from PlayImageUserActivity.init. In network mode no "title" is put,
		// so title is null there.
		Bundle bundle = this.getArguments();
		String title = bundle.getString("title");
		String imagePath = bundle.getString("imagePath");
		int index = bundle.getInt("index");
		String bottom = bundle.getString("bottom");
		
		mUserTitleTextView.setText(title);
		mUserBottomTextView.setText(bottom);
		
		if(PlayImageUserActivity.getInstance().mIsPlayNet){
			//播放网络热门推荐
			UniversalImageLoadTool.disPlayNoCache("file://" + imagePath, mUserImageView, 0);
		}else{
			if(PlayImageUserActivity.getInstance().mIsSample){
				//播放的是样本
				String samplePath = String.format("image_sample/%d.jpg", index);
				UniversalImageLoadTool.disPlayNoCache(ImageUtilBase.getAssetImageUrl(samplePath), mUserImageView, 0);
			}else{
				UniversalImageLoadTool.disPlayNoCache("file://" + imagePath, mUserImageView, 0);
			}
			
		}
		
		// Set only after the image request, so a later visible hint for the same view skips
		// initData.
		mInitDataSuccess = true;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.userImageView:{
				// GONE shows the menu and hides the caption; any other state, VISIBLE or
				// INVISIBLE, does the reverse, so after a tap only one of the two is visible.
				int visibility = mBottomMenuLayout.getVisibility();
				if(visibility == View.GONE){
					mBottomMenuLayout.setVisibility(View.VISIBLE);
					mUserBottomTextView.setVisibility(View.GONE);
				}else{
					mBottomMenuLayout.setVisibility(View.GONE);
					mUserBottomTextView.setVisibility(View.VISIBLE);
				}
				
			}	break;
			case R.id.menuCancelImageView:
				((BaseFragmentActivity) getActivity()).finish(true);
				break;
		    case R.id.menuAutoImageView:{
		    	// The cast assumes the host is PlayImageUserActivity, which holds the mode fields
		    	// copied below.
		    	PlayImageUserActivity playUserActivity = (PlayImageUserActivity) getActivity();
				// 跳转到自动播放
				Intent intent = new Intent(getActivity(),
						PlayImageAutoActivity.class);
				// Uses the same keys and values that PlayImageUserActivity.init read from its own
				// launch extras.
				intent.putExtra("boolean_sample", playUserActivity.mIsSample);
				intent.putExtra("boolean_all", playUserActivity.mIsPlayAll);
				intent.putExtra("current_day", playUserActivity.mCurrentDateString);
				
				intent.putExtra("IsPlayNet", playUserActivity.mIsPlayNet);
				intent.putExtra("AlbumId", playUserActivity.mAlbumID);
				intent.putExtra("titleArray", playUserActivity.mNetTitleArray);
				intent.putExtra("pathArray", playUserActivity.mNetPathArray);
				
				((BaseFragmentActivity) getActivity()).startActivity(intent,
						true);
				// Finishing after startActivity takes the manual viewer off the back stack, so
				// leaving the auto player does not return here.
				playUserActivity.finish(true);
			}	break;
			default:
				break;
			}
		}
	};

	/**
	 * Offers a dialog built from array_pop_play_auto. Item 0 finishes the host and then opens
	 * PlayImageAutoActivity with no extras; any other item only finishes the host.
	 */
	private void showSelectPlayPop() {
		String[] autoTitleArray = getResources().getStringArray(
				R.array.array_pop_play_auto);
		new MyDialog(getActivity()).setSimpleItems(autoTitleArray,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// 关闭手动播放
							((BaseFragmentActivity) getActivity()).finish(true);
							// 跳转到自动播放
							Intent intent = new Intent(getActivity(),
									PlayImageAutoActivity.class);
							((BaseFragmentActivity) getActivity())
							.startActivity(intent, true);
						} else {
							((BaseFragmentActivity) getActivity())
									.finish(true);
						}
					}
				}).create(null).show();
	}
}
