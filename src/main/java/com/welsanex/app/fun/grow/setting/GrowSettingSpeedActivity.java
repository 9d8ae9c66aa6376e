/*
 * Shows slow, middle and quick playback speed rows with one of them marked. The choice is stored
 * only locally, in UserConfig under setting_speed_index_selected, with default 1 marking the
 * middle row. layoutClick maps a clicked row's id to an index from 0 to 2, saves it, then redraws
 * the marks through updateSpeed.
 */
package com.welsanex.app.fun.grow.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.config.UserConfig;
import com.core.lib.application.BaseFragmentActivity;
import com.fenvinor.app.R;
import com.welsanex.app.widget.CustomTopBarNew;

public class GrowSettingSpeedActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener{

	RelativeLayout mSlowRelativeLayout;
	RelativeLayout mMiddleRelativeLayout;
	RelativeLayout mQuickRelativeLayout;	

	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grow_setting_speed_activity);
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** 初始化所用资源 */
	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("设置播放速度");
		topbar.setonTopbarNewLeftLayoutListener(this);

		mSlowRelativeLayout = (RelativeLayout)findViewById(R.id.slowRelativeLayout);
		mMiddleRelativeLayout = (RelativeLayout)findViewById(R.id.middleRelativeLayout);
		mQuickRelativeLayout = (RelativeLayout)findViewById(R.id.quickRelativeLayout);

		int index = UserConfig.getConfigInt(this, "setting_speed_index_selected", 1);		
		updateSpeed(index);
	}

	/**
	 * Clears all three rows first, so exactly one is marked for 0, 1 or 2. Any other value leaves
	 * none marked.
	 */
	public void updateSpeed(int selectedIndex) {
		mSlowRelativeLayout.setSelected(false);
		mMiddleRelativeLayout.setSelected(false);
		mQuickRelativeLayout.setSelected(false);

		switch (selectedIndex) {
		case 0: {
			mSlowRelativeLayout.setSelected(true);
		}
		break;
		case 1: {
			mMiddleRelativeLayout.setSelected(true);
		}
		break;
		case 2: {
			mQuickRelativeLayout.setSelected(true);
		}
		break;
		}
	}

	public void layoutClick(View view) {
		// An id other than the three rows keeps this 0, which saves and marks the slow speed.
		int index = 0;

		switch (view.getId()) { 
		case R.id.slowRelativeLayout:
			index = 0;
			break;
		case R.id.middleRelativeLayout:
			index = 1;
			break;
		case R.id.quickRelativeLayout:
			index = 2;
			break;
		}

		UserConfig.setConfig(this, "setting_speed_index_selected", index);	
		updateSpeed(index);
	}

	public void onBackPressed() {
		finish(true);
	}

	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}		
}
