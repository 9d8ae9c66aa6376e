/*
 * Pages through images in a ViewPager, one full-size ImageView per page, with a "position/total"
 * label in both the top bar title and an on-screen indicator. onCreate builds one address array
 * from the extras. The pager adapter reads that array for its page count and for each page's
 * image. The bar's right button ends the screen with the current page as the result.
 */
package com.welsanex.app.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.fenvinor.app.R;
import com.welsanex.app.widget.CustomTopBarNew;

/**
 * 图片浏览：extras "isShowTopbar"、"index"，以及 "urlArray"(网络图片) 或 "filePathArray"(本地文件)。
 * 显示顶栏时可删除当前图片：以 RESULT_OK 返回 extra "index"。
 */
public class AppImageBroswerActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener,
		CustomTopBarNew.OnTopbarNewRightButtonListener {

	private String[] mUriArray = null;
	private ViewPager mViewPager = null;
	private TextView mIndicator = null;
	private CustomTopBarNew mTopbar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_image_broswer_activity);

		Bundle data = getIntent().getExtras();
		boolean isShowTopbar = data.getBoolean("isShowTopbar");
		int index = data.getInt("index");
		String[] urlArray = data.getStringArray("urlArray");
		String[] filePathArray = data.getStringArray("filePathArray");
		if (urlArray != null) {
			mUriArray = urlArray;
		} else {
			mUriArray = new String[filePathArray.length];
			for (int i = 0; i < filePathArray.length; i++) {
				mUriArray[i] = "file://" + filePathArray[i];
			}
		}

		mTopbar = (CustomTopBarNew) findViewById(R.id.topbar);
		mIndicator = (TextView) findViewById(R.id.focusIndicator);
		if (isShowTopbar) {
			mTopbar.setonTopbarNewLeftLayoutListener(this);
			mTopbar.setOnTopbarNewRightButtonListener(this);
			mTopbar.setRightButton(R.drawable.icon_delete);
		} else {
			mTopbar.setVisibility(View.GONE);
		}

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setAdapter(new ImagePagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndex(position);
			}
		});
		// updateIndex is also called directly, so the label is right even when no page-change
		// callback fires for the starting page, as with index 0, where the current item does not
		// change.
		mViewPager.setCurrentItem(index);
		updateIndex(index);
	}

	private void updateIndex(int position) {
		// Positions are zero-based, so index 2 of 5 images reads "3/5".
		String text = (position + 1) + "/" + mUriArray.length;
		mTopbar.setTopbarTitle(text);
		mIndicator.setText(text);
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	@Override
	public void onTopbarRightButtonSelected() {
		// 删除当前图片：把它的序号交回给调用者
		Intent intent = new Intent();
		// mUriArray keeps the order of the array that was passed in, so this index also points
		// into the caller's array.
		intent.putExtra("index", mViewPager.getCurrentItem());
		setResult(RESULT_OK, intent);
		finish(true);
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mUriArray.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Each page gets a new ImageView, and that view is itself the page's key object. This is
		 * why isViewFromObject compares by identity and destroyItem removes the same object.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(AppImageBroswerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			UniversalImageLoadTool.disPlay(mUriArray[position], imageView, 0);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
